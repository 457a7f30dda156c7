package fakelocation.app.haoxiang.fakelocation.db;

import com.google.android.gms.maps.model.LatLng;

import java.util.Calendar;

/**
 * The class that contains all information for a saved location in history table
 */

public class LocationHistoryModel {

    public long id;
    public LatLng latLng;
    public String title = null;
    public Calendar datetime;

    /**
     * Takes epoch milliseconds and builds a Calendar in the device's default time zone.
     */
    public void setCalendarWithLong(long millis) {
        Calendar recordedTime = Calendar.getInstance();
        recordedTime.setTimeInMillis(millis);
        datetime = recordedTime;
    }
}
