/*
 * Stand-in for Google Play services' fused LocationListener: a plain replacement (Google Play
 * services needs the Play services app of a phone and is not served here).
 */
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {

    void onLocationChanged(Location location);
}
