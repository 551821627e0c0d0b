// Stand-in for the maps SDK's OnMapReadyCallback, not the vendor's code.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
