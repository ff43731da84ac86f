/*
 * Stand-in for Google Play services' Result: a plain replacement (Google Play services needs the
 * Play services app of a phone and is not served here).
 */
package com.google.android.gms.common.api;

public interface Result {

    Status getStatus();
}
