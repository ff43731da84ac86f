/*
 * Stand-in for Google Play services' Marker (maps): a plain replacement (Google Play services needs
 * the Play services app of a phone and is not served here). The GoogleMap that added the marker is
 * its Host: it removes the marker and shows its info window.
 */
package com.google.android.gms.maps.model;

public final class Marker {

    /** The map side of a marker (the stand-in GoogleMap). */
    public interface Host {

        void removeMarker(Marker marker);

        void showInfoWindow(Marker marker);

        void onMarkerMoved(Marker marker);
    }

    private final String mId;
    private final MarkerOptions mOptions;
    private final Host mHost;
    private LatLng mPosition;

    public Marker(String id, MarkerOptions options, Host host) {
        mId = id;
        mOptions = options;
        mHost = host;
        mPosition = options.getPosition();
    }

    public String getId() {
        return mId;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public void setPosition(LatLng position) {
        mPosition = position;
        mHost.onMarkerMoved(this);
    }

    public String getTitle() {
        return mOptions.getTitle();
    }

    public boolean isVisible() {
        return mOptions.isVisible();
    }

    public void showInfoWindow() {
        mHost.showInfoWindow(this);
    }

    public void remove() {
        mHost.removeMarker(this);
    }
}
