package com.valrenex.geniustravel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valrenex.geniustravel.R;
import com.valrenex.geniustravel.model.places.PlaceAutocomplete;

import java.util.List;

/**
 * Rows of the place lookup: the text of each autocomplete prediction.
 */
public class HotelGoogleLocationAdapter extends ArrayAdapter<PlaceAutocomplete> {

    private final LayoutInflater layoutInflater;
    private int mResourceId;

    public HotelGoogleLocationAdapter(Context context, int resource, List<PlaceAutocomplete> list) {
        super(context, resource, list);
        this.mResourceId = resource;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Replaces the rows with the given places.
     */
    public void updateData(List<PlaceAutocomplete> places) {
        clear();
        addAll(places);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHole viewHole;
        if (view == null) {
            viewHole = new ViewHole();
            view = layoutInflater.inflate(mResourceId, parent, false);
            viewHole.tvName = (TextView) view.findViewById(R.id.tvLookupName);
            // The row layout is shared with the airport lookup; only airports show a type.
            view.findViewById(R.id.tvLookupType).setVisibility(View.GONE);
            view.setTag(viewHole);
        } else {
            viewHole = (ViewHole) view.getTag();
        }

        viewHole.tvName.setText(getItem(position).toString());

        return view;
    }

    static class ViewHole {
        public TextView tvName;
    }
}
