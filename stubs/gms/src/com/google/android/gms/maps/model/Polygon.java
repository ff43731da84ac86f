/*
 * Stand-in for Google Play services' Polygon (maps): a plain replacement (Google Play services
 * needs the Play services app of a phone and is not served here). It sits in the list of polygons
 * of the GoogleMap that added it until it is removed.
 */
package com.google.android.gms.maps.model;

import java.util.List;

public final class Polygon {

    private final PolygonOptions mOptions;
    private final List<Polygon> mMapPolygons;

    public Polygon(PolygonOptions options, List<Polygon> mapPolygons) {
        mOptions = options;
        mMapPolygons = mapPolygons;
    }

    public List<LatLng> getPoints() {
        return mOptions.getPoints();
    }

    public List<List<LatLng>> getHoles() {
        return mOptions.getHoles();
    }

    public void remove() {
        mMapPolygons.remove(this);
    }
}
