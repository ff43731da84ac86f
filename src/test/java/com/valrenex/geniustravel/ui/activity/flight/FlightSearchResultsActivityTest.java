/*
 * Robolectric tests of the results screen reached by a search with no destination. Each test runs
 * a real search through FlightSearchActivityTest's form helpers, then opens the results screen
 * itself from the Intent that search started. The found destinations are read from
 * FlightSearchResultsSingleton, and rows and markers are located by a name's index in that list. A
 * selection is checked through the next started Intent: an offers screen after an airport
 * departure, a browser view after a country departure. The shared closeAll tears down both screens
 * after every test.
 */
package com.valrenex.geniustravel.ui.activity.flight;

import static com.valrenex.geniustravel.ui.activity.flight.FlightSearchActivityTest.closeAll;
import static com.valrenex.geniustravel.ui.activity.flight.FlightSearchActivityTest.day;
import static com.valrenex.geniustravel.ui.activity.flight.FlightSearchActivityTest.fillForm;
import static com.valrenex.geniustravel.ui.activity.flight.FlightSearchActivityTest.idle;
import static com.valrenex.geniustravel.ui.activity.flight.FlightSearchActivityTest.open;
import static com.valrenex.geniustravel.ui.activity.flight.FlightSearchActivityTest.search;
import static com.valrenex.geniustravel.ui.activity.flight.FlightSearchActivityTest.shownTexts;
import static com.valrenex.geniustravel.ui.activity.flight.FlightSearchActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;
import com.valrenex.geniustravel.AppTestCase;
import com.valrenex.geniustravel.R;
import com.valrenex.geniustravel.model.flights.Flights;
import com.valrenex.geniustravel.util.FlightSearchResultsSingleton;

import org.junit.After;
import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * The destinations found by a search to anywhere (F8), as a list and as a map.
 */
public class FlightSearchResultsActivityTest extends AppTestCase
{
    @After
    public void closeScreens()
    {
        closeAll();
    }

    @Test
    public void listedDestinationOpensItsOffers() throws Exception
    {
        FlightSearchResultsActivity activity = results("amst", "Amsterdam Schiphol");
        List<Flights> found = FlightSearchResultsSingleton.getInstance().getFlights();
        // The header is the singleton list's size followed by " destinations found".
        assertEquals(found.size() + " destinations found", text(activity, R.id.tvDestinationCountResult));
        // UK English dates, upper-cased, for the days 30 and 37 ahead that fillForm picked.
        SimpleDateFormat date = new SimpleDateFormat("EEE dd MMM yyyy", Locale.UK);
        assertEquals(date.format(day(30).getTime()).toUpperCase(), text(activity, R.id.tvDestinationOutDate));
        assertEquals(date.format(day(37).getTime()).toUpperCase(), text(activity, R.id.tvDestinationReturnDate));

        // The list fragment's root view is the ListView itself.
        ListView list = (ListView) activity.getFragmentManager().findFragmentByTag("tag_list_flight").getView();
        // A position in the singleton list is used as an adapter position, so the list must show
        // destinations in the same order. The startsWith check on the whole list's text means
        // London is the first row.
        int london = indexOf(found, "London");
        assertTrue(shownTexts(list), shownTexts(list).startsWith("London, United Kingdom €"));
        list.performItemClick(list.getAdapter().getView(london, null, list), london, london);

        Intent offers = shadowOf(activity).getNextStartedActivity();
        assertEquals(FlightOptionActivity.class.getName(), offers.getComponent().getClassName());
        assertEquals("LOND", ((Flights) offers.getParcelableExtra("flight_option")).getSkyScannerCode());
    }

    @Test
    public void destinationOnTheMapOpensItsOffers() throws Exception
    {
        FlightSearchResultsActivity activity = results("amst", "Amsterdam Schiphol");
        // llListMap shows the map and llList the list. Going to the list and back checks that the
        // list fragment ends up hidden again, not left showing.
        activity.findViewById(R.id.llListMap).performClick();
        idle();
        // back to the list and to the map again: the list hides each time
        activity.findViewById(R.id.llList).performClick();
        idle();
        activity.findViewById(R.id.llListMap).performClick();
        idle();
        assertTrue(activity.getFragmentManager().findFragmentByTag("tag_list_flight").isHidden());

        List<Flights> found = FlightSearchResultsSingleton.getInstance().getFlights();
        MapFragment map = (MapFragment) activity.getFragmentManager().findFragmentByTag("tag_map_flight");
        // One marker per destination. tapMarker relies on the markers being in the same order as
        // the singleton list.
        assertEquals(found.size(), map.getMap().getMarkers().size());
        int rome = indexOf(found, "Rome");
        View window = tapMarker(map, rome);
        assertTrue(shownTexts(window), shownTexts(window).startsWith("Rome €"));
        // Clicking the info window opens the offers for that marker's destination.
        window.performClick();

        Intent offers = shadowOf(activity).getNextStartedActivity();
        assertEquals(FlightOptionActivity.class.getName(), offers.getComponent().getClassName());
        assertEquals("ROME", ((Flights) offers.getParcelableExtra("flight_option")).getSkyScannerCode());
    }

    @Test
    public void destinationFromACountryOpensTheReferralSite() throws Exception
    {
        // A country departure turns each result into a referral address.
        FlightSearchResultsActivity activity = results("netherl", "Netherlands");
        List<Flights> found = FlightSearchResultsSingleton.getInstance().getFlights();
        ListView list = (ListView) activity.getFragmentManager().findFragmentByTag("tag_list_flight").getView();
        int paris = indexOf(found, "Paris");
        list.performItemClick(list.getAdapter().getView(paris, null, list), paris, paris);

        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The browser receives the destination's own url unchanged.
        assertEquals(found.get(paris).getUrl(), browser.getDataString());
        assertTrue(browser.getDataString(), browser.getDataString().contains("/NL/PARI/"));
    }

    /** Searches anywhere from the departure and opens the results screen the search starts. */
    private static FlightSearchResultsActivity results(String from, String fromName) throws Exception
    {
        // Robolectric only records the Intent a search starts, so the results screen is opened
        // from it here, which also registers it for teardown.
        FlightSearchActivity search = open(FlightSearchActivity.class, null);
        fillForm(search, from, fromName, null, null, false);
        Intent intent = search(search);
        assertEquals(FlightSearchResultsActivity.class.getName(), intent.getComponent().getClassName());
        return open(FlightSearchResultsActivity.class, intent);
    }

    private static int indexOf(List<Flights> flights, String name)
    {
        for (int i = 0; i < flights.size(); i++)
            if (flights.get(i).getName().equals(name))
                return i;
        // Fails the test and lists the destinations, rather than returning a missing index.
        throw new AssertionError(name + " not found in " + flights);
    }

    /** Taps the map where the marker is; returns the info window shown. */
    static View tapMarker(MapFragment fragment, int index)
    {
        GoogleMap map = fragment.getMap();
        Marker marker = map.getMarkers().get(index);
        // The marker's map position is projected to screen pixels, and a press and lift at that
        // point go to the map's view as a tap.
        Point point = map.getProjection().toScreenLocation(marker.getPosition());
        ViewGroup mapView = (ViewGroup) fragment.getView();
        long now = SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, point.x, point.y, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, point.x, point.y, 0));
        idle();
        // The info window is taken to be the last child added to the map view.
        return mapView.getChildAt(mapView.getChildCount() - 1);
    }
}
