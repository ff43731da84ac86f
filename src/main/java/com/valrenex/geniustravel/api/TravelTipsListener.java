package com.valrenex.geniustravel.api;

import com.valrenex.geniustravel.model.travelTips.TravelTipItem;

import java.util.ArrayList;

/**
 * Interface used by the getTravelTips api call.
 * Handler methods are called on success or failure
 * of the actual api call
 **/
public interface TravelTipsListener {

    /**
     * Called when the getTravelTips api has succeeded
     * @param value An ArrayList of TravelTipItem
     */
    public void onRequestTravelTipsSuccess(ArrayList<TravelTipItem> value);

    /**
     * Called when the getTravelTips api has failed
     * @param ex An exception
     */
    public void onRequestTravelTipsFailure(Exception ex);
}
