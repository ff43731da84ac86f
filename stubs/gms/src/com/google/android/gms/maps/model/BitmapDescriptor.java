/*
 * Stand-in for Google Play services' BitmapDescriptor (maps): a plain replacement (Google Play
 * services needs the Play services app of a phone and is not served here). The stand-in map draws
 * no icons, so the descriptor holds nothing.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
