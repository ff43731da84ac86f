package com.valrenex.geniustravel.api;

import com.valrenex.geniustravel.model.flights.PriceList;

/**
 * Interface used by the getPrice api call.
 * Handler methods are called on success or failure
 * of the actual api call
 **/
public interface PriceListener {

    /**
     * Called when the getPrice api has succeeded
     * @param value A price list of flights pricing
     */
    public void onRequestPriceSuccess(PriceList value);

    /**
     * Called when the getPrice api has failed
     * @param ex An exception
     */
    public void onRequestPriceFailure(Exception ex);
}
