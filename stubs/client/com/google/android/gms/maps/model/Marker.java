// Stand-in for the maps SDK's Marker, not the vendor's code: a marker kept by the stand-in map.
package com.google.android.gms.maps.model;

public final class Marker {
    private final LatLng position;

    public Marker(MarkerOptions options) {
        position = options.position;
    }

    public LatLng getPosition() {
        return position;
    }
}
