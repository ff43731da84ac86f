/*
 * Shows one destination on a map. It reads latitude, longitude, title and zoom level from the
 * launching intent and passes them to a map fragment placed in the layout's map container. The
 * fragment is added only on first creation, because after recreation the fragment manager restores
 * it with its own arguments.
 */
package com.valrenex.geniustravel.ui.activity.hotel;

import android.content.Intent;
import android.os.Bundle;

import com.valrenex.geniustravel.R;
import com.valrenex.geniustravel.ui.fragment.shared.DestinationMapFragment;

public class HotelDestinationMapActivity extends BaseHotelActivity {

    /**
     * Intent extra keys a caller fills before launching. The details screen sets all four of them.
     */
    public static final String EXTRA_LATITUDE =
    		"com.valrenex.geniustravel.ui.activity.hotel.Latitude";

    public static final String EXTRA_LONGITUDE =
    		"com.valrenex.geniustravel.ui.activity.hotel.Longitude";

    public static final String EXTRA_DESTINATION_TITLE =
    		"com.valrenex.geniustravel.ui.activity.hotel.DestinationTitle";

    public static final String EXTRA_ZOOM_LEVEL =
    		"com.valrenex.geniustravel.ui.activity.hotel.ZoomLevel";

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // Get parameters of destination to be shown
		if (savedInstanceState == null) {

	    	Intent intent = getIntent();
	    	// A missing coordinate falls back to 0.0. A launch without both coordinates therefore
	    	// centers on latitude 0, longitude 0.
	    	double latitude = intent.getDoubleExtra(EXTRA_LATITUDE, 0.0);
	        double longitude = intent.getDoubleExtra(EXTRA_LONGITUDE, 0.0);
	        String destinationTitle = intent.getStringExtra(EXTRA_DESTINATION_TITLE);
	        // Zoom defaults to 10 when the extra is absent. The details screen always passes its
	        // own value of 12.
	        int zoomLevel = intent.getIntExtra(EXTRA_ZOOM_LEVEL, 10);

	        // Create the fragment
			getFragmentManager().beginTransaction().add(
					R.id.destination_map_container,
					DestinationMapFragment.newInstance(latitude,
							longitude, destinationTitle, zoomLevel)).commit();
		}
	}
    
    @Override
    public String getTrackingPageName() {
        return "HotelMap";
    }
    
	@Override
	public int getMainView() {
		return R.layout.activity_destination_map;
	}
	
}
