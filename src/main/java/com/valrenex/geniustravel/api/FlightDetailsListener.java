package com.valrenex.geniustravel.api;

import com.valrenex.geniustravel.model.flights.FlightDetailList;

/**
 * Interface used by the getFlightDetails api call.
 * Handler methods are called on success or failure
 * of the actual api call
 **/
public interface FlightDetailsListener {

    /**
     * Called when the getFlightDetails api has succeeded
     * @param value A list of flight details
     */
    public void onRequestFlightDetailsSuccess(FlightDetailList value);

    /**
     * Called when the getFlightDetails api has failed
     * @param ex An exception
     */
    public void onRequestFlightDetailsFailure(Exception ex);
}
