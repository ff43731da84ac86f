/*
 * Tests the offers screen for one destination, and provides the helpers that the details and
 * destination map tests share. toNice fills in and submits the flight search form and returns the
 * intent for the offers screen; offers opens that intent and waits until the list has an adapter;
 * view taps a row's view button and returns the details intent that tap queues. Network failures
 * are simulated with withoutNetwork, and the screen's response is read from the latest toast.
 * closeAll runs after each test.
 */
package com.valrenex.geniustravel.ui.activity.flight;

import static com.valrenex.geniustravel.ui.activity.flight.FlightSearchActivityTest.close;
import static com.valrenex.geniustravel.ui.activity.flight.FlightSearchActivityTest.closeAll;
import static com.valrenex.geniustravel.ui.activity.flight.FlightSearchActivityTest.drag;
import static com.valrenex.geniustravel.ui.activity.flight.FlightSearchActivityTest.fillForm;
import static com.valrenex.geniustravel.ui.activity.flight.FlightSearchActivityTest.idle;
import static com.valrenex.geniustravel.ui.activity.flight.FlightSearchActivityTest.open;
import static com.valrenex.geniustravel.ui.activity.flight.FlightSearchActivityTest.search;
import static com.valrenex.geniustravel.ui.activity.flight.FlightSearchActivityTest.shownTexts;
import static com.valrenex.geniustravel.ui.activity.flight.FlightSearchActivityTest.withoutNetwork;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;
import com.valrenex.geniustravel.AppTestCase;
import com.valrenex.geniustravel.R;
import com.valrenex.geniustravel.model.flights.FlightDetailList;
import com.valrenex.geniustravel.model.flights.Price;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * The offers to one destination (F9) and the way to an offer's details (F10).
 */
public class FlightOptionActivityTest extends AppTestCase
{
    @After
    public void closeScreens()
    {
        closeAll();
    }

    @Test
    public void offersToTheDestinationAreListed() throws Exception
    {
        FlightOptionActivity activity = offers(toNice());
        StickyListHeadersListView list = (StickyListHeadersListView) activity.findViewById(R.id.list);
        int count = list.getAdapter().getCount();
        assertTrue(count > 3);
        // The header's count must match the adapter exactly, so 12 offers must read "12 flights to
        // Nice Côte d'Azur".
        assertEquals(count + " flights to Nice Côte d'Azur", shownTexts(header(list, R.id.tvFlightOptionHeaderCountResult)));
        String cheapest = shownTexts(row(list, 0));
        // The cheapest row's joined texts must read as an outbound from AMS to NCE and a return
        // from NCE to AMS, each with times and a duration, ending in a whole-euro price and View.
        assertTrue(cheapest, cheapest.matches(".* Out \\d\\d:\\d\\d AMS \\d+h \\d+m \\d\\d:\\d\\d NCE .*"
                + " Return \\d\\d:\\d\\d NCE \\d+h \\d+m \\d\\d:\\d\\d AMS .* €\\d+ View"));

        // The offers screen's own map must pin the airport and open at zoom 10.
        GoogleMap map = ((MapFragment) activity.getFragmentManager().findFragmentById(R.id.mapFlightOption)).getMap();
        Marker pin = map.getMarkers().get(0);
        assertEquals("Nice Côte d'Azur", pin.getTitle());
        assertEquals(43.67, pin.getPosition().latitude, 0.01);
        assertEquals(10, map.getCameraPosition().zoom, 0);
    }

    @Test
    public void directFlightsOnlyAndTheOfferViewedIsTheOneTapped() throws Exception
    {
        FlightOptionActivity activity = offers(toNice());
        StickyListHeadersListView list = (StickyListHeadersListView) activity.findViewById(R.id.list);
        int all = list.getAdapter().getCount();
        ((CheckBox) header(list, R.id.cbDirectFlights)).performClick();
        int direct = list.getAdapter().getCount();
        assertTrue(direct > 0 && direct < all);
        // Every remaining row must show both direct icons; the row's text is the failure message.
        for (int i = 0; i < direct; i++)
            assertFalse(shownTexts(row(list, i)), row(list, i).findViewById(R.id.ivOutbound_direct).getVisibility() != View.VISIBLE
                    || row(list, i).findViewById(R.id.ivRetour_direct).getVisibility() != View.VISIBLE);

        // Viewing the first filtered offer must pass a Price with no stops in either direction,
        // plus at least one booking.
        Intent details = view(activity, 0);

        assertEquals(FlightDetailsActivity.class.getName(), details.getComponent().getClassName());
        Price viewed = details.getParcelableExtra("flight_price_detail");
        assertEquals(0, viewed.getOutbound().getStops().size());
        assertEquals(0, viewed.getReturn().getStops().size());
        assertTrue(((FlightDetailList) details.getParcelableExtra("flight_option_detail")).size() > 0);

        ((CheckBox) header(list, R.id.cbDirectFlights)).performClick();
        // Unticking restores the full, unfiltered count.
        assertEquals(all, list.getAdapter().getCount());
    }

    @Test
    public void closedOffersScreenOpensNoDetails() throws Exception
    {
        Intent toNice = toNice();
        FlightOptionActivity first = offers(toNice);
        // The first screen starts a details request and is closed right after; the second screen's
        // view must still work.
        view(first, 0);
        close(first);

        FlightOptionActivity second = offers(toNice);
        assertEquals(FlightDetailsActivity.class.getName(), view(second, 0).getComponent().getClassName());
        // The closed screen must not have queued anything after it was closed.
        assertNull(shadowOf(first).getNextStartedActivity());
    }

    @Test
    public void offersThatCannotBeHadCloseTheScreen() throws Exception
    {
        // airport to airport opens the offers without a search, whatever the budget
        FlightSearchActivity search = open(FlightSearchActivity.class, null);
        fillForm(search, "amst", "Amsterdam Schiphol", "heath", "London Heathrow", false);
        View slider = search.findViewById(R.id.rangeSeekbar);
        // drag goes from the slider's width minus half its height to x 0; a 400 by 40 slider would
        // be dragged from 380 to 0, pulling the budget down.
        drag(slider, slider.getWidth() - slider.getHeight() / 2f, 0);
        search.findViewById(R.id.searchButton).performClick();
        // The intent is read straight after the click, without waiting.
        final Intent nothingInBudget = shadowOf(search).getNextStartedActivity();

        // The same intent is opened twice: first without a network, expecting the request-failure
        // toast, then with one, expecting the no-results toast; each time the screen must finish.
        withoutNetwork(new Runnable() {
            public void run() {
                closesWith(nothingInBudget, R.string.msg_request_fail);
            }
        });
        closesWith(nothingInBudget, R.string.no_results_found);
    }

    @Test
    public void offerWhoseDetailsFailStaysListed() throws Exception
    {
        final FlightOptionActivity activity = offers(toNice());
        // Without a network, tapping view must show the failure toast while the offers screen
        // stays open and no details screen is queued.
        withoutNetwork(new Runnable() {
            public void run() {
                StickyListHeadersListView list = (StickyListHeadersListView) activity.findViewById(R.id.list);
                row(list, 0).findViewById(R.id.tvFlightView).performClick();
                waitUntil("the failure message", new Callable<Boolean>() {
                    public Boolean call() {
                        return activity.getString(R.string.msg_request_fail).equals(ShadowToast.getTextOfLatestToast());
                    }
                });
            }
        });
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    // ---- helpers, shared with the details and destination map tests ----

    /** The offers screen that a search from the city of Amsterdam to Nice airport opens. */
    static Intent toNice() throws Exception
    {
        FlightSearchActivity search = open(FlightSearchActivity.class, null);
        // The origin is the lookup row named "Amsterdam", the destination the row named "Nice Côte
        // d'Azur".
        fillForm(search, "amst", "Amsterdam", "nice", "Nice Côte d'Azur", false);
        Intent intent = search(search);
        // Fails early if the search queued anything other than the offers screen.
        assertEquals(FlightOptionActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Opens the offers screen and waits for its offers. */
    static FlightOptionActivity offers(Intent intent) throws Exception
    {
        final FlightOptionActivity activity = open(FlightOptionActivity.class, intent);
        waitFor("the offers", new Callable<Boolean>() {
            public Boolean call() {
                // The offers count as loaded once the list has an adapter.
                return ((StickyListHeadersListView) activity.findViewById(R.id.list)).getAdapter() != null;
            }
        });
        return activity;
    }

    /** Taps "view" on the offer row; returns the screen that opens. */
    static Intent view(final FlightOptionActivity activity, int position) throws Exception
    {
        StickyListHeadersListView list = (StickyListHeadersListView) activity.findViewById(R.id.list);
        row(list, position).findViewById(R.id.tvFlightView).performClick();
        waitFor("the offer's details", new Callable<Boolean>() {
            public Boolean call() {
                // Peeks first so the intent stays queued until the wait ends, then takes it off
                // the queue.
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        return shadowOf(activity).getNextStartedActivity();
    }

    static View row(StickyListHeadersListView list, int position)
    {
        // Inflates a new view for the row each call, with no recycled view, parented to the plain
        // ListView wrapped inside the sticky-header list.
        return list.getAdapter().getView(position, null, list.getWrappedList());
    }

    private static View header(StickyListHeadersListView list, int id)
    {
        // Idles first so the header is in place; fails with the view id when the list holds no
        // such view.
        idle();
        View view = list.findViewById(id);
        if (view == null)
            throw new AssertionError("no header view " + id);
        return view;
    }

    private static void closesWith(Intent intent, final int message)
    {
        final FlightOptionActivity activity = open(FlightOptionActivity.class, intent);
        waitUntil("the message " + activity.getString(message), new Callable<Boolean>() {
            public Boolean call() {
                return activity.getString(message).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // Opens a new offers screen for the intent, waits for the toast with the given message,
        // then requires the activity to be finishing.
        assertTrue(activity.isFinishing());
    }

    private static void waitUntil(String what, Callable<Boolean> condition)
    {
        try
        {
            // waitFor's checked exception is rethrown as a RuntimeException, so this can be called
            // from Runnable.run and Callable bodies inside withoutNetwork.
            waitFor(what, condition);
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }
}
