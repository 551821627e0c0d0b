// Stand-in for the maps SDK's BitmapDescriptorFactory, not the vendor's code.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor();
    }
}
