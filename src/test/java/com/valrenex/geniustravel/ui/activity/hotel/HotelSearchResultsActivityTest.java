/*
 * Robolectric tests of the hotel results screen, each opening it with the intent that the search
 * form sends once it has been filled in by HotelTestCase.searchResults. The first test checks the
 * list, switches to the map and matches pins to hotels by exact coordinates, then drags the star
 * slider and checks that the list and the pins shrink together. The second opens the details
 * screen from a list row and from a map info window and compares the two intents. The third clears
 * the stored search and expects the screen to close. markerAt fails the test where findMarker
 * returns null.
 */
package com.valrenex.geniustravel.ui.activity.hotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;
import com.valrenex.geniustravel.R;
import com.valrenex.geniustravel.model.hotels.Hotel;
import com.valrenex.geniustravel.ui.view.RangeSeekBarView;
import com.valrenex.geniustravel.util.HotelSearchResultsSingleton;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** The hotel results as a list or a map, filtered by stars (HO6), leading to a hotel's details. */
public class HotelSearchResultsActivityTest extends HotelTestCase
{
    @Test
    public void resultsShowAsListOrMapAndFollowTheStarFilter() throws Exception   // HO6
    {
        HotelSearchResultsActivity results = open(HotelSearchResultsActivity.class, searchResults());
        ListView list = (ListView) results.findViewById(R.id.lvHotelSearch);
        // The count text and the adapter must agree before any filtering.
        assertEquals("3 hotels found", text(results, R.id.tvDestinationCountResult));
        assertEquals(3, list.getAdapter().getCount());

        results.findViewById(R.id.llListMap).performClick();
        // Runs the posted work of the switch, so the map fragment is in the fragment manager
        // before mapOf looks it up.
        shadowOf(Looper.getMainLooper()).idle();
        GoogleMap map = mapOf(results);
        // Three hotels plus the searched place gives 4 pins.
        assertEquals("a pin per hotel and one at the place searched", 4, map.getMarkers().size());
        // Each hotel's pin must sit at exactly its latitude and longitude, since findMarker
        // compares doubles with ==.
        for (int i = 0; i < 3; i++)
            markerAt(map, (Hotel) list.getAdapter().getItem(i));
        markerAt(map, 52.373249, 4.897241);

        // drag the lower knob of the stars slider from 0 to 4 stars: the 3-star hotel 1002 goes
        dragKnob((RangeSeekBarView) results.findViewById(R.id.rangeSeekbar), 0d, 0.8d);
        // Both the count text and the adapter follow the slider: 3 hotels become 2.
        assertEquals("2 hotels found", text(results, R.id.tvDestinationCountResult));
        assertEquals(2, list.getAdapter().getCount());
        for (int i = 0; i < 2; i++)
        {
            Hotel hotel = (Hotel) list.getAdapter().getItem(i);
            assertTrue(hotel.getStarRating() >= 4);
            // The pins of the hotels that remain stay on the map.
            markerAt(map, hotel);
        }
        // findMarker returns null here, so the pin at that position was taken off the map with its
        // row.
        assertNull(findMarker(map, 52.375123, 4.879833));
    }

    @Test
    public void aListRowOrAMapInfoWindowOpensTheHotelsDetails() throws Exception   // HO6 -> HO7
    {
        HotelSearchResultsActivity results = open(HotelSearchResultsActivity.class, searchResults());
        ListView list = (ListView) results.findViewById(R.id.lvHotelSearch);
        // getView builds a row for the click; position 1 is the second row.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent fromRow = shadowOf(results).getNextStartedActivity();
        assertEquals(HotelDetailsActivity.class.getName(), fromRow.getComponent().getClassName());
        // The tapped hotel travels as a parcelable under "hotel_detail".
        assertEquals(1002, ((Hotel) fromRow.getParcelableExtra("hotel_detail")).getHotelId());

        results.findViewById(R.id.llListMap).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GoogleMap map = mapOf(results);
        // The touches go to the MapView, the map fragment's view, because the info window lives
        // inside it.
        MapView mapView = (MapView) results.getFragmentManager().findFragmentByTag("tag_map_hotel").getView();
        // The projection turns the pin's latitude and longitude into a screen pixel, so the tap
        // lands on the pin.
        tap(mapView, map.getProjection().toScreenLocation(markerAt(map, 52.376364, 4.900187).getPosition()));
        assertEquals("Canal View Hotel", text(mapView, R.id.tvHotelMapName));
        // The shown info window is taken to be the MapView's last child.
        View infoWindow = mapView.getChildAt(mapView.getChildCount() - 1);
        infoWindow.performClick();
        Intent fromMap = shadowOf(results).getNextStartedActivity();
        assertEquals(1001, ((Hotel) fromMap.getParcelableExtra("hotel_detail")).getHotelId());
        // The check-in date reaches the details screen unchanged by either path.
        assertEquals(fromRow.getStringExtra("hotel_check_in_date"), fromMap.getStringExtra("hotel_check_in_date"));
    }

    @Test
    public void withoutAStoredSearchTheScreenClosesWithAMessage() throws Exception   // HO6
    {
        // as when Android brings the screen back in a new process of the app: no search is held
        Field instance = HotelSearchResultsSingleton.class.getDeclaredField("sInstance");
        // sInstance is reached by reflection because the test clears the stored search without
        // going through the class's own methods.
        instance.setAccessible(true);
        instance.set(null, null);
        // An empty intent carries no search either.
        HotelSearchResultsActivity results = open(HotelSearchResultsActivity.class, new Intent());

        // The screen finishes itself instead of showing an empty list.
        assertTrue(results.isFinishing());
        assertEquals(results.getString(R.string.toast_no_results), ShadowToast.getTextOfLatestToast());
    }

    static GoogleMap mapOf(HotelSearchResultsActivity results)
    {
        // Looks up the map by the fragment tag "tag_map_hotel"; it is found only after the list or
        // map switch has run.
        return ((MapFragment) results.getFragmentManager().findFragmentByTag("tag_map_hotel")).getMap();
    }

    static Marker markerAt(GoogleMap map, Hotel hotel)
    {
        return markerAt(map, hotel.getLatitude(), hotel.getLongitude());
    }

    static Marker markerAt(GoogleMap map, double latitude, double longitude)
    {
        // Unlike findMarker, this fails with the position in the message.
        Marker marker = findMarker(map, latitude, longitude);
        if (marker == null)
            throw new AssertionError("no marker at " + latitude + "," + longitude);
        return marker;
    }

    static Marker findMarker(GoogleMap map, double latitude, double longitude)
    {
        // Matching is exact and the first matching pin wins; with no match, the result is null.
        for (Marker marker : map.getMarkers())
            if (marker.getPosition().latitude == latitude && marker.getPosition().longitude == longitude)
                return marker;
        return null;
    }
}
