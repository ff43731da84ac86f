package com.valrenex.geniustravel.util;

import com.valrenex.geniustravel.model.hotels.Hotel;

import java.util.ArrayList;

/**
 * Hands the hotel results from the search screen to the results screen, in memory.
 */
public class HotelSearchResultsSingleton {

    private static HotelSearchResultsSingleton sInstance;

    // Null while no search has stored its hotels, which the results screen checks for.
    private ArrayList<Hotel> mHotels;

    private HotelSearchResultsSingleton() {
    }

    public static synchronized HotelSearchResultsSingleton getInstance() {
        if (sInstance == null) {
            sInstance = new HotelSearchResultsSingleton();
        }
        return sInstance;
    }

    public void clear() {
        mHotels = null;
    }

    public ArrayList<Hotel> getHotels() {
        return mHotels;
    }

    public void setHotels(ArrayList<Hotel> hotels) {
        mHotels = hotels;
    }
}
