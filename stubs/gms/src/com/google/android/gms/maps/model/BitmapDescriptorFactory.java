/*
 * Stand-in for Google Play services' BitmapDescriptorFactory (maps): a plain replacement (Google
 * Play services needs the Play services app of a phone and is not served here).
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor();
    }
}
