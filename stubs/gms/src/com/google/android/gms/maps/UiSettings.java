/*
 * Stand-in for Google Play services' UiSettings: a plain replacement (Google Play services needs
 * the Play services app of a phone and is not served here). The stand-in map shows no zoom
 * controls; the my-location button shows while the my-location layer is on.
 */
package com.google.android.gms.maps;

public final class UiSettings {

    private final GoogleMap mMap;
    private boolean mMyLocationButtonEnabled = true;

    UiSettings(GoogleMap map) {
        mMap = map;
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        mMyLocationButtonEnabled = enabled;
        mMap.updateControls();
    }

    public boolean isMyLocationButtonEnabled() {
        return mMyLocationButtonEnabled;
    }
}
