/*
 * Stand-in for Google Play services' MapsInitializer: a plain replacement (Google Play services
 * needs the Play services app of a phone and is not served here). The stand-in maps need no
 * initialising.
 */
package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;

public final class MapsInitializer {

    private MapsInitializer() {
    }

    public static int initialize(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
