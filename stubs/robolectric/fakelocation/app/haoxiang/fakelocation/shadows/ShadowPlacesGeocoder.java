/*
 * Stand-in for the geocoding service (see README.md), which is a server that can't be had
 * here: a Robolectric shadow of Geocoder that answers from the places listed in stubs/robolectric/
 * places.tsv (name, address line, latitude, longitude).
 */
package fakelocation.app.haoxiang.fakelocation.shadows;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@Implements(Geocoder.class)
public class ShadowPlacesGeocoder {

    /** A point gets the nearest place no farther than this. */
    private static final float NEAR_METRES = 5000;

    /**
     * The places whose name or address line holds the given name, ignoring case; a blank name
     * matches none.
     */
    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) throws IOException {
        String wanted = locationName.trim().toLowerCase(Locale.ROOT);
        List<Address> found = new ArrayList<>();
        for (Address place : places()) {
            if (!wanted.isEmpty() && found.size() < maxResults
                    && (place.getFeatureName().toLowerCase(Locale.ROOT).contains(wanted)
                    || place.getAddressLine(0).toLowerCase(Locale.ROOT).contains(wanted))) {
                found.add(place);
            }
        }
        return found;
    }

    /**
     * The nearest place within NEAR_METRES, else none.
     */
    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
        List<Address> found = new ArrayList<>();
        float nearest = NEAR_METRES;
        float[] distance = new float[1];
        for (Address place : places()) {
            Location.distanceBetween(latitude, longitude, place.getLatitude(), place.getLongitude(), distance);
            if (maxResults > 0 && distance[0] <= nearest) {
                nearest = distance[0];
                found.clear();
                found.add(place);
            }
        }
        return found;
    }

    private static List<Address> places() throws IOException {
        List<Address> places = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                ShadowPlacesGeocoder.class.getResourceAsStream("/places.tsv"), StandardCharsets.UTF_8))) {
            for (String line; (line = reader.readLine()) != null; ) {
                String[] fields = line.split("\t");
                Address place = new Address(Locale.getDefault());
                place.setFeatureName(fields[0]);
                place.setAddressLine(0, fields[1]);
                place.setLatitude(Double.parseDouble(fields[2]));
                place.setLongitude(Double.parseDouble(fields[3]));
                places.add(place);
            }
        }
        return places;
    }
}
