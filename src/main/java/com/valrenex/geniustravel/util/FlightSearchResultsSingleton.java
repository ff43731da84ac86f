/*
 * Keeps one lazily created, process-wide instance holding a flight list; getFlights returns the
 * stored list itself, so every caller shares it.
 */
package com.valrenex.geniustravel.util;

import com.valrenex.geniustravel.model.flights.Flights;

import java.util.ArrayList;

/**
 * Hands the flight results from the search screen to the results screen, in memory.
 */
public class FlightSearchResultsSingleton {

    private static FlightSearchResultsSingleton sInstance;

    private ArrayList<Flights> mFlights = new ArrayList<>();

    private FlightSearchResultsSingleton() {
    }

    public static synchronized FlightSearchResultsSingleton getInstance() {
        if (sInstance == null) {
            sInstance = new FlightSearchResultsSingleton();
        }
        return sInstance;
    }

    public void clear() {
        // Swaps in a new empty list, so a list fetched earlier keeps its old contents.
        mFlights = new ArrayList<>();
    }

    public ArrayList<Flights> getFlights() {
        return mFlights;
    }

    public void setFlights(ArrayList<Flights> flights) {
        mFlights = flights;
    }
}
