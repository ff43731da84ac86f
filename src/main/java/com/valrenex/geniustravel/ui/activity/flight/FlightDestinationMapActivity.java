/*
 * Opens a full map for one destination. onCreate reads latitude, longitude, title and zoom from
 * the launching intent and places a DestinationMapFragment in the layout's map container.
 */
package com.valrenex.geniustravel.ui.activity.flight;

import android.content.Intent;
import android.os.Bundle;

import com.valrenex.geniustravel.R;
import com.valrenex.geniustravel.ui.fragment.shared.DestinationMapFragment;

public class FlightDestinationMapActivity extends BaseFlightActivity {

    /**
     * Extra keys that callers must use when building the intent for this screen.
     */
    public static final String EXTRA_LATITUDE          = "com.valrenex.geniustravel.ui.activity.flight.Latitude";
    public static final String EXTRA_LONGITUDE         = "com.valrenex.geniustravel.ui.activity.flight.Longitude";
    public static final String EXTRA_DESTINATION_TITLE = "com.valrenex.geniustravel.ui.activity.flight.DestinationTitle";
    public static final String EXTRA_ZOOM_LEVEL        = "com.valrenex.geniustravel.ui.activity.flight.ZoomLevel";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs only on first creation; after recreation the fragment manager restores the fragment
        // already added, so adding it again would stack a second one.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            // Missing coordinates default to 0, and a missing zoom level defaults to 10.
            double latitude = intent.getDoubleExtra(EXTRA_LATITUDE, 0);
            double longitude = intent.getDoubleExtra(EXTRA_LONGITUDE, 0);
            String destinationTitle = intent.getStringExtra(EXTRA_DESTINATION_TITLE);
            int zoomLevel = intent.getIntExtra(EXTRA_ZOOM_LEVEL, 10);
            getFragmentManager()
                    .beginTransaction()
                    .add(R.id.destination_map_container,
                            DestinationMapFragment.newInstance(latitude, longitude, destinationTitle, zoomLevel))
                    .commit();
        }
    }

    @Override
    public String getTrackingPageName() {
        return "FlightMap";
    }

    @Override
    public int getMainView() {
        return R.layout.activity_destination_map;
    }

}
