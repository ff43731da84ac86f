/*
 * Drives the car-hire search form through Robolectric the way a user would, and follows a search
 * into the results screen and the hotel form. Each test opens its screens with open, which records
 * every controller so closeScreens can take each one through pause, stop and destroy afterwards.
 * Helpers tap a field, find the dialog it opens through the fragment manager, work it, and then
 * run the main looper so posted work lands before any assertion. The inherited waitFor is handed a
 * condition whenever a result arrives asynchronously. Location tests set the permission, the GPS
 * provider and the fixes on Robolectric's shadows before the form opens.
 */
package com.valrenex.geniustravel.ui.activity.carhire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.valrenex.geniustravel.AppTestCase;
import com.valrenex.geniustravel.R;
import com.valrenex.geniustravel.manager.GTLocaleManager;
import com.valrenex.geniustravel.manager.SettingsManager;
import com.valrenex.geniustravel.model.hotels.City;
import com.valrenex.geniustravel.ui.activity.hotel.HotelSearchActivity;
import com.valrenex.geniustravel.ui.view.BudgetSeekBarView;
import com.valrenex.geniustravel.ui.view.GTSelectedDateView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The car-hire search form (jobs C1-C5) against the backend stand-in, and the results screen it opens.
 */
public class CarHireSearchActivityTest extends AppTestCase
{
    /**
     * Holds every controller built by open, in the order built, including results and hotel
     * screens opened from intents, so closeScreens can end each one's lifecycle after the test.
     */
    private final List<ActivityController<?>> mControllers = new ArrayList<>();

    /**
     * Runs before each test; the euro sign asserted on the offer price in searchShowsTheOffers
     * depends on this currency.
     */
    @Before
    public void pricesInEuros()
    {
        GTLocaleManager.getInstance().setGTCurrency(GTLocaleManager.GTCurrency.EUR);
    }

    @After
    public void closeScreens()
    {
        // Pause, stop and destroy are chained in lifecycle order, so each screen a test opened is
        // shut down as it would be on a device before the next test starts.
        for (ActivityController<?> controller : mControllers)
            controller.pause().stop().destroy();
    }

    /**
     * Builds the activity from the given intent (null gives the default launch) and runs setup,
     * which takes it through create, start and resume, then records the controller for teardown.
     */
    private <T extends android.app.Activity> T open(Class<T> type, Intent intent)
    {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        mControllers.add(controller);
        return controller.get();
    }

    private CarHireSearchActivity openForm()
    {
        return open(CarHireSearchActivity.class, null);
    }

    private static void advance(long millis)
    {
        // Moves the main looper's clock forward by the given milliseconds and runs any work that
        // falls due in that window, so delayed posts fire without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String text(android.app.Activity activity, int id)
    {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the field, types into the lookup dialog and taps the first row it offers. */
    private static void chooseLocation(android.app.Activity activity, int field, String typed) throws Exception
    {
        activity.findViewById(field).performClick();
        // The click only schedules the dialog's commit; executing the pending transactions makes
        // it findable by its tag straight away.
        activity.getFragmentManager().executePendingTransactions();
        // The lookup dialog lives in the framework fragment manager under the tag "dialog", while
        // the date picker lives in the support manager.
        android.app.DialogFragment dialog = (android.app.DialogFragment) activity.getFragmentManager().findFragmentByTag("dialog");
        ((TextView) dialog.getDialog().findViewById(R.id.lookup)).setText(typed);
        // Half a second of looper time lets work the typed text posted with a delay run before the
        // wait on results begins.
        advance(500);
        final ListView results = (ListView) dialog.getDialog().findViewById(R.id.lvResults);
        // Waits until the lookup's adapter holds at least one row, since the rows arrive
        // asynchronously.
        waitFor("the locations", new Callable<Boolean>() {
            public Boolean call() {
                return results.getAdapter().getCount() > 0;
            }
        });
        // Taps row 0, so the asserted field text holds only while the typed text ranks the
        // expected place first.
        results.performItemClick(null, 0, 0);
        // Runs the work the row click posted, so the field is filled before the caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the date view and confirms the picker with the given day (days from today) and time. */
    private static void chooseDate(CarHireSearchActivity activity, int field, int daysFromToday, int hour, int minuteStep)
    {
        activity.findViewById(field).performClick();
        // The date picker is a support DialogFragment, so the support manager's transactions are
        // the ones executed.
        activity.getSupportFragmentManager().executePendingTransactions();
        View picker = pickerView(activity);
        Calendar day = Calendar.getInstance();
        // The target day is today plus daysFromToday; Calendar rolls it across month and year
        // ends, so 10 days from the 25th of a 30-day month gives the 5th of the next.
        day.add(Calendar.DATE, daysFromToday);
        ((DatePicker) picker.findViewById(R.id.datePicker)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        TimePicker time = (TimePicker) picker.findViewById(R.id.timePicker);
        // The TimePicker is set directly; minuteStep goes in as its minute value, and
        // choosesPickUpDateAndTimeAndTheDropOffFollows expects a step of 2 to be read back as
        // minute 30.
        time.setCurrentHour(hour);
        time.setCurrentMinute(minuteStep);
        confirmPicker(activity);
    }

    private static View pickerView(CarHireSearchActivity activity)
    {
        // The picker is found under the tag "mProgressDialog" in the support manager; its window's
        // decor view is the root in which its child views are looked up.
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("mProgressDialog"))
                .getDialog().getWindow().getDecorView();
    }

    private static void confirmPicker(CarHireSearchActivity activity)
    {
        // Taps the done row and runs the looper, so the chosen date has reached the date views
        // before anything is read from them.
        pickerView(activity).findViewById(R.id.llDatePickerDone).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Calendar date(CarHireSearchActivity activity, int field)
    {
        // Reads the Calendar held by the date view rather than its displayed text.
        return ((GTSelectedDateView) activity.findViewById(field)).getDate();
    }

    private static String alertText(android.app.Activity activity)
    {
        // Pending transactions are executed first, so an alert shown moments ago is already found
        // by its tag.
        activity.getFragmentManager().executePendingTransactions();
        android.app.DialogFragment alert = (android.app.DialogFragment) activity.getFragmentManager().findFragmentByTag("succesDialog");
        // Returns null when no fragment tagged "succesDialog" exists, which lets a waitFor
        // condition poll for the alert to appear.
        return alert == null ? null : ((TextView) alert.getDialog().findViewById(R.id.tvAlertDialogText)).getText().toString();
    }

    private static Intent waitForNextScreen(final android.app.Activity activity) throws Exception
    {
        waitFor("the next screen", new Callable<Boolean>() {
            public Boolean call() {
                // Peeking leaves the started intent queued; it is taken only once it is there, so
                // after this a second getNextStartedActivity returns null.
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        return shadowOf(activity).getNextStartedActivity();
    }

    // C1
    @Test
    public void choosesPickUpAndDropOffByName() throws Exception
    {
        CarHireSearchActivity activity = openForm();

        // Each field takes the first row its lookup offers, so both assertions below depend on
        // that row being the named airport.
        chooseLocation(activity, R.id.tvCarHirePickupLocation, "schip");
        chooseLocation(activity, R.id.tvDropOffLocation, "gatwick");

        assertEquals("Amsterdam Schiphol Airport", text(activity, R.id.tvCarHirePickupLocation));
        assertEquals("London Gatwick Airport", text(activity, R.id.tvDropOffLocation));
    }

    /** The location permission granted and the GPS on, as on a phone that allows it. */
    private static LocationManager locationWithGps()
    {
        // Grants fine location and turns the GPS provider on; the manager is returned so a test
        // can set a last known fix or simulate a new one.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        return locationManager;
    }

    /** An accurate GPS fix of now. */
    private static Location fix(double latitude, double longitude)
    {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(20);
        // Stamped with the current wall-clock time rather than the looper's clock; the accuracy is
        // 20 metres.
        fix.setTime(new java.util.Date().getTime());
        return fix;
    }

    // C2
    @Test
    public void currentLocationFillsTheDropOff() throws Exception
    {
        // The last known fix is in place before the form opens, so it is available as soon as the
        // drop-off's current-location icon is tapped.
        shadowOf(locationWithGps()).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(48.85, 2.35));
        final CarHireSearchActivity activity = openForm();

        activity.findViewById(R.id.ivCurrentLocationDropOff).performClick();

        // The place name arrives asynchronously, so the test waits for any text before comparing
        // it with the expected station.
        waitFor("the drop-off", new Callable<Boolean>() {
            public Boolean call() {
                return text(activity, R.id.tvDropOffLocation).length() > 0;
            }
        });
        assertEquals("Paris Gare de Lyon", text(activity, R.id.tvDropOffLocation));
        // The pick-up must stay empty, since only the drop-off's icon was tapped.
        assertEquals("", text(activity, R.id.tvCarHirePickupLocation));
    }

    // C2: without a recent fix the form waits for the next one
    @Test
    public void currentLocationWaitsForAFix() throws Exception
    {
        // No last known fix is set here, so the pick-up can only be filled from the fix simulated
        // after the tap.
        LocationManager locationManager = locationWithGps();
        final CarHireSearchActivity activity = openForm();
        activity.findViewById(R.id.ivCurrentLocation).performClick();
        // Runs the work the tap posted before the fix is simulated.
        shadowOf(Looper.getMainLooper()).idle();

        shadowOf(locationManager).simulateLocation(fix(41.38, 2.14));

        waitFor("the pick-up", new Callable<Boolean>() {
            public Boolean call() {
                return text(activity, R.id.tvCarHirePickupLocation).length() > 0;
            }
        });
        assertEquals("Barcelona Sants Station", text(activity, R.id.tvCarHirePickupLocation));
    }

    // C2: a refused permission points to the app's settings
    @Test
    public void refusedLocationPermissionPointsToTheSettings()
    {
        CarHireSearchActivity activity = openForm();
        activity.findViewById(R.id.ivCurrentLocation).performClick();

        // The denial is delivered by hand, with the request code of the last permission request
        // the tap made, as the system would after the user refuses.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, new int[] {PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();

        View root = activity.getWindow().getDecorView();
        // The snackbar is found by walking the whole decor view for a TextView carrying the
        // expected message.
        assertTrue(shows(root, activity.getString(R.string.snackbar_location_permission)));
        root.findViewById(android.support.design.R.id.snackbar_action).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        // Tapping the snackbar's action must start the app-details settings screen, checked by its
        // action and by a package URI naming this app.
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
    }

    private static boolean shows(View view, String shown)
    {
        // Depth-first search of the view tree that returns true as soon as any TextView's text
        // equals shown exactly; a view that is neither a match nor a ViewGroup gives false, and so
        // does an empty group.
        if (view instanceof TextView && shown.equals(((TextView) view).getText().toString()))
            return true;
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
                if (shows(((android.view.ViewGroup) view).getChildAt(i), shown))
                    return true;
        return false;
    }

    // C3
    @Test
    public void choosesPickUpDateAndTimeAndTheDropOffFollows()
    {
        CarHireSearchActivity activity = openForm();

        // Ten days ahead, at hour 14 and minute step 2.
        chooseDate(activity, R.id.gtDateViewPickUp, 10, 14, 2);

        Calendar pickUp = date(activity, R.id.gtDateViewPickUp);
        Calendar dropOff = date(activity, R.id.gtDateViewDropOff);
        // The expected day is computed from today independently of the picker; DAY_OF_YEAR
        // compares the day and leaves the year out.
        Calendar expected = Calendar.getInstance();
        expected.add(Calendar.DATE, 10);
        assertEquals(expected.get(Calendar.DAY_OF_YEAR), pickUp.get(Calendar.DAY_OF_YEAR));
        assertEquals(String.valueOf(expected.get(Calendar.DAY_OF_MONTH)),
                ((TextView) activity.findViewById(R.id.gtDateViewPickUp).findViewById(R.id.tvDateDay)).getText().toString());
        assertEquals(14, pickUp.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, pickUp.get(Calendar.MINUTE));
        // the old drop-off (tomorrow + 1) lay before the new pick-up: one day later, at the same time
        expected.add(Calendar.DATE, 1);
        assertEquals(expected.get(Calendar.DAY_OF_YEAR), dropOff.get(Calendar.DAY_OF_YEAR));
        assertEquals(14, dropOff.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, dropOff.get(Calendar.MINUTE));
    }

    // C3: the picker opens on the chosen time, so confirming it unchanged keeps that time
    @Test
    public void reopenedPickerKeepsTheChosenTime()
    {
        CarHireSearchActivity activity = openForm();
        chooseDate(activity, R.id.gtDateViewPickUp, 10, 14, 2);

        // The drop-off picker is opened and confirmed without touching it, so whatever time it
        // opened on is what gets stored.
        activity.findViewById(R.id.gtDateViewDropOff).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        confirmPicker(activity);

        assertEquals(14, date(activity, R.id.gtDateViewDropOff).get(Calendar.HOUR_OF_DAY));
        assertEquals(30, date(activity, R.id.gtDateViewDropOff).get(Calendar.MINUTE));
        // The pick-up's minute is checked again to show that confirming the drop-off left it
        // unchanged.
        assertEquals(30, date(activity, R.id.gtDateViewPickUp).get(Calendar.MINUTE));
    }

    // C4
    @Test
    public void searchShowsTheOffers() throws Exception
    {
        CarHireSearchActivity activity = openForm();
        chooseLocation(activity, R.id.tvCarHirePickupLocation, "schip");

        // Only the pick-up is set; the drop-off, dates and budget keep the form's defaults.
        activity.findViewById(R.id.searchButton).performClick();

        Intent next = waitForNextScreen(activity);
        assertEquals(CarHireSearchResultsActivity.class.getName(), next.getComponent().getClassName());
        // The queued intent is opened as a real results screen so its list can be inspected.
        CarHireSearchResultsActivity results = open(CarHireSearchResultsActivity.class, next);
        ListView offers = (ListView) results.findViewById(R.id.lvCarHireResults);
        assertTrue(offers.getAdapter().getCount() > 1);
        // Passing no recycled view makes the adapter inflate row 0 afresh, as the list would draw
        // it.
        View first = offers.getAdapter().getView(0, null, offers);
        // cheapest first: the cheapest car of the suppliers serving the Netherlands
        assertEquals("Volkswagen Up or similar", ((TextView) first.findViewById(R.id.tvCarHireName)).getText().toString());
        assertTrue(((TextView) first.findViewById(R.id.tvCarHirePrice)).getText().toString().contains("€"));
    }

    // C4: the pick-up is required; nothing is searched without it
    @Test
    public void searchWithoutPickUpAsksForIt()
    {
        CarHireSearchActivity activity = openForm();

        activity.findViewById(R.id.searchButton).performClick();

        // The alert is checked right after the click with no wait, so it has to be shown
        // synchronously by the tap.
        assertEquals(activity.getString(R.string.validation_carhire_pickup), alertText(activity));
        activity.getSupportFragmentManager().executePendingTransactions();
        // No fragment tagged "SearchingDialog" shows the search never started.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("SearchingDialog"));
    }

    // C4: no car within the budget
    @Test
    public void searchWithNoOffersSaysSo() throws Exception
    {
        final CarHireSearchActivity activity = openForm();
        chooseLocation(activity, R.id.tvCarHirePickupLocation, "schip");
        ((BudgetSeekBarView) activity.findViewById(R.id.budgetSeekBar)).setNormalizedMaxValue(0);

        activity.findViewById(R.id.searchButton).performClick();

        waitFor("the no-results message", new Callable<Boolean>() {
            public Boolean call() {
                return alertText(activity) != null;
            }
        });
        assertEquals(activity.getString(R.string.no_results_found), alertText(activity));
        // Null shows that no results screen was queued.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    // C5
    @Test
    public void pickUpCityBecomesTheHotelDestination() throws Exception
    {
        CarHireSearchActivity activity = openForm();
        chooseLocation(activity, R.id.tvCarHirePickupLocation, "gare de lyon");
        // Choosing the pick-up stores its city in the app settings under the hotel-location key;
        // the test waits until that entry exists before opening the hotel form.
        waitFor("the pick-up's city", new Callable<Boolean>() {
            public Boolean call() {
                return SettingsManager.getAppsettingObject(RuntimeEnvironment.getApplication(), City.class,
                        "com.valrenex.geniustravel.APPSETTINGS_HOTEL_LOCATION") != null;
            }
        });

        // The hotel form is opened fresh, so the location it shows can only come from the stored
        // city.
        HotelSearchActivity hotels = open(HotelSearchActivity.class, null);

        assertEquals("Paris, France", text(hotels, R.id.tvHotelLocation));
    }
}
