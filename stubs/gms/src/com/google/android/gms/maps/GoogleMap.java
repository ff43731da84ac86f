/*
 * Stand-in for Google Play services' GoogleMap: a plain replacement (Google Play services needs the
 * Play services app of a phone and is not served here). It draws nothing: it keeps the markers and
 * polygons added to it and its camera, and calls the app's listeners the way the real map does:
 * the map-loaded callback once its MapView is laid out; a tap on the MapView near a marker shows
 * that marker's info window (from the InfoWindowAdapter), a tap elsewhere closes it
 * and is a map click at the tapped position (see getProjection); a click on a shown info window is
 * an info-window click. The my-location layer takes its fixes from the fused location of
 * LocationServices while the map's view is resumed, and its button moves the camera there.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public interface OnMapClickListener {

        void onMapClick(LatLng point);
    }

    public interface OnInfoWindowClickListener {

        void onInfoWindowClick(Marker marker);
    }

    public interface InfoWindowAdapter {

        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMapLoadedCallback {

        void onMapLoaded();
    }

    public interface OnMyLocationButtonClickListener {

        boolean onMyLocationButtonClick();
    }

    public interface OnMyLocationChangeListener {

        void onMyLocationChange(Location location);
    }

    private static final float MIN_ZOOM = 2;
    private static final float MAX_ZOOM = 21;
    /** How near to a marker's position, in dp, a tap picks the marker. */
    private static final int MARKER_TOUCH_RADIUS = 24;

    private final Context mContext;
    private final UiSettings mUiSettings = new UiSettings(this);
    private final List<Marker> mMarkers = new ArrayList<>();
    private final List<Polygon> mPolygons = new ArrayList<>();
    private CameraPosition mCamera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM, 0, 0);
    private int mNextMarkerId;
    private MapView mView;
    private boolean mLoaded;
    private Marker mInfoWindowMarker;
    private boolean mResumed;
    private boolean mMyLocationEnabled;
    private GoogleApiClient mLocationClient;
    private Location mMyLocation;

    private InfoWindowAdapter mInfoWindowAdapter;
    private OnInfoWindowClickListener mOnInfoWindowClickListener;
    private OnMapClickListener mOnMapClickListener;
    private OnMapLoadedCallback mOnMapLoadedCallback;
    private OnMyLocationButtonClickListener mOnMyLocationButtonClickListener;
    private OnMyLocationChangeListener mOnMyLocationChangeListener;

    private final Marker.Host mMarkerHost = new Marker.Host() {
        @Override
        public void removeMarker(Marker marker) {
            if (marker == mInfoWindowMarker) {
                hideInfoWindow();
            }
            mMarkers.remove(marker);
        }

        @Override
        public void showInfoWindow(Marker marker) {
            GoogleMap.this.showInfoWindow(marker);
        }

        @Override
        public void onMarkerMoved(Marker marker) {
            if (mView != null) {
                mView.requestLayout();
            }
        }
    };

    private final LocationListener mMyLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            mMyLocation = location;
            if (mOnMyLocationChangeListener != null) {
                mOnMyLocationChangeListener.onMyLocationChange(location);
            }
        }
    };

    GoogleMap(Context context) {
        mContext = context;
    }

    /** Binds the map to the view that shows it; a new view is laid out and loads anew. */
    void attach(MapView view) {
        mView = view;
        mLoaded = false;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker("m" + mNextMarkerId++, options, mMarkerHost);
        mMarkers.add(marker);
        return marker;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(options, mPolygons);
        mPolygons.add(polygon);
        return polygon;
    }

    /** The markers on the map, in the order they were added. */
    public List<Marker> getMarkers() {
        return new ArrayList<>(mMarkers);
    }

    /** The polygons on the map, in the order they were added. */
    public List<Polygon> getPolygons() {
        return new ArrayList<>(mPolygons);
    }

    public void clear() {
        hideInfoWindow();
        mMarkers.clear();
        mPolygons.clear();
    }

    public CameraPosition getCameraPosition() {
        return mCamera;
    }

    public Projection getProjection() {
        return new Projection(mCamera, getWidth(), getHeight(), getDensity());
    }

    /** The zoom is kept within the map's levels 2 to 21. */
    public void moveCamera(CameraUpdate update) {
        CameraPosition next = update.apply(mCamera, getWidth(), getHeight(), getDensity());
        float zoom = Float.isNaN(next.zoom) ? mCamera.zoom : Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, next.zoom));
        mCamera = new CameraPosition(next.target, zoom, next.tilt, next.bearing);
        if (mView != null) {
            mView.requestLayout();
        }
    }

    /** Moves at once: the plain map has nothing to animate. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        mInfoWindowAdapter = adapter;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        mOnInfoWindowClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mOnMapClickListener = listener;
    }

    /** Called back once; at once when the map has already loaded, as the real map does. */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        if (mLoaded) {
            callback.onMapLoaded();
        } else {
            mOnMapLoadedCallback = callback;
        }
    }

    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
        mOnMyLocationButtonClickListener = listener;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        mOnMyLocationChangeListener = listener;
    }

    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
        updateMyLocation();
        updateControls();
    }

    // The view's side.

    void onLoaded() {
        mLoaded = true;
        OnMapLoadedCallback callback = mOnMapLoadedCallback;
        mOnMapLoadedCallback = null;
        if (callback != null) {
            callback.onMapLoaded();
        }
    }

    void setResumed(boolean resumed) {
        mResumed = resumed;
        updateMyLocation();
    }

    void updateControls() {
        if (mView != null) {
            mView.showMyLocationButton(mMyLocationEnabled && mUiSettings.isMyLocationButtonEnabled());
        }
    }

    Marker getInfoWindowMarker() {
        return mInfoWindowMarker;
    }

    void onTap(int x, int y) {
        Projection projection = getProjection();
        int radius = (int) (MARKER_TOUCH_RADIUS * getDensity());
        Marker tapped = null;
        long nearest = (long) radius * radius;
        for (Marker marker : mMarkers) {
            if (marker.isVisible() && marker.getPosition() != null) {
                Point point = projection.toScreenLocation(marker.getPosition());
                long distance = (long) (point.x - x) * (point.x - x) + (long) (point.y - y) * (point.y - y);
                if (distance <= nearest) {
                    nearest = distance;
                    tapped = marker;
                }
            }
        }
        if (tapped != null) {
            showInfoWindow(tapped);
            return;
        }
        hideInfoWindow();
        if (mOnMapClickListener != null) {
            mOnMapClickListener.onMapClick(projection.fromScreenLocation(new Point(x, y)));
        }
    }

    void onInfoWindowClick() {
        if (mOnInfoWindowClickListener != null && mInfoWindowMarker != null) {
            mOnInfoWindowClickListener.onInfoWindowClick(mInfoWindowMarker);
        }
    }

    /** Without a listener, or when it returns false, the camera goes to the device's position. */
    void onMyLocationButtonClick() {
        if (mOnMyLocationButtonClickListener != null
                && mOnMyLocationButtonClickListener.onMyLocationButtonClick()) {
            return;
        }
        if (mMyLocation != null) {
            moveCamera(new CameraUpdate(null,
                    new LatLng(mMyLocation.getLatitude(), mMyLocation.getLongitude()), Float.NaN, null, 0));
        }
    }

    private void showInfoWindow(Marker marker) {
        View window = mInfoWindowAdapter != null ? mInfoWindowAdapter.getInfoWindow(marker) : null;
        hideInfoWindow();
        if (window != null && mView != null) {
            mInfoWindowMarker = marker;
            mView.showInfoWindow(window);
        }
    }

    private void hideInfoWindow() {
        mInfoWindowMarker = null;
        if (mView != null) {
            mView.hideInfoWindow();
        }
    }

    private void updateMyLocation() {
        if (mMyLocationEnabled && mResumed && mLocationClient == null) {
            mLocationClient = new GoogleApiClient.Builder(mContext)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                        @Override
                        public void onConnected(Bundle connectionHint) {
                            Location last = LocationServices.FusedLocationApi.getLastLocation(mLocationClient);
                            if (last != null) {
                                mMyLocationListener.onLocationChanged(last);
                            }
                            LocationServices.FusedLocationApi.requestLocationUpdates(mLocationClient,
                                    LocationRequest.create().setInterval(1000), mMyLocationListener);
                        }

                        @Override
                        public void onConnectionSuspended(int cause) {
                        }
                    })
                    .build();
            mLocationClient.connect();
        } else if (!(mMyLocationEnabled && mResumed) && mLocationClient != null) {
            if (mLocationClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(mLocationClient, mMyLocationListener);
            }
            mLocationClient.disconnect();
            mLocationClient = null;
        }
    }

    private int getWidth() {
        return mView != null ? mView.getWidth() : 0;
    }

    private int getHeight() {
        return mView != null ? mView.getHeight() : 0;
    }

    private float getDensity() {
        return mContext.getResources().getDisplayMetrics().density;
    }
}
