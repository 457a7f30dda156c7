/*
 * Looks up a place name off the main thread. doInBackground asks the Geocoder for at most one
 * match to the first string. onPostExecute then hands the result to the listener on the UI thread.
 * The listener gets null when there is no geocoder, no argument, no match or an IOException.
 */
package fakelocation.app.haoxiang.fakelocation.tasks;

import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.support.annotation.Nullable;

import java.io.IOException;
import java.util.List;

/**
 * The AsyncTask to do Geo-Coding with address info from search bar
 */

public class GeoCodingTask extends AsyncTask<String, Void, Address> {

    private Geocoder geocoder;
    private Listener listener;

    public interface Listener {
        void onAddressReturned(@Nullable Address addressFound);
    }

    public GeoCodingTask(Geocoder geocoder, Listener listener) {
        super();
        this.geocoder = geocoder;
        this.listener = listener;
    }

    @Nullable
    @Override
    protected Address doInBackground(String... strings) {
        Address returnedAddress = null;
        try {
            if (geocoder != null && strings.length > 0) {
                // A maximum of 1 asks for one match at most, so the first element is the only
                // candidate.
                List<Address> addresses = geocoder.getFromLocationName(strings[0], 1);
                returnedAddress = (addresses == null || addresses.size() == 0 ? null
                        : addresses.get(0));
            }
        } catch (IOException e) {
            // The error is only logged, and null reaches the listener just as it does when nothing
            // matches.
            e.printStackTrace();
        }
        return returnedAddress;
    }

    @Override
    protected void onPostExecute(@Nullable Address address) {
        super.onPostExecute(address);
        listener.onAddressReturned(address);
    }
}
