/*
 * Stand-in for Google Play services' CameraUpdate: a plain replacement (Google Play services needs
 * the Play services app of a phone and is not served here). Made by CameraUpdateFactory; the
 * GoogleMap applies it to its camera.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {

    private final CameraPosition mPosition;
    private final LatLng mTarget;
    private final float mZoom;
    private final LatLngBounds mBounds;
    private final int mPadding;

    /**
     * A whole new position, or else a new target and/or zoom (NaN keeps the zoom), or else bounds
     * to fit into the map view less the padding.
     */
    CameraUpdate(CameraPosition position, LatLng target, float zoom, LatLngBounds bounds, int padding) {
        mPosition = position;
        mTarget = target;
        mZoom = zoom;
        mBounds = bounds;
        mPadding = padding;
    }

    CameraPosition apply(CameraPosition current, int width, int height, float density) {
        if (mPosition != null) {
            return mPosition;
        }
        LatLng target = mTarget != null ? mTarget : current.target;
        float zoom = Float.isNaN(mZoom) ? current.zoom : mZoom;
        if (mBounds != null) {
            target = mBounds.getCenter();
            double tile = 256 * density;
            double lngFraction = Projection.x(mBounds.northeast.longitude) - Projection.x(mBounds.southwest.longitude);
            double latFraction = Projection.y(mBounds.southwest.latitude) - Projection.y(mBounds.northeast.latitude);
            zoom = (float) Math.min(log2((width - 2 * mPadding) / tile / lngFraction),
                    log2((height - 2 * mPadding) / tile / latFraction));
        }
        return new CameraPosition(target, zoom, current.tilt, current.bearing);
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}
