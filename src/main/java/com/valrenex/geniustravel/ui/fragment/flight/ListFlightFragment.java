/*
 * Turns the flight list handed over in its arguments into a ListView built in code, with
 * FlightSearchResultAdapter drawing the rows. newInstance stores the list under the "list_flight"
 * key, onCreate reads it back, and onCreateView hands it to the adapter and looks up the same list
 * by position when a row is tapped. The host activity must implement
 * OnFragmentInteractionListener, which onAttach enforces.
 */
package com.valrenex.geniustravel.ui.fragment.flight;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valrenex.geniustravel.adapter.FlightSearchResultAdapter;
import com.valrenex.geniustravel.model.flights.Flights;
import com.valrenex.geniustravel.model.flights.GeniusFlight;

import java.util.ArrayList;

/**
 * Shows the destinations found as a list. Tapping a row reports that flight to the host activity,
 * which decides from its own search what to open.
 */
public class ListFlightFragment extends Fragment {

	private ArrayList<Flights> flightsList;
	private OnFragmentInteractionListener mListener;

	public ListFlightFragment() {
		// Required empty public constructor
	}

	public static ListFlightFragment newInstance(ArrayList<Flights> list, GeniusFlight flight) {
		ListFlightFragment fragment = new ListFlightFragment();
		Bundle args = new Bundle();
		// Stored in the fragment arguments so the list is still there when the system recreates
		// the fragment through its empty constructor.
		args.putParcelableArrayList("list_flight", list);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle b = getArguments();
		if (b != null) {
			flightsList = b.getParcelableArrayList("list_flight");
		}
		// The activity may hand over no list (the results singleton was empty).
		if (flightsList == null) {
			flightsList = new ArrayList<Flights>();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView lvFlightSearchResult = new ListView(getActivity());
		lvFlightSearchResult.setAdapter(new FlightSearchResultAdapter(getActivity(), flightsList));
		lvFlightSearchResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				if (mListener != null) {
					// The row position is used as an index into flightsList, the same list the
					// adapter was given.
					mListener.onFlightSelected(flightsList.get(position));
				}
			}
		});
		return lvFlightSearchResult;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A host without the listener fails here at attach time, with a message naming it,
			// instead of on the first tap.
			mListener = (OnFragmentInteractionListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mListener = null;
	}

	public interface OnFragmentInteractionListener {
		public void onFlightSelected(Flights flight);
	}
}
