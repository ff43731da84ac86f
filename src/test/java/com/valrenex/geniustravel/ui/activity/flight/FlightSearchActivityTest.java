/*
 * Robolectric tests of the flight search form, each starting the screen through open, which
 * records its controller in OPENED so the @After hook can tear every screen down in reverse order.
 * Tests drive the form as a user would: a tap opens a dialog fragment tagged "dialog", the helpers
 * set a picker or type a query in it, then the main looper is idled so posted work and fragment
 * transactions run. Lookups and searches can reach the backend, so their outcome is awaited with
 * waitFor on a condition rather than a single idle. Search outcomes are read back from the next
 * started Intent and from FlightSearchResultsSingleton, and the static helpers are also imported
 * by the results screen's tests.
 */
package com.valrenex.geniustravel.ui.activity.flight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.valrenex.geniustravel.AppTestCase;
import com.valrenex.geniustravel.R;
import com.valrenex.geniustravel.model.flights.Flights;
import com.valrenex.geniustravel.model.flights.GeniusFlight;
import com.valrenex.geniustravel.util.FlightSearchResultsSingleton;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

/**
 * The flight search form (F1-F7): departure, destination, dates, passengers, budget and the search
 * itself, against stubs/backend. Its static helpers drive the form for the other flight screens'
 * tests too.
 */
public class FlightSearchActivityTest extends AppTestCase
{
    /**
     * Controllers of every screen opened through open, in opening order. The list is static so
     * helpers called from other test classes share it, and closeAll empties it after each test so
     * no activity carries over into the next.
     */
    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    @After
    public void closeScreens()
    {
        // JUnit runs this even when an assertion failed, so screens and their listeners never
        // outlive the test.
        closeAll();
    }

    @Test
    public void departureIsChosenByName() throws Exception
    {
        FlightSearchActivity activity = open(FlightSearchActivity.class, null);
        // The rows show a suffix such as "Airport" or "City" that the item's own string lacks;
        // pick and row match on the item's string, the assertions on the shown text.
        ListView list = lookup(activity, R.id.tvDeparture, "amst", "Amsterdam Schiphol");
        assertTrue(shownTexts(list).contains("Amsterdam Schiphol Airport"));
        assertTrue(shownTexts(list).contains("Amsterdam City"));
        pick(list, "Amsterdam Schiphol");
        assertEquals("Amsterdam Schiphol", text(activity, R.id.tvDeparture));
    }

    @Test
    public void departureComesFromTheCurrentLocation() throws Exception
    {
        // Fine-location permission and a GPS fix are set up before the screen starts, so a
        // location is already available when the screen asks for one.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(52.37);
        here.setLongitude(4.89);
        here.setAccuracy(20);
        here.setTime(System.currentTimeMillis());
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).simulateLocation(here);
        final FlightSearchActivity activity = open(FlightSearchActivity.class, null);

        activity.findViewById(R.id.ivCurrentLocation).performClick();

        // Finding the nearest airport is asynchronous, so the departure field is polled until it
        // reads the airport name.
        waitFor("the nearest airport", new Callable<Boolean>() {
            public Boolean call() {
                return text(activity, R.id.tvDeparture).equals("Amsterdam Schiphol");
            }
        });
    }

    @Test
    public void theLocationHintMakesWayForTwoLettersEachTime()
    {
        FlightSearchActivity activity = open(FlightSearchActivity.class, null);
        activity.findViewById(R.id.tvDeparture).performClick();
        idle();
        TextView lookup = (TextView) dialog(activity).findViewById(R.id.lookup);
        View hint = dialog(activity).findViewById(R.id.tvLocationHint);
        // Two letters hide the hint only after the lookup's delay has passed, hence the one-second
        // idle. Dropping to one letter shows the hint again immediately, with no idling, and
        // retyping hides it once more.
        lookup.setText("am");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, hint.getVisibility());
        lookup.setText("a");
        assertEquals(View.VISIBLE, hint.getVisibility());
        lookup.setText("am");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, hint.getVisibility());
    }

    @Test
    public void destinationIsAnAirportOrAnywhere() throws Exception
    {
        FlightSearchActivity activity = open(FlightSearchActivity.class, null);
        ListView list = lookup(activity, R.id.tvDestination, "lon", "London Heathrow");
        // only airports can be destinations: the city London is not offered
        assertTrue(shownTexts(list).contains("London Gatwick Airport"));
        assertFalse(shownTexts(list).contains("London City"));
        pick(list, "London Heathrow");
        assertEquals("London Heathrow", text(activity, R.id.tvDestination));

        activity.findViewById(R.id.tvDestination).performClick();
        idle();
        // The surprise button leaves the destination empty, which is also what fillForm does when
        // no destination is given.
        dialog(activity).findViewById(R.id.btnSurprise).performClick();
        idle();
        assertEquals("", text(activity, R.id.tvDestination));
    }

    @Test
    public void datesAreChosenAsDaysOrMonths()
    {
        FlightSearchActivity activity = open(FlightSearchActivity.class, null);
        // Return is one week after departure: 30 and 37 days from today, both at local midnight.
        Calendar out = day(30);
        Calendar back = day(37);
        pickDate(activity, R.id.gtDateViewCheckIn, out, false);
        pickDate(activity, R.id.gtDateViewCheckOut, back, false);
        // Day mode shows the day of month, short weekday and short month, upper-cased, as dayShown
        // builds it.
        assertEquals(dayShown(out), shownTexts(activity.findViewById(R.id.gtDateViewCheckIn)));
        assertEquals(dayShown(back), shownTexts(activity.findViewById(R.id.gtDateViewCheckOut)));

        // Picking again with wholeMonth set switches both fields to month mode, shown as short
        // month and year.
        pickDate(activity, R.id.gtDateViewCheckIn, out, true);
        pickDate(activity, R.id.gtDateViewCheckOut, back, true);
        assertEquals(monthShown(out), shownTexts(activity.findViewById(R.id.gtDateViewCheckIn)));
        assertEquals(monthShown(back), shownTexts(activity.findViewById(R.id.gtDateViewCheckOut)));

        // a rotation keeps the months
        activity = (FlightSearchActivity) OPENED.get(0).recreate().get();
        assertEquals(monthShown(back), shownTexts(activity.findViewById(R.id.gtDateViewCheckOut)));
    }

    @Test
    public void datesInAnotherModeOrOutOfOrderAreCleared()
    {
        FlightSearchActivity activity = open(FlightSearchActivity.class, null);
        // The hint an empty date field shows.
        String empty = activity.getString(R.string.travel_empty);
        pickDate(activity, R.id.gtDateViewCheckIn, day(30), false);
        pickDate(activity, R.id.gtDateViewCheckOut, day(37), false);

        // the return date can't be picked before the departure date
        activity.findViewById(R.id.gtDateViewCheckOut).performClick();
        idle();
        DatePicker picker = (DatePicker) dialog(activity).findViewById(R.id.datePicker);
        // The minimum is the departure day at midnight. day() zeroes the time fields so both
        // values compare equal; an unzeroed Calendar would differ by the time of day.
        assertEquals(day(30).getTimeInMillis(), picker.getMinDate());
        // Done without touching the picker leaves the return date as it was.
        dialog(activity).findViewById(R.id.llDatePickerDone).performClick();
        idle();

        // Moving departure to day 40, past the return on day 37, clears the return date.
        pickDate(activity, R.id.gtDateViewCheckIn, day(40), false);
        assertEquals(empty, hint(activity, R.id.gtDateViewCheckOut));

        // A return chosen in month mode while departure is in day mode clears the departure, so
        // the two fields never mix modes.
        pickDate(activity, R.id.gtDateViewCheckOut, day(45), true);
        assertEquals(empty, hint(activity, R.id.gtDateViewCheckIn));
    }

    @Test
    public void passengersAreCounted()
    {
        FlightSearchActivity activity = open(FlightSearchActivity.class, null);
        // The adult picker offers up to 9. Once 3 adults are chosen the child picker offers up to
        // 6, which is nine seats minus the adults.
        assertEquals(9, choosePassengers(activity, R.id.tvPassengerAdult, 3).getMaxValue());
        assertEquals(6, choosePassengers(activity, R.id.tvPassengerChild, 2).getMaxValue());
        assertEquals("3", text(activity, R.id.tvPassengerAdult));
        assertEquals("2", text(activity, R.id.tvPassengerChild));
        assertEquals("0", text(activity, R.id.tvPassengerBaby));
    }

    @Test
    public void babiesStayWithinTheAdultsAndTheTotal()
    {
        FlightSearchActivity activity = open(FlightSearchActivity.class, null);
        choosePassengers(activity, R.id.tvPassengerAdult, 3);
        // at most one baby per adult
        assertEquals(3, choosePassengers(activity, R.id.tvPassengerBaby, 3).getMaxValue());
        // Dropping to 2 adults lowers the 3 babies already chosen to 2.
        choosePassengers(activity, R.id.tvPassengerAdult, 2);
        assertEquals("2", text(activity, R.id.tvPassengerBaby));
        // nine seats in all: 2 adults and 2 babies leave 5 children
        assertEquals(5, choosePassengers(activity, R.id.tvPassengerChild, 0).getMaxValue());
        // The adult picker's minimum is 1.
        assertEquals(1, choosePassengers(activity, R.id.tvPassengerAdult, 2).getMinValue());
    }

    @Test
    public void budgetLimitsTheDestinationsFound() throws Exception
    {
        FlightSearchActivity activity = open(FlightSearchActivity.class, null);
        // With no destination given, this is a search to anywhere.
        fillForm(activity, "amst", "Amsterdam Schiphol", null, null, false);
        View slider = activity.findViewById(R.id.rangeSeekbar);
        // The maximum knob starts at the right end, inset by half the slider's height, which the
        // test takes as the knob's radius. For a slider 1000 px wide and 60 px high, the press
        // lands at 970 and drags to 300.
        float maxKnob = slider.getWidth() - slider.getHeight() / 2f;
        drag(slider, maxKnob, slider.getWidth() * 0.3f);
        String range = text(activity, R.id.tvBudgetRange);
        // The tooltip reads "€0 - €N", and the number after the last euro sign is the new upper
        // limit: "€0 - €120" gives 120.
        int max = Integer.parseInt(range.substring(range.lastIndexOf('€') + 1));
        assertTrue(range, range.startsWith("€0 - €") && max < 400);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvBudgetRange).getVisibility());
        // the tooltip fades out a while after the knob is let go
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.GONE, activity.findViewById(R.id.tvBudgetRange).getVisibility());
        // a switch to rupees and back keeps the budget
        chooseCurrency(activity, 5);
        chooseCurrency(activity, 0);

        Intent results = search(activity);

        assertEquals(FlightSearchResultsActivity.class.getName(), results.getComponent().getClassName());
        // The GeniusFlight extra carries the form's criteria, and its max price must equal the
        // limit the tooltip showed.
        GeniusFlight search = results.getParcelableExtra("genius_flight");
        assertEquals(max, (int) search.getMaxPrice());
        // Found destinations are read from the shared singleton, not the Intent. More than one
        // must remain, and each must be within the budget.
        ArrayList<Flights> found = FlightSearchResultsSingleton.getInstance().getFlights();
        assertTrue(found.size() > 1);
        for (Flights flight : found)
            assertTrue(flight.getName() + " " + flight.getPrice(), flight.getPrice() <= max);
    }

    @Test
    public void searchAnywhereListsTheDestinations() throws Exception
    {
        FlightSearchActivity activity = open(FlightSearchActivity.class, null);
        fillForm(activity, "amst", "Amsterdam Schiphol", null, null, false);
        choosePassengers(activity, R.id.tvPassengerAdult, 2);

        Intent results = search(activity);

        assertEquals(FlightSearchResultsActivity.class.getName(), results.getComponent().getClassName());
        GeniusFlight search = results.getParcelableExtra("genius_flight");
        // The airport picked as departure is sent by its three-letter code.
        assertEquals("AMS", search.getLocationId());
        assertEquals(2, search.getPassengerAdult());
        assertTrue(FlightSearchResultsSingleton.getInstance().getFlights().size() > 5);
    }

    @Test
    public void searchToADestinationOpensItsOffers() throws Exception
    {
        // airport to airport: straight to the offers, no search call
        FlightSearchActivity activity = open(FlightSearchActivity.class, null);
        fillForm(activity, "amst", "Amsterdam Schiphol", "heath", "London Heathrow", false);
        // A plain click is enough here because no search call is made, so the started activity is
        // already recorded and no waiting is needed.
        activity.findViewById(R.id.searchButton).performClick();
        Intent offers = shadowOf(activity).getNextStartedActivity();
        assertEquals(FlightOptionActivity.class.getName(), offers.getComponent().getClassName());
        // The flight_option extra holds a Flights whose code is the destination airport's code.
        assertEquals("LHR", ((Flights) offers.getParcelableExtra("flight_option")).getSkyScannerCode());

        // from a city the search finds the one destination, with its position
        activity = open(FlightSearchActivity.class, null);
        // "Amsterdam" is the city row from the same lookup, so this search goes through the
        // backend and search() has to wait for it.
        fillForm(activity, "amst", "Amsterdam", "heath", "London Heathrow", false);
        offers = search(activity);
        assertEquals(FlightOptionActivity.class.getName(), offers.getComponent().getClassName());
        Flights destination = offers.getParcelableExtra("flight_option");
        assertEquals("LHR", destination.getSkyScannerCode());
        // The destination found this way carries a position and a price, which the
        // airport-to-airport case above does not check.
        assertEquals(51.47, destination.getLatitude(), 0.01);
        assertTrue(destination.getPrice() > 0);
    }

    @Test
    public void wholeMonthsToADestinationOpenTheReferralSite() throws Exception
    {
        FlightSearchActivity activity = open(FlightSearchActivity.class, null);
        // wholeMonths is true, so both dates are in month mode.
        fillForm(activity, "amst", "Amsterdam Schiphol", "heath", "London Heathrow", true);
        activity.findViewById(R.id.searchButton).performClick();

        // Month mode skips the search and opens a browser view. Its address embeds the departure
        // and destination codes and both months formatted as yyyy-MM.
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        SimpleDateFormat month = new SimpleDateFormat("yyyy-MM", Locale.US);
        assertEquals("http://partners.api.skyscanner.net/apiservices/referral/v1.0/NL/EUR/en-GB/AMS/LHR/"
                        + month.format(day(30).getTime()) + "/" + month.format(day(37).getTime())
                        + "/?apikey=YOUR_SKYSCANNER_API_KEY", browser.getDataString());
    }

    @Test
    public void singleResultFromACountryOpensTheReferralSite() throws Exception
    {
        FlightSearchActivity activity = open(FlightSearchActivity.class, null);
        // A country as departure, with a single destination found, leads to the referral address
        // rather than an offers screen.
        fillForm(activity, "netherl", "Netherlands", "heath", "London Heathrow", false);

        Intent browser = search(activity);

        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The path holds the country code NL followed by the destination code.
        assertTrue(browser.getDataString(), browser.getDataString().contains("/NL/LHR/"));
    }

    @Test
    public void incompleteFormIsNotSearched()
    {
        FlightSearchActivity activity = open(FlightSearchActivity.class, null);
        // Departure and destination are both empty, yet the expected alert is the destination's
        // validation message.
        pickDate(activity, R.id.gtDateViewCheckIn, day(30), false);
        activity.findViewById(R.id.searchButton).performClick();
        idle();

        // Nothing is started; the alert is read from the fragment that alertText looks up.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.validation_flight_destination), alertText(activity));
    }

    @Test
    public void searchWithoutResultsOrNetworkSaysSo() throws Exception
    {
        final FlightSearchActivity activity = open(FlightSearchActivity.class, null);
        fillForm(activity, "amst", "Amsterdam Schiphol", null, null, false);
        View slider = activity.findViewById(R.id.rangeSeekbar);
        // Dragging the maximum knob all the way to 0 leaves a budget that no destination meets.
        drag(slider, slider.getWidth() - slider.getHeight() / 2f, 0);
        activity.findViewById(R.id.searchButton).performClick();
        waitFor("the no-results message", new Callable<Boolean>() {
            public Boolean call() {
                return activity.getString(R.string.no_results_found).equals(alertText(activity));
            }
        });
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Without the network the failure appears as a toast, not as the alert dialog.
        // Runnable.run cannot throw checked exceptions, so anything waitFor throws is rethrown
        // unchecked and still fails the test.
        withoutNetwork(new Runnable() {
            public void run() {
                activity.findViewById(R.id.searchButton).performClick();
                try {
                    waitFor("the failure message", new Callable<Boolean>() {
                        public Boolean call() {
                            return activity.getString(R.string.msg_request_fail).equals(ShadowToast.getTextOfLatestToast());
                        }
                    });
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    // ---- helpers, shared with the other flight screens' tests ----

    static <T extends Activity> T open(Class<T> type, Intent intent)
    {
        // setup takes the activity through create, start and resume and makes it visible, so its
        // views can be found and clicked at once. Registering the controller lets closeAll or
        // close tear the screen down later.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        OPENED.add(controller);
        return controller.get();
    }

    /** Leaves every screen opened, as a user leaving the app would, so none keeps listening. */
    static void closeAll()
    {
        // Destroying in reverse order takes the most recently opened screens down first, as
        // backing out of a stack would. The idle afterwards runs anything the teardown posted.
        for (int i = OPENED.size() - 1; i >= 0; i--)
            OPENED.get(i).pause().stop().destroy();
        OPENED.clear();
        idle();
    }

    /** Leaves the screen, as Back would. */
    static void close(Activity activity)
    {
        // Only the first controller holding the activity is removed. Returning straight after the
        // remove stops the loop before it goes on over a modified list. An activity not opened
        // through open is left alone.
        for (ActivityController<?> controller : OPENED)
        {
            if (controller.get() == activity)
            {
                OPENED.remove(controller);
                controller.pause().stop().destroy();
                idle();
                return;
            }
        }
    }

    static void idle()
    {
        // Runs every task already due on the main looper without moving the clock. Delayed work,
        // such as the lookup's wait after typing, needs idleFor instead.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Fills departure, optional destination and dates (30 and 37 days ahead). */
    static void fillForm(FlightSearchActivity activity, String from, String fromName, String to, String toName,
                         boolean wholeMonths) throws Exception
    {
        // Departure is always set, and the lookup must contain a row whose item string is exactly
        // fromName.
        pick(lookup(activity, R.id.tvDeparture, from, fromName), fromName);
        if (to != null)
            pick(lookup(activity, R.id.tvDestination, to, toName), toName);
        // Both dates use the same mode, because the form clears a date chosen in the other mode.
        pickDate(activity, R.id.gtDateViewCheckIn, day(30), wholeMonths);
        pickDate(activity, R.id.gtDateViewCheckOut, day(37), wholeMonths);
    }

    /** Taps search and returns the screen or browser it opens. */
    static Intent search(final FlightSearchActivity activity) throws Exception
    {
        // A search may call the backend, so the started Intent is awaited with peek, which leaves
        // it queued. It is then taken with get, so later checks for a next started activity begin
        // from an empty queue.
        activity.findViewById(R.id.searchButton).performClick();
        waitFor("the search to open a screen", new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Opens the lookup of the field, types the query and waits for the named row. */
    static ListView lookup(Activity activity, int field, String query, final String name) throws Exception
    {
        // idle lets the dialog fragment's transaction commit before the fragment is looked up by
        // its tag.
        activity.findViewById(field).performClick();
        idle();
        // Precondition: activity must be a FlightSearchActivity, or the cast throws
        // ClassCastException.
        Dialog dialog = dialog((FlightSearchActivity) activity);
        ((TextView) dialog.findViewById(R.id.lookup)).setText(query);
        // the lookup waits 400 ms after the last key
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Results can arrive after a network reply, later than the typing delay, so the list is
        // polled until the named row exists.
        final ListView list = (ListView) dialog.findViewById(R.id.lvResults);
        waitFor("lookup results for " + query, new Callable<Boolean>() {
            public Boolean call() {
                return row(list, name) >= 0;
            }
        });
        return list;
    }

    static void pick(ListView list, String name)
    {
        // Precondition: name must be in the adapter, which lookup ensures. The position is also
        // passed as the row id to the click listener.
        int position = row(list, name);
        // The row view is built fresh from the adapter rather than taken from the list's children,
        // so a row that has not been laid out can still be clicked.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    private static int row(ListView list, String name)
    {
        // Matches the item's toString exactly, not the row's visible text, and returns the first
        // match; null items are skipped.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
        {
            Object item = list.getAdapter().getItem(i);
            if (item != null && name.equals(item.toString()))
                return i;
        }
        return -1;
    }

    static Dialog dialog(FlightSearchActivity activity)
    {
        // Support-library fragments only; chooseCurrency and alertText use the framework
        // FragmentManager instead. The result is null if the fragment exists but has no dialog
        // yet, and the call throws NullPointerException if no fragment has the tag.
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
    }

    static void pickDate(FlightSearchActivity activity, int field, Calendar date, boolean wholeMonth)
    {
        activity.findViewById(field).performClick();
        idle();
        Dialog dialog = dialog(activity);
        ((DatePicker) dialog.findViewById(R.id.datePicker)).updateDate(date.get(Calendar.YEAR),
                date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        // wholeMonth picks llOffOption, otherwise llOnOption. The option is clicked before Done so
        // that Done applies it together with the date.
        dialog.findViewById(wholeMonth ? R.id.llOffOption : R.id.llOnOption).performClick();
        dialog.findViewById(R.id.llDatePickerDone).performClick();
        idle();
    }

    /** Sets the count in the passenger picker of the field; returns the picker as it was offered. */
    static NumberPicker choosePassengers(FlightSearchActivity activity, int field, int count)
    {
        activity.findViewById(field).performClick();
        idle();
        Dialog dialog = dialog(activity);
        NumberPicker picker = (NumberPicker) dialog.findViewById(R.id.npPassenger);
        picker.setValue(count);
        dialog.findViewById(R.id.llPickerDone).performClick();
        idle();
        // The picker is returned after Done so callers can read the limits it was offered with,
        // which the form derives from the other counts.
        return picker;
    }

    /** Chooses the currency at the index of the menu's currency picker. */
    static void chooseCurrency(Activity activity, int index)
    {
        activity.findViewById(R.id.btnCurrency).performClick();
        // The currency dialog lives in the framework FragmentManager, so its pending transaction
        // is run directly before the fragment is looked up.
        activity.getFragmentManager().executePendingTransactions();
        Dialog dialog = ((android.app.DialogFragment) activity.getFragmentManager().findFragmentByTag("dialog")).getDialog();
        ((NumberPicker) dialog.findViewById(R.id.npCurrency)).setValue(index);
        dialog.findViewById(R.id.llCurrencyDone).performClick();
        idle();
    }

    /** A finger pressing at x, moving to toX and lifting. */
    static void drag(View view, float x, float toX)
    {
        // All three events share the same down time, as events of one gesture do; the move and the
        // lift follow 50 and 100 ms later.
        long now = SystemClock.uptimeMillis();
        // Touching at the view's vertical middle keeps every event inside its bounds, so only x
        // varies.
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, toX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, y, 0));
        idle();
    }

    /** Runs the step while the proxy that leads to the backend points nowhere. */
    static void withoutNetwork(Runnable step)
    {
        // The previous value is restored in finally even if the step throws, so later steps reach
        // the backend again.
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "1");
        try
        {
            step.run();
        }
        finally
        {
            System.setProperty("http.proxyPort", port);
        }
    }

    static Calendar day(int daysAhead)
    {
        // Local midnight today, then moved ahead. add carries over month and year ends, so day(30)
        // taken late in December falls in the next year.
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        day.add(Calendar.DAY_OF_MONTH, daysAhead);
        return day;
    }

    private static String dayShown(Calendar day)
    {
        // US English, upper-cased, so the text matches the date field's display regardless of the
        // device locale.
        return new SimpleDateFormat("d EEE MMM", Locale.US).format(day.getTime()).toUpperCase(Locale.US);
    }

    private static String monthShown(Calendar day)
    {
        return new SimpleDateFormat("MMM yyyy", Locale.US).format(day.getTime()).toUpperCase(Locale.US);
    }

    static String text(Activity activity, int id)
    {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String hint(Activity activity, int dateView)
    {
        return shownHints(activity.findViewById(dateView));
    }

    private static String shownHints(View view)
    {
        // Returns the hint of an empty, visible TextView, or the hints of visible children joined
        // with no separator. Hidden views and views holding text add nothing, so a cleared date
        // field yields only its hint.
        if (view.getVisibility() != View.VISIBLE)
            return "";
        if (view instanceof TextView && ((TextView) view).getText().length() == 0 && ((TextView) view).getHint() != null)
            return ((TextView) view).getHint().toString();
        String hints = "";
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                hints += shownHints(((ViewGroup) view).getChildAt(i));
        return hints;
    }

    /** The texts the view shows, visible ones only, joined by spaces. */
    static String shownTexts(View view)
    {
        // Invisible and gone views, and everything beneath them, add nothing.
        if (view.getVisibility() != View.VISIBLE)
            return "";
        if (view instanceof TextView)
            return ((TextView) view).getText().toString().trim();
        String texts = "";
        if (view instanceof ViewGroup)
        {
            ViewGroup group = (ViewGroup) view;
            // ListView rows are built from the adapter, not taken from its children, so rows that
            // are not laid out still count. Rows are joined by " | ", and empty rows are skipped.
            if (group instanceof ListView)
            {
                ListView list = (ListView) group;
                for (int i = 0; i < list.getAdapter().getCount(); i++)
                {
                    String row = shownTexts(list.getAdapter().getView(i, null, list));
                    texts += (texts.isEmpty() || row.isEmpty() ? "" : " | ") + row;
                }
                return texts;
            }
            for (int i = 0; i < group.getChildCount(); i++)
            {
                String child = shownTexts(group.getChildAt(i));
                // Children are joined by single spaces and empty children are skipped, so a row
                // holding "London" and "€80" reads "London €80".
                texts += (texts.isEmpty() || child.isEmpty() ? "" : " ") + child;
            }
        }
        return texts;
    }

    /** The message of the alert dialog the screen shows, or null. */
    static String alertText(Activity activity)
    {
        android.app.DialogFragment alert = (android.app.DialogFragment) activity.getFragmentManager()
                .findFragmentByTag("succesDialog");
        // Null when no fragment has the tag or its dialog is not created yet. The pollers compare
        // with the expected string's equals, so a null result simply reads as not yet shown.
        if (alert == null || alert.getDialog() == null)
            return null;
        return ((TextView) alert.getDialog().findViewById(R.id.tvAlertDialogText)).getText().toString();
    }
}
