package com.google.android.gms.maps;

/**
 * Stand-in for the Maps SDK's map controls. The plain map view has no controls and takes no
 * gestures, so these switches change nothing.
 */
public final class UiSettings {

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setCompassEnabled(boolean enabled) {
    }

    public void setIndoorLevelPickerEnabled(boolean enabled) {
    }

    public void setTiltGesturesEnabled(boolean enabled) {
    }

    public void setAllGesturesEnabled(boolean enabled) {
    }
}
