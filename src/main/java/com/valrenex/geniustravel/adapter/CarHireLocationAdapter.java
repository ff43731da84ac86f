package com.valrenex.geniustravel.adapter;

import android.content.Context;

import com.valrenex.geniustravel.model.carshire.Location;

import java.util.List;

/**
 * Rows of the car-hire pick-up and drop-off lookup: the location name.
 */
public class CarHireLocationAdapter extends LookupAdapter<Location> {

    public CarHireLocationAdapter(Context context, int resource, List<Location> list) {
        super(context, resource, list);
    }

    @Override
    protected String getName(Location item) {
        return item.getLocationName();
    }
}
