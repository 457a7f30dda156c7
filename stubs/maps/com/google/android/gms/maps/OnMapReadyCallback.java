/*
 * Stand-in for Google Maps (see README.md): the real library renders map tiles and needs
 * Google Play services, neither of which runs here.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
