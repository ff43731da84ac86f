/*
 * Shows a list of image URLs as pages of a pager. Each page is a new cropped ImageView created
 * when the pager asks for its position and filled by Glide from the URL at that position.
 * destroyItem removes that same view again. The page view is its own key object, so
 * isViewFromObject compares by identity.
 */
package com.valrenex.geniustravel.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * One page per hotel photo; each page is an image loaded from its full URL.
 */
public class PhotoSliderAdapter extends PagerAdapter {

    private Context mContext;
    /**
     * Held by reference, not copied; getCount reads its current size.
     */
    private List<String> mImageUrls;

    public PhotoSliderAdapter(Context context, List<String> imageUrls) {
        mContext = context;
        mImageUrls = imageUrls;
    }

    @Override
    public int getCount() {
        return mImageUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Glide loads the image into the view after the call returns, so the empty view is added
        // to the container first.
        Glide.with(mContext).load(mImageUrls.get(position)).into(imageView);

        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
