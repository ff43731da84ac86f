package com.valrenex.geniustravel.api;

import com.valrenex.geniustravel.model.travelTips.CityPageItem;

/**
 * Interface used by the getCityPage api call.
 * Handler methods are called on success or failure
 * of the actual api call
 **/
public interface CityPageListener {

    /**
     * Called when the getCityPage api has succeeded
     * @param value The city page item
     */
    public void onRequestCityPageSuccess(CityPageItem value);

    /**
     * Called when the getCityPage api has failed
     * @param ex An exception
     */
    public void onRequestCityPageFailure(Exception ex);
}
