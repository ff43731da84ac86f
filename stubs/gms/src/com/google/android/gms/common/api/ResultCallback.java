/*
 * Stand-in for Google Play services' ResultCallback: a plain replacement (Google Play services
 * needs the Play services app of a phone and is not served here).
 */
package com.google.android.gms.common.api;

public interface ResultCallback<R extends Result> {

    void onResult(R result);
}
