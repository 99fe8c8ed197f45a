// Plain stand-in for the map renderer class com.google.android.gms.maps.UiSettings: no controls
// are drawn.
package com.google.android.gms.maps;

public final class UiSettings {

    UiSettings() {
    }

    /**
     * Ignored; the real one shows or hides the toolbar.
     */
    public void setMapToolbarEnabled(boolean enabled) {
    }
}
