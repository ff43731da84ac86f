package com.valrenex.geniustravel.api;

import com.valrenex.geniustravel.model.travelTips.TopList;

/**
 * Interface used by the getCityPageTop5 api call.
 * Handler methods are called on success or failure
 * of the actual api call
 **/
public interface CityPageTop5Listener {

    /**
     * Called when the getCityPageTop5 api has succeeded
     * @param value A list containing the top 5 items of different categories
     */
    public void onRequestCityPageTop5Success(TopList value);

    /**
     * Called when the getCityPageTop5 api has failed
     * @param ex An exception
     */
    public void onRequestCityPageTop5Failure(Exception ex);
}
