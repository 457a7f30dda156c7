/*
 * Stand-in for Google Maps (see README.md): a pin on a GoogleMap.
 */
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {
    private final List<Marker> map;
    private final LatLng position;

    public Marker(List<Marker> map, LatLng position) {
        this.map = map;
        this.position = position;
    }

    /**
     * Takes this pin off its map.
     */
    public void remove() {
        map.remove(this);
    }
}
