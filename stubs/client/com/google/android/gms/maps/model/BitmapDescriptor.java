// Stand-in for the maps SDK's BitmapDescriptor, not the vendor's code: a marker icon; as no map
// is drawn, it holds nothing.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
}
