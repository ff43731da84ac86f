package com.valrenex.geniustravel.ui.activity.hotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.valrenex.geniustravel.AppTestCase;
import com.valrenex.geniustravel.R;
import com.valrenex.geniustravel.model.hotels.Hotel;
import com.valrenex.geniustravel.ui.view.GTSelectedDateView;
import com.valrenex.geniustravel.ui.view.RangeSeekBarView;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * What the hotel screens' tests share: the user's steps on the search form and its dialogs.
 */
public abstract class HotelTestCase extends AppTestCase
{
    private static final List<ActivityController<?>> sOpened = new ArrayList<>();
    private static final List<ActivityController<?>> sPaused = new ArrayList<>();

    /** Lets the main looper's clock run on, for the app's timers (typing pause, delayed dialogs). */
    static void idleFor(long millis)
    {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Opens a screen as Android would; it is closed after the test, so it hears no later test's answers. */
    static <T extends Activity> T open(Class<T> screen, Intent intent)
    {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        sOpened.add(controller);
        return controller.get();
    }

    /** Recreates a screen as Android does on rotation: its state is saved and handed to a new instance. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T recreate(T screen)
    {
        for (ActivityController<?> controller : sOpened)
            if (controller.get() == screen)
                return (T) controller.recreate().get();
        throw new AssertionError("not opened here");
    }

    /** Pauses a screen as Android does when another screen comes over it. */
    static void pause(Activity screen)
    {
        for (ActivityController<?> controller : sOpened)
            if (controller.get() == screen)
                sPaused.add(controller.pause());
    }

    static HotelSearchActivity openSearch()
    {
        return open(HotelSearchActivity.class, null);
    }

    @After
    public void closeScreens()
    {
        for (ActivityController<?> controller : sOpened)
        {
            if (!controller.get().isDestroyed())
                (sPaused.contains(controller) ? controller : controller.pause()).stop().destroy();
        }
        sOpened.clear();
        sPaused.clear();
    }

    static DialogFragment shownDialog(FragmentManager manager, String tag)
    {
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment fragment = (DialogFragment) manager.findFragmentByTag(tag);
        assertNotNull("dialog " + tag + " shown", fragment);
        return fragment;
    }

    /** Types into the open place lookup, waits out the typing pause and taps the row with the given text. */
    static void choosePlace(FragmentManager manager, String tag, String typed, String row)
    {
        DialogFragment lookup = shownDialog(manager, tag);
        ((TextView) lookup.getDialog().findViewById(R.id.lookup)).setText(typed);
        idleFor(500);
        ListView results = (ListView) lookup.getDialog().findViewById(R.id.lvResults);
        for (int i = 0; i < results.getAdapter().getCount(); i++)
        {
            if (results.getAdapter().getItem(i).toString().equals(row))
            {
                results.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + row + " for " + typed);
    }

    /** Taps a date field, picks the day in the date picker and taps done. */
    static void pickDate(HotelSearchActivity activity, int dateViewId, Calendar day)
    {
        activity.findViewById(dateViewId).performClick();
        DialogFragment picker = shownDialog(activity.getSupportFragmentManager(), "DatePickerFragment");
        ((DatePicker) picker.getDialog().findViewById(R.id.datePicker)).updateDate(
                day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getDialog().findViewById(R.id.llDatePickerDone).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drags a slider knob from one place on its track (0 to 1) to another, as a finger would. */
    static void dragKnob(RangeSeekBarView bar, double from, double to)
    {
        long down = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, bar.normalizedToScreen(from), y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, bar.normalizedToScreen(to), y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, bar.normalizedToScreen(to), y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger's tap on a view at a pixel. */
    static void tap(View view, Point point)
    {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, point.x, point.y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, point.x, point.y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Calendar daysFromNow(int days)
    {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        day.add(Calendar.DAY_OF_MONTH, days);
        return day;
    }

    static void sameDay(Calendar expected, Calendar actual)
    {
        assertNotNull(actual);
        assertEquals(expected.get(Calendar.YEAR), actual.get(Calendar.YEAR));
        assertEquals(expected.get(Calendar.DAY_OF_YEAR), actual.get(Calendar.DAY_OF_YEAR));
    }

    static String text(Activity activity, int id)
    {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View root, int id)
    {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void grantLocation()
    {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    static LocationManager locationManager()
    {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
    }

    static Location fix(double latitude, double longitude, float accuracy)
    {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(accuracy);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /** Fills the form for Amsterdam, 40 to 42 days from now, and taps search. */
    static void searchAmsterdam(HotelSearchActivity activity)
    {
        activity.findViewById(R.id.tvHotelLocation).performClick();
        choosePlace(activity.getSupportFragmentManager(), "showLookupDialog", "Amster", "Amsterdam, Netherlands");
        fillDates(activity);
        activity.findViewById(R.id.searchButton).performClick();
    }

    /** Sets check-in and check-out 40 and 42 days from now, as the date picker sets them. */
    static void fillDates(HotelSearchActivity activity)
    {
        ((GTSelectedDateView) activity.findViewById(R.id.gtDateViewCheckIn)).setDate(daysFromNow(40));
        ((GTSelectedDateView) activity.findViewById(R.id.gtDateViewCheckOut)).setDate(daysFromNow(42));
    }

    /** Runs the search form for Amsterdam and returns the intent it starts the results with. */
    static Intent searchResults() throws Exception
    {
        HotelSearchActivity search = openSearch();
        searchAmsterdam(search);
        return nextStarted(search);
    }

    /** Runs the search and taps the results list's row of the given hotel; returns the details intent. */
    static Intent hotelDetails(int hotelId) throws Exception
    {
        HotelSearchResultsActivity results = open(HotelSearchResultsActivity.class, searchResults());
        ListView list = (ListView) results.findViewById(R.id.lvHotelSearch);
        for (int i = 0; i < list.getAdapter().getCount(); i++)
        {
            if (((Hotel) list.getAdapter().getItem(i)).getHotelId() == hotelId)
            {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return shadowOf(results).getNextStartedActivity();
            }
        }
        throw new AssertionError("hotel " + hotelId + " not found");
    }

    /** Waits for the screen the activity starts next. */
    static Intent nextStarted(final Activity activity) throws Exception
    {
        waitFor("the next screen", new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        return shadowOf(activity).getNextStartedActivity();
    }
}
