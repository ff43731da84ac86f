package com.valrenex.geniustravel.adapter;

import android.content.Context;

import com.valrenex.geniustravel.model.hotels.City;

import java.util.List;

/**
 * Rows of the hotel city lookup: the city display name.
 */
public class HotelLocationAdapter extends LookupAdapter<City> {

    public HotelLocationAdapter(Context context, int resource, List<City> list) {
        super(context, resource, list);
    }

    @Override
    protected String getName(City item) {
        return item.getDisplayName();
    }
}
