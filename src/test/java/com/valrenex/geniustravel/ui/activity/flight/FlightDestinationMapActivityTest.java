/*
 * Follows the offers to Nice into the destination's own map screen and checks its map: one marker
 * titled with the airport at the asserted position, with the camera centred on it at zoom 10. The
 * helpers come from the other flight tests: toNice and offers build and load the offers screen,
 * open starts the map screen from the intent the overlay tap queued, and closeAll runs after each
 * test.
 */
package com.valrenex.geniustravel.ui.activity.flight;

import static com.valrenex.geniustravel.ui.activity.flight.FlightOptionActivityTest.offers;
import static com.valrenex.geniustravel.ui.activity.flight.FlightOptionActivityTest.toNice;
import static com.valrenex.geniustravel.ui.activity.flight.FlightSearchActivityTest.closeAll;
import static com.valrenex.geniustravel.ui.activity.flight.FlightSearchActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;
import com.valrenex.geniustravel.AppTestCase;
import com.valrenex.geniustravel.R;

import org.junit.After;
import org.junit.Test;

/**
 * The destination's own map, opened from the map above its offers (F9).
 */
public class FlightDestinationMapActivityTest extends AppTestCase
{
    @After
    public void closeScreens()
    {
        closeAll();
    }

    @Test
    public void destinationIsPinnedOnItsMap() throws Exception
    {
        FlightOptionActivity offers = offers(toNice());
        offers.findViewById(R.id.btnMapViewOverlay).performClick();
        // The overlay tap queues the map screen at once, so the intent is read without waiting.
        Intent intent = shadowOf(offers).getNextStartedActivity();
        assertEquals(FlightDestinationMapActivity.class.getName(), intent.getComponent().getClassName());

        FlightDestinationMapActivity activity = open(FlightDestinationMapActivity.class, intent);

        MapFragment fragment = (MapFragment) activity.getFragmentManager().findFragmentById(R.id.destination_map_container);
        GoogleMap map = fragment.getMap();
        Marker pin = map.getMarkers().get(0);
        assertEquals("Nice Côte d'Azur", pin.getTitle());
        // The position is compared to within 0.001 degrees in each direction.
        assertEquals(43.665, pin.getPosition().latitude, 0.001);
        assertEquals(7.215, pin.getPosition().longitude, 0.001);
        // The camera target must equal the marker's position exactly, so the map opens centred on
        // the pin.
        assertEquals(pin.getPosition(), map.getCameraPosition().target);
        assertEquals(10, map.getCameraPosition().zoom, 0);
    }
}
