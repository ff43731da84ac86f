/*
 * Stand-in for Google Play services' Api: a plain replacement (Google Play services needs the Play
 * services app of a phone and is not served here). It only stands for an API that a
 * GoogleApiClient is built with; the stand-in client offers every API.
 */
package com.google.android.gms.common.api;

public final class Api {
}
