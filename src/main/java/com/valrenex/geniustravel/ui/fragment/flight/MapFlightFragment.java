/*
 * Shows a Google map with one pin per Flights entry, placed at its latitude and longitude. Tapping
 * a pin shows a custom info window with the flight's name, price and flag, and tapping that window
 * passes the flight to the host activity. setUpMapIfNeeded runs from onCreate and onResume. It
 * fetches the map once, adds the pins and records each marker id against its list index in the
 * markers table. It also installs the info window adapter and click listener, which both use that
 * table to map a marker back to its flight. After the map loads, the camera is fitted to the
 * bounds of all pins.
 */
package com.valrenex.geniustravel.ui.fragment.flight;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.valrenex.geniustravel.R;
import com.valrenex.geniustravel.manager.GTLocaleManager;
import com.valrenex.geniustravel.model.flights.Flights;
import com.valrenex.geniustravel.model.flights.GeniusFlight;
import com.valrenex.library.customviews.TextView;

import java.util.ArrayList;
import java.util.Hashtable;

public class MapFlightFragment extends MapFragment {

	private ArrayList<Flights> flightsList;
	private GTLocaleManager gtLocaleMngr;
	/**
	 * Marker id to that flight's index in flightsList, stored as a decimal string; for example,
	 * the third flight maps to "2". The table is rebuilt on each setUpMap call.
	 */
	private	Hashtable<String, String> markers; 
	/**
	 * Null when no pin was added, which tells the map-loaded callback to leave the camera alone.
	 */
	private LatLngBounds bounds;
	private OnFragmentInteractionListener mListener;
	private GeniusFlight mGeniusFlight;
	private GoogleMap mMap;
	
	public MapFlightFragment() {
		// Required empty public constructor
	}
	
	/**
	 * The keys "list_flight" and "genius_flight" must match the ones read in onCreate.
	 */
	public static MapFlightFragment newInstance(ArrayList<Flights> list, GeniusFlight flight) {
		MapFlightFragment fragment = new MapFlightFragment();
		Bundle args = new Bundle();
		args.putParcelableArrayList("list_flight", list);
		args.putParcelable("genius_flight", flight);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setUpMapIfNeeded();
		
		Bundle b = getArguments();
		if (b != null) {
			flightsList = b.getParcelableArrayList("list_flight");
			mGeniusFlight = b.getParcelable("genius_flight");
		} else {
			flightsList = new ArrayList<Flights>();
			mGeniusFlight = new GeniusFlight();
		}
		
		gtLocaleMngr = GTLocaleManager.getInstance();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// getMap can return null, so setup is retried on resume. The mMap null check stops pins
		// and listeners from being installed twice.
		setUpMapIfNeeded();
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host activity must implement OnFragmentInteractionListener; otherwise the cast
			// fails and is rethrown with a message naming the activity.
			mListener = (OnFragmentInteractionListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
		}
	}
	
	private void setUpMapIfNeeded() {
		// Do a null check to confirm that we have not already instantiated the map.
        if (mMap == null) {
            // Try to obtain the map from the MapFragment.
            mMap = getMap();
            
            // Check if we were successful in obtaining the map.
            if (mMap != null) {
                setUpMap();
                
                mMap.setInfoWindowAdapter(new FlightInfoWindowAdapter(flightsList));
                mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
					@Override
					public void onInfoWindowClick(Marker marker) {
						// The marker id is looked up in the markers table and the stored string is
						// parsed back to an index; "2", for example, selects flightsList.get(2).
						int indexFlight = Integer.parseInt(markers.get(marker.getId()));
			    		Flights flight = flightsList.get(indexFlight);
			    		
			    		if (mListener != null) {
			    			mListener.onFlightSelected(flight);
						}
					}
				});
            }
        }
	}
	
	private void setUpMap() {
		Flights flights;
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		markers = new Hashtable<String, String>();
		
		if (flightsList != null) {
			for (int i = 0; i < flightsList.size(); i++) {
				flights = flightsList.get(i);
				
	            MarkerOptions markerOpt = new MarkerOptions();
	            markerOpt.draggable(true);
	            markerOpt.position(new LatLng(flights.getLatitude(), flights.getLongitude()));
	            markerOpt.icon(BitmapDescriptorFactory.fromResource(R.drawable.ico_mapview_pin));
	            Marker m = mMap.addMarker(markerOpt);
	            // The loop index is the link back to flightsList that both marker callbacks depend
	            // on.
	            markers.put(m.getId(), String.valueOf(i));
	            
	            // The builder grows to enclose every pin, so the final bounds cover them all.
	            builder.include(markerOpt.getPosition());
			}	
		}
		
		// Bounds can only be built from at least one position
		bounds = markers.isEmpty() ? null : builder.build();
		
		mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
			@Override
		    public void onMapLoaded() {
				if (bounds == null) {
					return;
				}
				// getDimension returns pixels, and the value is cast to int for newLatLngBounds.
				int padding = (int)(getActivity().getResources().getDimension(R.dimen.map_padding)); 
				CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
				mMap.moveCamera(cu);
				mMap.animateCamera(cu);
		    }

		});
	}
	
	public interface OnFragmentInteractionListener {
		public void onFlightSelected(Flights flight);
	}
	
	/**
	 * Inflates one info window view at construction and refills it for whichever marker is shown,
	 * so every pin shares the same view.
	 */
	private class FlightInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

		private ArrayList<Flights> flightsList;
		private View viewFlight;
		private Marker mMarker;
		private TextView tvCity, tvPrice;
		private ImageView ivCountryFlag;
		
		public FlightInfoWindowAdapter(ArrayList<Flights> flightsList) {
			this.flightsList = flightsList;
			viewFlight = render();
		}

		@Override
		public View getInfoContents(Marker marker) {
			// Because getInfoWindow returns a full view, the map uses that view for the whole
			// window and never needs content from here.
			return null;
		}

		@Override
		public View getInfoWindow(Marker marker) {
			mMarker = marker;
			
			// Uses the same marker-id lookup as the click listener to find the flight for this
			// pin.
			int indexFlight = Integer.parseInt(markers.get(marker.getId()));
			updateInfoMarker(flightsList.get(indexFlight));
			
			return viewFlight;
		}
		
		private View render() {
			// Inflated without a parent because the map draws the info window itself rather than
			// adding it to a layout.
			View view = getActivity().getLayoutInflater().inflate(R.layout.flight_map_pointer, null);
			
			tvCity = (TextView) view.findViewById(R.id.tvFlightMapCity);
			tvPrice = (TextView) view.findViewById(R.id.tvFlightMapPrice);
			ivCountryFlag = (ImageView) view.findViewById(R.id.ivCountryFlag);
			
			return view;
		}
		
		private void updateInfoMarker(Flights flights) {
			tvCity.setText(flights.getName());
			// Price uses the number format here, while the multi-book screen uses the amount
			// format.
			tvPrice.setText(gtLocaleMngr.getFormattedCurrency(GTLocaleManager.CURRENCY_FORMAT_NUMBER, flights.getPrice()));
			
			int countryFlagResourceId = flights.getCountryFlagResourceId();
			
        	// A resource id of 0 means the flight has no flag, and the image is cleared, because the
        	// view is shared by all pins.
        	if (countryFlagResourceId != 0) {
        		ivCountryFlag.setImageResource(countryFlagResourceId);
			} else {
				ivCountryFlag.setImageDrawable(null);
			}
		}
	}
	
}
