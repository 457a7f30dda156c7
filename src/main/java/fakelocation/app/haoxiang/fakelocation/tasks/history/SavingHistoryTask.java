/*
 * Records a location in history on a background thread and labels it with a reverse-geocoded
 * address when one is found. Only the first LatLng passed to execute is used. It is looked up
 * through the Geocoder with at most one result, stored in a new LocationHistoryModel and written
 * through the history data source. The task produces no result and calls no listener.
 */
package fakelocation.app.haoxiang.fakelocation.tasks.history;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.support.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;

import fakelocation.app.haoxiang.fakelocation.db.LocationHistoryDataSource;
import fakelocation.app.haoxiang.fakelocation.db.LocationHistoryModel;

import java.io.IOException;
import java.util.List;

public class SavingHistoryTask extends AsyncTask<LatLng, Void, Void> {

    private Context context;
    private Geocoder geocoder;

    public SavingHistoryTask(Context c, Geocoder geocoder) {
        context = c;
        this.geocoder = geocoder;
    }

    @Nullable
    @Override
    protected Void doInBackground(LatLng... params) {
        try {
            // With a null geocoder or no argument passed, nothing is written at all.
            if (geocoder != null && params.length > 0) {
                List<Address> addressList = geocoder.
                        getFromLocation(params[0].latitude, params[0].longitude, 1);
                LocationHistoryModel model = new LocationHistoryModel();
                model.latLng = params[0];
                // When no address comes back, title is left unset but the entry is still saved
                // with its coordinates.
                if (addressList != null && addressList.size() > 0) {
                    model.title = addressList.get(0).getAddressLine(0);
                }
                LocationHistoryDataSource dataSource = LocationHistoryDataSource.getInstance(context);
                dataSource.openWrite();
                dataSource.createHistory(model);
                dataSource.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }
}
