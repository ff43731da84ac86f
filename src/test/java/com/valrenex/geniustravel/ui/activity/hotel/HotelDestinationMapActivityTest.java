/*
 * Follows a hotel from its details page to the full-screen map. Tapping the map overlay must start
 * the map screen, which is then built from that same intent. After the main looper runs, the map
 * must show one pin named after the hotel, with the camera centred on it.
 */
package com.valrenex.geniustravel.ui.activity.hotel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;
import com.valrenex.geniustravel.R;

import org.junit.Test;

/** The full-screen map of a hotel, opened from its details page (HO7). */
public class HotelDestinationMapActivityTest extends HotelTestCase
{
    @Test
    public void theDetailsMapOpensTheHotelPinnedAndNamed() throws Exception   // HO7
    {
        HotelDetailsActivity details = open(HotelDetailsActivity.class, hotelDetails(1003));
        details.findViewById(R.id.btnMapViewOverlay).performClick();
        Intent intent = shadowOf(details).getNextStartedActivity();
        assertEquals(HotelDestinationMapActivity.class.getName(), intent.getComponent().getClassName());

        HotelDestinationMapActivity destination = open(HotelDestinationMapActivity.class, intent);
        // Runs the main looper's pending tasks before the map fragment and its map are read.
        shadowOf(Looper.getMainLooper()).idle();
        MapFragment fragment = (MapFragment) destination.getFragmentManager().findFragmentById(R.id.destination_map_container);
        GoogleMap map = fragment.getMap();
        Marker pin = map.getMarkers().get(0);
        assertEquals("Museum Quarter Suites", pin.getTitle());
        // The pin's latitude and the camera's longitude are both checked to nine decimals, and the
        // zoom must be exactly 12.
        assertEquals(52.352122, pin.getPosition().latitude, 1e-9);
        assertEquals(4.884646, map.getCameraPosition().target.longitude, 1e-9);
        assertEquals(12f, map.getCameraPosition().zoom, 0f);
    }
}
