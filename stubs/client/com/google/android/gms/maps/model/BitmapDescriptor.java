// Stand-in for the maps SDK's BitmapDescriptor, not the vendor's code: a marker icon, here only
// the hue of the default marker.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }
}
