/*
 * Stand-in for Google Play services' LocationServices: a plain replacement (Google Play services
 * needs the Play services app of a phone and is not served here). Its fused location hands on to
 * Android's LocationManager: the last location is the newer of the GPS and network providers' last
 * known ones, and updates come from both providers on the main looper.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public final class LocationServices {

    public static final Api API = new Api();

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProvider();

    private LocationServices() {
    }

    private static final class FusedLocationProvider implements FusedLocationProviderApi {

        private static final String[] PROVIDERS = {
                LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

        /** The Android listener that forwards to each registered fused listener. */
        private final Map<LocationListener, android.location.LocationListener> mForwarders = new HashMap<>();

        private static LocationManager getLocationManager(GoogleApiClient client) {
            return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        }

        @Override
        public Location getLastLocation(GoogleApiClient client) {
            LocationManager locationManager = getLocationManager(client);
            Location last = null;
            for (String provider : PROVIDERS) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (last == null || location.getTime() > last.getTime())) {
                    last = location;
                }
            }
            return last;
        }

        /** A second request for the same listener replaces the first, as in the real API. */
        @Override
        public void requestLocationUpdates(GoogleApiClient client, LocationRequest request,
                                           final LocationListener listener) {
            removeLocationUpdates(client, listener);
            android.location.LocationListener forwarder = new android.location.LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    listener.onLocationChanged(location);
                }
            };
            LocationManager locationManager = getLocationManager(client);
            for (String provider : PROVIDERS) {
                if (locationManager.getAllProviders().contains(provider)) {
                    locationManager.requestLocationUpdates(provider, request.getInterval(), 0,
                            forwarder, Looper.getMainLooper());
                }
            }
            mForwarders.put(listener, forwarder);
        }

        @Override
        public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
            android.location.LocationListener forwarder = mForwarders.remove(listener);
            if (forwarder != null) {
                getLocationManager(client).removeUpdates(forwarder);
            }
        }
    }
}
