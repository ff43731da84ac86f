/*
 * Stand-in for Google Play services' Status: a plain replacement (Google Play services needs the
 * Play services app of a phone and is not served here).
 */
package com.google.android.gms.common.api;

public final class Status implements Result {

    public static final Status RESULT_SUCCESS = new Status(0);

    private final int mStatusCode;

    public Status(int statusCode) {
        mStatusCode = statusCode;
    }

    public boolean isSuccess() {
        return mStatusCode == 0;
    }

    @Override
    public Status getStatus() {
        return this;
    }
}
