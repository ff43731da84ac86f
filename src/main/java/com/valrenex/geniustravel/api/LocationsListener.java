package com.valrenex.geniustravel.api;

import com.valrenex.geniustravel.model.carshire.LocationList;

/**
 * Interface used by the getLocations api call.
 * Handler methods are called on success or failure
 * of the actual api call
 **/
public interface LocationsListener {

    /**
     * Called when the getLocations api has succeeded
     * @param value A list of locations
     */
    public void onRequestLocationsSuccess(LocationList value);

    /**
     * Called when the getLocations api has failed
     * @param ex An exception
     */
    public void onRequestLocationsFailure(Exception ex);
}
