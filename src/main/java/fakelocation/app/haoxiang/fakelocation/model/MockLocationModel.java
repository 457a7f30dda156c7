/*
 * Pairs a map marker with a coordinate; the constructor sets both public fields, and callers may
 * reassign them later.
 */
package fakelocation.app.haoxiang.fakelocation.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

/**
 * The data type for mocking location.
 */

public class MockLocationModel {
    public Marker marker;
    public LatLng latLng;

    public MockLocationModel(Marker marker, LatLng latLng) {
        this.marker = marker;
        this.latLng = latLng;
    }
}
