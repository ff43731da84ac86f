/*
 * Robolectric tests of CityActivity, which loads a city page from an address passed as an intent
 * extra and shows it in one RecyclerView: a header row, the top-5 lists, the offers and a footer.
 * openPage builds the screen and waits until its header shows the title taken from the address.
 * The tests then check the rows, the move into a top item and back, an offer opening a web
 * address, a hotel search run from the header's panel and a change of currency. The tests share
 * mController, which each test sets. The currency held by GTLocaleManager is set to euros before
 * each test and again after it.
 */
package com.valrenex.geniustravel.ui.activity.travelTips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.valrenex.geniustravel.AppTestCase;
import com.valrenex.geniustravel.R;
import com.valrenex.geniustravel.api.APIController;
import com.valrenex.geniustravel.api.CityPageListener;
import com.valrenex.geniustravel.manager.GTLocaleManager;
import com.valrenex.geniustravel.model.travelTips.CityPageItem;
import com.valrenex.geniustravel.ui.activity.hotel.HotelSearchResultsActivity;
import com.valrenex.geniustravel.util.HotelSearchResultsSingleton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The city page (jobs T2-T6) against the backend stand-in.
 */
public class CityActivityTest extends AppTestCase
{
    /**
     * closeScreen dereferences this, so every test sets it, either through openPage or by building
     * the activity itself.
     */
    private ActivityController<CityActivity> mController;

    @Before
    public void pricesInEuros()
    {
        // The expected prices, such as "€95", assume euros.
        GTLocaleManager.getInstance().setGTCurrency(GTLocaleManager.GTCurrency.EUR);
    }

    @After
    public void closeScreen()
    {
        // Skipped where a test has already destroyed the screen, as the test that leaves during
        // the location lookup does; after recreate, get() returns the new instance.
        if (!mController.get().isDestroyed())
            mController.pause().stop().destroy();
        // The currency lives in a shared singleton, and followsACurrencyChange switches it away
        // from euros, so it is reset for the tests that follow.
        GTLocaleManager.getInstance().setGTCurrency(GTLocaleManager.GTCurrency.EUR);
    }

    private CityActivity openPage(String url) throws Exception
    {
        Intent intent = new Intent(Intent.ACTION_VIEW).putExtra(CityActivity.EXTRA_CITY_URL, url);
        // setup runs the screen through create, start and resume before the wait.
        mController = Robolectric.buildActivity(CityActivity.class, intent).setup();
        CityActivity activity = mController.get();
        waitForPage(activity, titleOf(url));
        return activity;
    }

    /**
     * Upper-cases the first character only: "paris" gives "Paris"; an empty address would throw.
     */
    private static String titleOf(String url)
    {
        return url.substring(0, 1).toUpperCase() + url.substring(1);
    }

    private static RecyclerView list(CityActivity activity)
    {
        return (RecyclerView) activity.findViewById(R.id.rvCityDetail);
    }

    private static void advance(long millis)
    {
        // Runs the main looper's tasks that fall due within the next millis.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The row at the position, scrolled into view. */
    private static View row(RecyclerView list, int position)
    {
        // A holder is null for a row that is not laid out, such as one below the visible part.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            list.scrollToPosition(position);
            // Lets the scroll's layout pass run before the second lookup; if the holder is still
            // null, itemView throws.
            advance(100);
            holder = list.findViewHolderForAdapterPosition(position);
        }
        return holder.itemView;
    }

    private static String shownTitle(CityActivity activity)
    {
        // The title is searched from the decor view, so a view outside the content layout is found
        // too.
        return text(activity.getWindow().getDecorView(), R.id.tvCustomTitle);
    }

    private static String text(View row, int id)
    {
        TextView view = (TextView) row.findViewById(id);
        // null for rows without that view, so find and count can run across rows of every kind.
        return view == null ? null : view.getText().toString();
    }

    /** The position of the first row whose view with the id shows the text, or -1. */
    private static int find(RecyclerView list, int id, String shown)
    {
        // Scrolls each row into view in turn and returns at the first match.
        for (int position = 0; position < list.getAdapter().getItemCount(); position++)
            if (shown.equals(text(row(list, position), id)))
                return position;
        return -1;
    }

    /** Waits until the page shows its title and, below it, its top-5 lists. */
    private static void waitForPage(final CityActivity activity, final String title) throws Exception
    {
        waitFor("the page " + title, new Callable<Boolean>() {
            public Boolean call() {
                RecyclerView list = list(activity);
                // the header, the offers and the footer come first; the top-5 lists add more rows
                return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 5
                        && title.equals(text(row(list, 0), R.id.tvHeaderTitle));
            }
        });
    }

    // T2
    @Test
    public void showsTheCityItsTopListsAndOffers() throws Exception
    {
        CityActivity activity = openPage("paris");
        RecyclerView list = list(activity);

        // The page title at the top reads "city", not the name of the city.
        assertEquals(activity.getString(R.string.city), shownTitle(activity));
        // Positions 1 to 4 fix the order: the top-5 header, two items, then the header of the
        // hidden list.
        assertEquals(1, find(list, R.id.tvHeaderTitle, activity.getString(R.string.section_header_top5) + " Paris"));
        assertEquals(2, find(list, R.id.tvItemTitle, "Louvre"));
        assertEquals(3, find(list, R.id.tvItemTitle, "Eiffel Tower"));
        assertEquals(4, find(list, R.id.tvHeaderTitle, activity.getString(R.string.section_header_top5_hidden)));
        // London appears only after that header.
        assertTrue(find(list, R.id.tvItemTitle, "London") > 4);
        // Offers are found by their type text rather than by position.
        int hotel = find(list, R.id.tvType, "HOTEL");
        assertEquals("Latin Quarter Rooms", text(row(list, hotel), R.id.tvName));
        assertEquals("€95", text(row(list, hotel), R.id.tvPrice));
        assertEquals("Montmartre Apartments", text(row(list, find(list, R.id.tvType, "APARTMENT")), R.id.tvName));
        assertEquals("Seine river cruise", text(row(list, find(list, R.id.tvType, "EVENT")), R.id.tvName));
        // The last row is the footer that carries the hotel search button.
        assertTrue(row(list, list.getAdapter().getItemCount() - 1).findViewById(R.id.btnShowHotelSearch) != null);
    }

    // H2, T1: the page brought forward for another city
    @Test
    public void aPageBroughtForwardShowsTheNewCity() throws Exception
    {
        CityActivity activity = openPage("paris");
        // The new address goes to the same instance, so waitForPage watches the same activity
        // until London shows.
        mController.newIntent(new Intent(Intent.ACTION_VIEW).putExtra(CityActivity.EXTRA_CITY_URL, "london"));
        waitForPage(activity, "London");
    }

    // T2: a page needs its address
    @Test
    public void closesWithoutAnAddress()
    {
        // Without the address extra, the screen closes at once.
        mController = Robolectric.buildActivity(CityActivity.class).setup();

        assertTrue(mController.get().isFinishing());
    }

    // T3
    @Test
    public void opensATopItemAndGoesBack() throws Exception
    {
        CityActivity activity = openPage("paris");

        // Opening a top item loads its page in the same activity, not in a new screen.
        row(list(activity), find(list(activity), R.id.tvItemTitle, "Louvre")).findViewById(R.id.ivBackgroundImage).performClick();
        waitForPage(activity, "Louvre");
        assertEquals(activity.getString(R.string.top_five), shownTitle(activity));

        // The first back returns to the city page; only the second one finishes the screen.
        activity.onBackPressed();
        waitForPage(activity, "Paris");
        assertEquals(activity.getString(R.string.city), shownTitle(activity));
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    // T4
    @Test
    public void opensAnOfferOnThePartnerSite() throws Exception
    {
        CityActivity activity = openPage("paris");
        RecyclerView list = list(activity);

        // Taps the hotel offer's image.
        row(list, find(list, R.id.tvType, "HOTEL")).findViewById(R.id.ivBackgroundImage).performClick();

        // The offer opens its web address with an ACTION_VIEW intent, outside the app.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals(Uri.parse("http://www.booking.com/hotel/fr/latin-quarter-rooms.html"), next.getData());
    }

    // T5
    @Test
    public void searchesHotelsFromThePage() throws Exception
    {
        final CityActivity activity = openPage("paris");
        RecyclerView list = list(activity);
        View header = row(list, 0);
        // Opens the search panel in the header; the 500 ms let its posted work finish.
        header.findViewById(R.id.rlShowSearchContainer).performClick();
        advance(500);
        assertEquals(View.VISIBLE, header.findViewById(R.id.fmHotelSearchContainer).getVisibility());

        header.findViewById(R.id.tvHotelLocation).performClick();
        // Runs the pending transaction so the lookup dialog can be found by its tag.
        activity.getSupportFragmentManager().executePendingTransactions();
        android.support.v4.app.DialogFragment lookup = (android.support.v4.app.DialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag("showLookupDialog");
        ((TextView) lookup.getDialog().findViewById(R.id.lookup)).setText("Paris");
        // The lookup runs only after the typing pause, so the time moves on past it.
        advance(500);
        final ListView places = (ListView) lookup.getDialog().findViewById(R.id.lvResults);
        waitFor("the places", new Callable<Boolean>() {
            public Boolean call() {
                return places.getAdapter().getCount() > 0;
            }
        });
        // No row view is passed; the list's click handler needs only the position.
        places.performItemClick(null, 0, 0);
        advance(100);
        assertEquals("Paris", text(header, R.id.tvHotelLocation));
        // Check-in 30 days and check-out 33 days from today.
        chooseDate(activity, header, R.id.gtDateViewCheckIn, 30);
        chooseDate(activity, header, R.id.gtDateViewCheckOut, 33);

        header.findViewById(R.id.searchButton).performClick();

        waitFor("the hotel results", new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HotelSearchResultsActivity.class.getName(), next.getComponent().getClassName());
        // The results screen gets the chosen city as an extra.
        assertEquals("Paris", next.getStringExtra("hotel_location_city"));
        // The hotels are held in the shared singleton; the results screen closes without them, as
        // HotelSearchResultsActivityTest shows.
        assertFalse(HotelSearchResultsSingleton.getInstance().getHotels().isEmpty());

        // Back from the results: the panel still holds the form, and a second search runs
        mController.pause().stop().restart().resume();
        advance(100);
        // The header is looked up again, and the same form runs a second search.
        row(list, 0).findViewById(R.id.searchButton).performClick();
        // the screen turns before the answer: the new one takes it
        final CityActivity turned = mController.recreate().get();
        waitFor("the hotel results again", new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(turned).peekNextStartedActivity() != null;
            }
        });
        // and closes the searching dialog that Android restored with it
        advance(100);
        // A searching dialog that Android restored with the new screen must be gone once the
        // results have started.
        assertEquals(null, turned.getSupportFragmentManager().findFragmentByTag("SearchingDialog"));
    }

    // T5
    @Test
    public void leavingWhileTheDeviceLocationIsSoughtEndsQuietly() throws Exception
    {
        // With the permission granted, the current-location button starts a real lookup.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        CityActivity activity = openPage("paris");
        View header = row(list(activity), 0);
        header.findViewById(R.id.rlShowSearchContainer).performClick();
        advance(500);
        header.findViewById(R.id.ivCurrentLocation).performClick();
        advance(100);

        // The screen is destroyed while the lookup is still running.
        mController.pause().stop().destroy();
        // Ten seconds of timers run after the destroy; the test passes only if none of them
        // throws.
        advance(10000);
    }

    private static void chooseDate(CityActivity activity, View form, int field, int daysFromToday)
    {
        form.findViewById(field).performClick();
        // Runs the pending transaction so the picker is found by its tag.
        activity.getSupportFragmentManager().executePendingTransactions();
        android.support.v4.app.DialogFragment picker = (android.support.v4.app.DialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag("DatePickerFragment");
        // Calendar's months count from 0, as DatePicker's do, so the fields pass straight across.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, daysFromToday);
        ((DatePicker) picker.getDialog().findViewById(R.id.datePicker)).updateDate(
                day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getDialog().findViewById(R.id.llDatePickerDone).performClick();
        advance(100);
    }

    // T6
    @Test
    public void followsACurrencyChange() throws Exception
    {
        final CityActivity activity = openPage("paris");
        // the rows as the page in pounds arrives, before its top-5 lists are asked for again
        final int rows = list(activity).getAdapter().getItemCount();
        final List<Integer> rowsOnArrival = new ArrayList<>();
        // Records the list's row count each time a page arrives, before the screen updates its
        // rows.
        CityPageListener arrival = new CityPageListener() {
            public void onRequestCityPageSuccess(CityPageItem page) {
                rowsOnArrival.add(list(activity).getAdapter().getItemCount());
            }
            public void onRequestCityPageFailure(Exception exception) {
            }
        };
        // The listener is added to a shared controller and is taken off again before the
        // assertions end.
        APIController.getInstance().addCityPageListener(arrival);

        activity.findViewById(R.id.btnCurrency).performClick();
        // The currency dialog lives in the framework fragment manager, not the support one used by
        // the other dialogs.
        activity.getFragmentManager().executePendingTransactions();
        DialogFragment currencies = (DialogFragment) activity.getFragmentManager().findFragmentByTag("dialog");
        ((NumberPicker) currencies.getDialog().findViewById(R.id.npCurrency)).setValue(3);
        currencies.getDialog().findViewById(R.id.llCurrencyDone).performClick();

        // find returns -1 while no hotel row exists, so hotel > 0 waits for one as well.
        waitFor("the prices in pounds", new Callable<Boolean>() {
            public Boolean call() {
                RecyclerView list = list(activity);
                int hotel = find(list, R.id.tvType, "HOTEL");
                return hotel > 0 && text(row(list, hotel), R.id.tvPrice).startsWith("£");
            }
        });
        // Reloading the page must not add a second hotel offer.
        assertEquals(1, count(list(activity), R.id.tvType, "HOTEL"));
        APIController.getInstance().removeCityPageListener(arrival);
        // One arrival only, with the list still holding its old row count, N giving [N]: the old
        // rows are not cleared before the new page comes.
        assertEquals(Collections.singletonList(rows), rowsOnArrival);
    }

    private static int count(RecyclerView list, int id, String shown)
    {
        // Scans every row, scrolling each into view as find does, and counts all the rows that
        // match.
        int count = 0;
        for (int position = 0; position < list.getAdapter().getItemCount(); position++)
            if (shown.equals(text(row(list, position), id)))
                count++;
        return count;
    }
}
