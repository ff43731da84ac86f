/*
 * Stand-in for Google Play services' AutocompletePrediction (old Places API): a plain replacement
 * (Google Play services needs the Play services app of a phone and is not served here).
 */
package com.google.android.gms.location.places;

import android.text.style.CharacterStyle;

public interface AutocompletePrediction {

    String getPlaceId();

    /** The place's name and address; the stand-in applies no style to the matched text. */
    CharSequence getFullText(CharacterStyle matchStyle);
}
