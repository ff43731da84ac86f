package com.valrenex.geniustravel.api;

import com.valrenex.geniustravel.model.flights.FlightsResult;

/**
 * Interface used by the getFlights api call.
 * Handler methods are called on success or failure
 * of the actual api call
 **/
public interface FlightsListener {

    /**
     * Called when the getFlights api has succeeded
     * @param value A flights result
     */
    public void onRequestFlightsSuccess(FlightsResult value);

    /**
     * Called when the getFlights api has failed
     * @param ex An Exception
     */
    public void onRequestFlightsFailure(Exception ex);
}
