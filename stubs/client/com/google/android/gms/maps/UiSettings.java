// Stand-in for the maps SDK's UiSettings, not the vendor's code: no map or controls are drawn,
// so the settings are taken and not kept.
package com.google.android.gms.maps;

public final class UiSettings {
    public void setZoomControlsEnabled(boolean enabled) {
    }
}
