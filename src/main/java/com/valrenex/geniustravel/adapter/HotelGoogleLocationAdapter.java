package com.valrenex.geniustravel.adapter;

import android.content.Context;

import com.valrenex.geniustravel.model.places.PlaceAutocomplete;

import java.util.List;

/**
 * Rows of the place lookup: the text of each autocomplete prediction.
 */
public class HotelGoogleLocationAdapter extends LookupAdapter<PlaceAutocomplete> {

    public HotelGoogleLocationAdapter(Context context, int resource, List<PlaceAutocomplete> list) {
        super(context, resource, list);
    }

    @Override
    protected String getName(PlaceAutocomplete item) {
        return item.toString();
    }
}
