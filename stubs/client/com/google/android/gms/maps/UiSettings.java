// Stand-in for the maps SDK's UiSettings, not the vendor's code: keeps the zoom controls setting.
package com.google.android.gms.maps;

public final class UiSettings {
    private boolean zoomControlsEnabled = true;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }
}
