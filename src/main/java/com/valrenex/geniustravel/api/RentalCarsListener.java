package com.valrenex.geniustravel.api;

import com.valrenex.geniustravel.model.carshire.RentalCarList;

/**
 * Interface used by the getRentalCars api call.
 * Handler methods are called on success or failure
 * of the actual api call
 **/
public interface RentalCarsListener {

    /**
     * Called when the getRentalCars api has succeeded
     * @param value Rental cars available at a location for a giving date / time range
     */
    public void onRequestRentalCarsSuccess(RentalCarList value);

    /**
     * Called when the getRentalCars api has failed
     * @param ex An exception
     */
    public void onRequestRentalCarsFailure(Exception ex);
}
