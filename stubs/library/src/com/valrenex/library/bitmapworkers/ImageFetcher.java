/*
 * Stand-in for the maker's library (com.valrenex.library, not served), written from the app's calls:
 * the app only constructs it (HotelSearchResultAdapter) and never uses it afterwards.
 */
package com.valrenex.library.bitmapworkers;

import android.content.Context;

public class ImageFetcher {

    public ImageFetcher(Context context, int imageSize) {
    }
}
