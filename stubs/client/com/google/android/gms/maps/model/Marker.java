// Stand-in for the maps SDK's Marker, not the vendor's code: a marker kept by the stand-in map.
package com.google.android.gms.maps.model;

public final class Marker {
    private final LatLng position;
    private final boolean draggable;
    private final BitmapDescriptor icon;

    public Marker(MarkerOptions options) {
        position = options.position;
        draggable = options.draggable;
        icon = options.icon;
    }

    public LatLng getPosition() {
        return position;
    }
}
