/*
 * Stand-in for Google Play services' Projection: a plain replacement (Google Play services needs
 * the Play services app of a phone and is not served here). It converts between positions and
 * pixels of the map view with the Web Mercator projection of the camera (256 dp wide world at
 * zoom 0, twice as wide at each level; bearing and tilt are not applied).
 */
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class Projection {

    private static final double MAX_LATITUDE = 85.05112878;

    private final CameraPosition mCamera;
    private final int mWidth;
    private final int mHeight;
    private final double mWorldSize;

    Projection(CameraPosition camera, int width, int height, float density) {
        mCamera = camera;
        mWidth = width;
        mHeight = height;
        mWorldSize = 256 * density * Math.pow(2, camera.zoom);
    }

    /** The longitude as a fraction of the world's width, from 0 at -180 degrees. */
    static double x(double longitude) {
        return (longitude + 180) / 360;
    }

    /** The latitude as a fraction of the world's height, from 0 at the top. */
    static double y(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    public Point toScreenLocation(LatLng location) {
        LatLng target = mCamera.target;
        return new Point(
                (int) Math.round((x(location.longitude) - x(target.longitude)) * mWorldSize + mWidth / 2.0),
                (int) Math.round((y(location.latitude) - y(target.latitude)) * mWorldSize + mHeight / 2.0));
    }

    public LatLng fromScreenLocation(Point point) {
        LatLng target = mCamera.target;
        double x = x(target.longitude) + (point.x - mWidth / 2.0) / mWorldSize;
        double y = y(target.latitude) + (point.y - mHeight / 2.0) / mWorldSize;
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y)))), x * 360 - 180);
    }
}
