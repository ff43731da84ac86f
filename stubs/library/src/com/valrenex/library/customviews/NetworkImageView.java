/*
 * Stand-in for the maker's library (com.valrenex.library, not served), written from the app's calls:
 * an ImageView that loads its URL through universal-image-loader, which GTApplication sets up
 * "to show image from URL" with the default options for every displayImage call.
 */
package com.valrenex.library.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class NetworkImageView extends ImageView {

    public NetworkImageView(Context context) {
        super(context);
    }

    public NetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Shows the image at url once it is loaded; an empty url clears the image.
     */
    public void loadImage(Context context, String url) {
        ImageLoader.getInstance().displayImage(url, this);
    }
}
