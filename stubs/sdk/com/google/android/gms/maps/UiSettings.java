// Stand-in for Google Maps' UiSettings: only stores the "my location" button flag (the stand-in
// map draws no buttons).
package com.google.android.gms.maps;

public final class UiSettings {
    private boolean myLocationButtonEnabled = true;

    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }
}
