/*
 * Stand-in for Google Play services' ConnectionResult: a plain replacement (Google Play services
 * needs the Play services app of a phone and is not served here). The stand-in client always
 * connects, so a failed result, with no resolution to start, only carries its error code.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

public class ConnectionResult {

    public static final int SUCCESS = 0;

    private final int mErrorCode;

    public ConnectionResult(int errorCode) {
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    /** No resolution activity exists without the Play services app. */
    public boolean hasResolution() {
        return false;
    }

    /** Nothing to start: see hasResolution. */
    public void startResolutionForResult(Activity activity, int requestCode)
            throws IntentSender.SendIntentException {
    }
}
