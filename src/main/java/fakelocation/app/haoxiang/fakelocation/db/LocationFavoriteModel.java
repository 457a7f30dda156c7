/*
 * Adds a usage count, starting at 0, and a name to the history record for rows of the favorite
 * table. createFromAddress fills only the title, from the first address line, and the coordinates.
 * id stays 0 and favName stays null until they are set.
 */
package fakelocation.app.haoxiang.fakelocation.db;

import android.location.Address;
import android.support.annotation.NonNull;

import com.google.android.gms.maps.model.LatLng;

/**
 * The class that contains all information for a saved location in favorite table
 */

public class LocationFavoriteModel extends LocationHistoryModel {

    public int count = 0;
    public String favName;

    public static LocationFavoriteModel createFromAddress(@NonNull Address selectedAddress) {
        LocationFavoriteModel model = new LocationFavoriteModel();
        model.title = selectedAddress.getAddressLine(0);
        model.latLng = new LatLng(selectedAddress.getLatitude(), selectedAddress.getLongitude());
        return model;
    }
}
