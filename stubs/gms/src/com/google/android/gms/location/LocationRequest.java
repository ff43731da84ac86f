/*
 * Stand-in for Google Play services' LocationRequest: a plain replacement (Google Play services
 * needs the Play services app of a phone and is not served here).
 */
package com.google.android.gms.location;

public final class LocationRequest {

    /** One hour, the real default interval. */
    private long mInterval = 3600000L;

    private LocationRequest() {
    }

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setInterval(long millis) {
        mInterval = millis;
        return this;
    }

    public long getInterval() {
        return mInterval;
    }
}
