/*
 * Turns a coordinate into an address off the main thread and passes it to the listener on the UI
 * thread. Unlike the forward lookup, finding no match still yields a result: a bare Address in the
 * default locale that holds only the given latitude and longitude. The listener gets null only
 * when there is no geocoder, no coordinate or an IOException.
 */
package fakelocation.app.haoxiang.fakelocation.tasks;

import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.support.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * The AsyncTask to do reverse Geo-Coding from a coordinate
 */

public class GeoReverseCodingTask extends AsyncTask<LatLng, Void, Address> {

    private Geocoder geocoder;
    private Listener listener;

    public GeoReverseCodingTask(Geocoder geocoder, Listener listener) {
        super();
        this.geocoder = geocoder;
        this.listener = listener;
    }

    @Nullable
    @Override
    protected Address doInBackground(LatLng... latLngs) {
        Address returnedAddress = null;
        try {
            if (geocoder != null && latLngs.length > 0) {
                // Only the first coordinate is used; any further arguments are ignored.
                List<Address> addresses = geocoder.getFromLocation(latLngs[0].latitude, latLngs[0].longitude, 1);
                if (addresses != null && addresses.size() > 0) {
                    returnedAddress = addresses.get(0);
                } else {
                    // The fallback keeps the coordinate usable for callers even though it has no
                    // address lines, so getAddressLine(0) on it has nothing to return.
                    returnedAddress = new Address(Locale.getDefault());
                    returnedAddress.setLatitude(latLngs[0].latitude);
                    returnedAddress.setLongitude(latLngs[0].longitude);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return returnedAddress;
    }

    @Override
    protected void onPostExecute(Address address) {
        // Runs on the UI thread with whatever doInBackground returned, including null.
        listener.onAddressReturnedFromReverse(address);
    }

    public interface Listener {
        void onAddressReturnedFromReverse(@Nullable Address addressFound);
    }
}
