package com.valrenex.geniustravel.api;

import com.valrenex.geniustravel.model.travelTips.TravelTipItem;

import java.util.ArrayList;

/**
 * Interface used by the getFeaturedItems api call.
 * Handler methods are called on success or failure
 * of the actual api call
 **/
public interface FeaturedItemsListener {

    /**
     * Called when the getFeaturedItems api has succeeded
     * @param value An arraylist of featured travel items
     */
    public void onRequestFeaturedItemsSuccess(ArrayList<TravelTipItem> value);

    /**
     * Called when the getFeaturedItems api has failed
     * @param ex An exception
     */
    public void onRequestFeaturedItemsFailure(Exception ex);
}
