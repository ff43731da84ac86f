package com.valrenex.geniustravel.api;

import com.valrenex.geniustravel.model.hotels.HotelList;

/**
 * Interface used by the getHotels api call.
 * Handler methods are called on success or failure
 * of the actual api call
 **/
public interface HotelsListener {

    /**
     * Called when the getHotels api has succeeded
     * @param value A list of hotels
     */
    public void onRequestHotelsSuccess(HotelList value);

    /**
     * Called when the getHotels api has failed
     * @param ex An exception
     */
    public void onRequestHotelsFailure(Exception ex);
}
