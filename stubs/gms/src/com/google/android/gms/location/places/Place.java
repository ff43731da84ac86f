/*
 * Stand-in for Google Play services' Place (old Places API): a plain replacement (Google Play
 * services needs the Play services app of a phone and is not served here). The places are those
 * of KnownPlaces.
 */
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

public interface Place {

    CharSequence getName();

    CharSequence getAddress();

    LatLng getLatLng();
}
