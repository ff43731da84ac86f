package com.valrenex.geniustravel.api;

import com.valrenex.geniustravel.model.flights.AirportList;

/**
 * Interface used by the getAirports api call.
 * Handler methods are called on success or failure
 * of the actual api call
 **/
public interface AirportsListener {

    /**
     * Called when the getAirports api has succeeded
     * @param value A list of airports
     */
    public void onRequestAirportsSuccess(AirportList value);

    /**
     * Called when the getAirports api has failed
     * @param ex The exception
     */
    public void onRequestAirportsFailure(Exception ex);
}
