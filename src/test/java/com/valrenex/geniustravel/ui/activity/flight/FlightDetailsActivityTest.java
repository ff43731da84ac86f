/*
 * Checks the flight details screen for an offer to Nice, chosen by details according to whether
 * its outbound and return are flown by the same operators. With the same operators, expanding the
 * outbound shows one child per leg, and booking starts one browser intent. With different
 * operators, booking hides the details fragment and shows a list of separate bookings, each with
 * its own URL, and back returns to the details without finishing the activity. mShown keeps the
 * intent that opened the screen, so tests can compare the views with the Price and
 * FlightDetailList it carries.
 */
package com.valrenex.geniustravel.ui.activity.flight;

import static com.valrenex.geniustravel.ui.activity.flight.FlightOptionActivityTest.offers;
import static com.valrenex.geniustravel.ui.activity.flight.FlightOptionActivityTest.toNice;
import static com.valrenex.geniustravel.ui.activity.flight.FlightOptionActivityTest.view;
import static com.valrenex.geniustravel.ui.activity.flight.FlightSearchActivityTest.closeAll;
import static com.valrenex.geniustravel.ui.activity.flight.FlightSearchActivityTest.day;
import static com.valrenex.geniustravel.ui.activity.flight.FlightSearchActivityTest.idle;
import static com.valrenex.geniustravel.ui.activity.flight.FlightSearchActivityTest.open;
import static com.valrenex.geniustravel.ui.activity.flight.FlightSearchActivityTest.shownTexts;
import static com.valrenex.geniustravel.ui.activity.flight.FlightSearchActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.valrenex.geniustravel.AppTestCase;
import com.valrenex.geniustravel.R;
import com.valrenex.geniustravel.model.flights.FlightDetailList;
import com.valrenex.geniustravel.model.flights.Price;

import org.junit.After;
import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Locale;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * An offer's legs and its booking (F10), as one booking or one booking a part.
 */
public class FlightDetailsActivityTest extends AppTestCase
{
    /**
     * Set by details before the screen is opened; each test reads its extras afterwards.
     */
    private Intent mShown;

    @After
    public void closeScreens()
    {
        closeAll();
    }

    @Test
    public void legsAreShownAndBookedAtOnce() throws Exception
    {
        FlightDetailsActivity activity = details(true);
        Price price = mShown.getParcelableExtra("flight_price_detail");
        FlightDetailList bookings = mShown.getParcelableExtra("flight_option_detail");
        assertEquals("Amsterdam Schiphol - Nice Côte d'Azur", text(activity, R.id.tvFlightOptionHeaderCountResult));
        View detail = activity.getFragmentManager().findFragmentByTag("tag_flight_detail").getView();
        // Dates are formatted with the UK locale and upper-cased to match the shown text; the
        // outbound is expected on day(30) and the return on day(37).
        SimpleDateFormat date = new SimpleDateFormat("EEE dd MMM yyyy", Locale.UK);
        assertEquals(date.format(day(30).getTime()).toUpperCase(), shownTexts(detail.findViewById(R.id.tvOutboundDate)));
        assertEquals(date.format(day(37).getTime()).toUpperCase(), shownTexts(detail.findViewById(R.id.tvRetourFlightDate)));

        // After the expand tap and an idle, the outbound container must hold one child per leg of
        // the first booking's outbound plan.
        detail.findViewById(R.id.ivFlightOutboundDetail).performClick();
        idle();
        ViewGroup legs = (ViewGroup) detail.findViewById(R.id.llFlightOutboundDetail);
        assertEquals(bookings.get(0).getOutboundFlightPlan().size(), legs.getChildCount());
        // The shown texts are the assertion message, so a failure prints what was on screen.
        assertTrue(shownTexts(legs), shownTexts(legs).contains(price.getOutbound().getDeparturePlace().getName()));

        detail.findViewById(R.id.tvFlightBook).performClick();

        // A single-booking offer opens its booking URL directly in a browser intent.
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(bookings.get(0).getBookingUrl(), browser.getDataString());
    }

    @Test
    public void partsFlownByOtherAirlinesAreBookedApart() throws Exception
    {
        FlightDetailsActivity activity = details(false);
        FlightDetailList bookings = mShown.getParcelableExtra("flight_option_detail");
        // The offer with differing operators carries two bookings.
        assertEquals(2, bookings.size());
        Fragment detail = activity.getFragmentManager().findFragmentByTag("tag_flight_detail");
        detail.getView().findViewById(R.id.tvFlightBook).performClick();
        idle();

        // Booking swaps the fragments: the details are hidden and the multi-book list is shown in
        // their place.
        Fragment parts = activity.getFragmentManager().findFragmentByTag("tag_flight_multi_book");
        assertTrue(detail.isHidden());
        ListView list = (ListView) parts.getView().findViewById(R.id.lvFlightMultiBook);
        assertEquals(2, list.getAdapter().getCount());
        // the second row drawn on the first one's view, as when the list scrolls
        View second = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
        assertTrue(shownTexts(second), shownTexts(second).contains("NCE-"));
        // The count must equal the second booking's legs in both directions alone, so legs left
        // over from the recycled first row would make it fail.
        assertEquals(bookings.get(1).getOutboundFlightPlan().size() + bookings.get(1).getReturnFlightPlan().size(),
                ((ViewGroup) second.findViewById(R.id.llMultiBookDetail)).getChildCount());
        second.findViewById(R.id.tvMultiBook).performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(bookings.get(1).getBookingUrl(), browser.getDataString());

        // Back from the list must restore the details rather than leave the screen.
        activity.onBackPressed();
        idle();
        assertFalse(detail.isHidden());
        assertTrue(parts.isHidden());
        assertFalse(activity.isFinishing());

        // booking again hides the details again
        detail.getView().findViewById(R.id.tvFlightBook).performClick();
        idle();
        assertTrue(detail.isHidden());
    }

    /** Views the first offer to Nice whose two ways are flown by the same airlines, or by others. */
    private FlightDetailsActivity details(boolean sameAirlines) throws Exception
    {
        FlightOptionActivity offers = offers(toNice());
        StickyListHeadersListView list = (StickyListHeadersListView) offers.findViewById(R.id.list);
        // Walks the offers in list order and returns the first whose outbound and return operator
        // strings are equal, or differ when sameAirlines is false.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
        {
            Price price = (Price) list.getAdapter().getItem(i);
            boolean same = price.getOutbound().getOperatorsAsString().equals(price.getReturn().getOperatorsAsString());
            if (same == sameAirlines)
            {
                // mShown is set before the screen opens, so the caller can read the same intent's
                // extras.
                mShown = view(offers, i);
                return open(FlightDetailsActivity.class, mShown);
            }
        }
        // Reached only when no offer in the list matches, which fails the test.
        throw new AssertionError("no such offer");
    }
}
