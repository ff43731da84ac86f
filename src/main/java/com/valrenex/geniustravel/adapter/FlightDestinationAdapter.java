package com.valrenex.geniustravel.adapter;

import android.content.Context;

import com.valrenex.geniustravel.model.flights.Airport;

import java.util.List;

/**
 * Rows of the airport lookup dialogs: the airport, city or country name with its type label.
 */
public class FlightDestinationAdapter extends LookupAdapter<Airport> {

    public FlightDestinationAdapter(Context context, int resource, List<Airport> list) {
        super(context, resource, list);
    }

    @Override
    protected String getName(Airport item) {
        return item.toString();
    }

    @Override
    protected String getType(Airport item) {
        return item.getTypeDisplay();
    }
}
