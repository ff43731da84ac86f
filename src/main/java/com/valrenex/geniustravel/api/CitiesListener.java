package com.valrenex.geniustravel.api;

import com.valrenex.geniustravel.model.hotels.CityList;

/**
 * Interface used by the getCities api call.
 * Handler methods are called on success or failure
 * of the actual api call
 **/
public interface CitiesListener {

    /**
     * Called when the getCities api has succeeded
     * @param value A list of hotel cities
     */
    public void onRequestCitiesSuccess(CityList value);

    /**
     * Called when the getCities api has failed
     * @param ex An exception
     */
    public void onRequestCitiesFailure(Exception ex);
}
