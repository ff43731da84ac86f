/*
 * Stand-in for Google Play services' FusedLocationProviderApi: a plain replacement (Google Play
 * services needs the Play services app of a phone and is not served here). LocationServices holds
 * the implementation, which hands on to Android's LocationManager.
 */
package com.google.android.gms.location;

import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;

public interface FusedLocationProviderApi {

    Location getLastLocation(GoogleApiClient client);

    void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener);

    void removeLocationUpdates(GoogleApiClient client, LocationListener listener);
}
