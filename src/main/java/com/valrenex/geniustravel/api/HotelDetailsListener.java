package com.valrenex.geniustravel.api;

import com.valrenex.geniustravel.model.hotels.HotelDetails;

/**
 * Interface used by the getHotelDetails api call.
 * Handler methods are called on success or failure
 * of the actual api call
 **/
public interface HotelDetailsListener {

    /**
     * Called when the getHotelDetails api has succeeded
     * @param value Details of a hotel
     */
    public void onRequestHotelDetailsSuccess(HotelDetails value);

    /**
     * Called when the getHotelDetails api has failed
     * @param ex An exception
     */
    public void onRequestHotelDetailsFailure(Exception ex);
}
