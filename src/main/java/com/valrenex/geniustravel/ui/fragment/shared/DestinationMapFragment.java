/*
 * Shows a map with one marker for the latitude, longitude, title and zoom level packed into its
 * arguments by newInstance. Each onResume asks for the map and, the first time one is available,
 * places the pin, opens its info window and moves the camera. Once mMap is set, later resumes skip
 * the setup and leave the map, and any moves the user made, as they are.
 */
package com.valrenex.geniustravel.ui.fragment.shared;

import android.os.Bundle;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.valrenex.geniustravel.R;

/**
 * Full-screen map of one destination: a pin with its title, centred at the given zoom level.
 */
public class DestinationMapFragment extends MapFragment {

	private static final String ARG_LATITUDE = "ARG_LATITUDE";
	private static final String ARG_LONGITUDE = "ARG_LONGITUDE";
	private static final String ARG_TITLE = "ARG_TITLE";
	private static final String ARG_ZOOM_LEVEL = "ARG_ZOOM_LEVEL";

	private GoogleMap mMap;

	public DestinationMapFragment() {
		// Required empty public constructor
	}

	public static DestinationMapFragment newInstance(double latitude, double longitude, String title, int zoomLevel) {
		DestinationMapFragment fragment = new DestinationMapFragment();
		Bundle args = new Bundle();
		args.putDouble(ARG_LATITUDE, latitude);
		args.putDouble(ARG_LONGITUDE, longitude);
		args.putString(ARG_TITLE, title);
		args.putInt(ARG_ZOOM_LEVEL, zoomLevel);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onResume() {
		super.onResume();
		setUpMapIfNeeded();
	}

	private void setUpMapIfNeeded() {
		// getMap() returns null while the map is not available; the next resume tries again.
		if (mMap == null) {
			mMap = getMap();
			if (mMap != null) {
				setUpMap();
			}
		}
	}

	private void setUpMap() {
		Bundle args = getArguments();
		// Relies on the arguments set by newInstance; a fragment built through the empty
		// constructor has none to read.
		LatLng destination = new LatLng(args.getDouble(ARG_LATITUDE), args.getDouble(ARG_LONGITUDE));
		MarkerOptions options = new MarkerOptions();
		options.position(destination);
		options.title(args.getString(ARG_TITLE));
		options.icon(BitmapDescriptorFactory.fromResource(R.drawable.ico_mapview_pin));
		// showInfoWindow opens the title bubble at once, without waiting for a tap on the pin.
		mMap.addMarker(options).showInfoWindow();
		mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(destination, args.getInt(ARG_ZOOM_LEVEL)));
	}
}
