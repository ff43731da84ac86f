package com.valrenex.geniustravel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valrenex.geniustravel.R;
import com.valrenex.geniustravel.model.flights.Airport;

import java.util.List;

/**
 * Rows of the airport lookup dialogs: the airport, city or country name with its type label.
 */
public class FlightDestinationAdapter extends ArrayAdapter<Airport> {

    private final LayoutInflater layoutInflater;
    private int mResourceId;

    public FlightDestinationAdapter(Context context, int resource, List<Airport> list) {
        super(context, resource, list);
        this.mResourceId = resource;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Replaces the rows with the given airports.
     */
    public void updateData(List<Airport> airports) {
        clear();
        addAll(airports);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHole viewHole;
        if (view == null) {
            viewHole = new ViewHole();
            view = layoutInflater.inflate(mResourceId, parent, false);
            viewHole.tvName = (TextView) view.findViewById(R.id.tvLookupName);
            viewHole.tvType = (TextView) view.findViewById(R.id.tvLookupType);
            view.setTag(viewHole);
        } else {
            viewHole = (ViewHole) view.getTag();
        }

        Airport airport = getItem(position);
        viewHole.tvName.setText(airport.toString());
        viewHole.tvType.setText(airport.getTypeDisplay());
        viewHole.tvType.setVisibility(View.VISIBLE);

        return view;
    }

    static class ViewHole {
        public TextView tvName;
        public TextView tvType;
    }
}
