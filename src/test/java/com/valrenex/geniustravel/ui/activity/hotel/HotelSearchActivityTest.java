/*
 * Exercises the hotel search form under Robolectric. It covers choosing a place by autocomplete,
 * by the device's position or on the radius dialog's map, picking dates and guests, searching, and
 * surviving recreation. Location and the main looper are both driven by hand: the test grants or
 * denies the permission, feeds fixes to the shadow location manager and advances virtual time. A
 * search is judged by the intent it starts and by the hotel ids left in
 * HotelSearchResultsSingleton, and failures are read from the alert text of the latest dialog.
 */
package com.valrenex.geniustravel.ui.activity.hotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.DatePicker;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polygon;
import com.valrenex.geniustravel.R;
import com.valrenex.geniustravel.customview.DecrementView;
import com.valrenex.geniustravel.manager.SettingsManager;
import com.valrenex.geniustravel.model.hotels.Hotel;
import com.valrenex.geniustravel.ui.activity.carhire.CarHireSearchActivity;
import com.valrenex.geniustravel.ui.fragment.hotel.HotelSearchFragment;
import com.valrenex.geniustravel.ui.view.GTSelectedDateView;
import com.valrenex.geniustravel.ui.view.RadiusSeekBarView;
import com.valrenex.geniustravel.ui.view.RangeSeekBarView;
import com.valrenex.geniustravel.util.HotelSearchResultsSingleton;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

/** The hotel search form (HO1-HO5) and its dialogs, against stubs/backend. */
public class HotelSearchActivityTest extends HotelTestCase
{
    @Test
    public void destinationIsChosenWithPlacesAutocomplete()   // HO1
    {
        HotelSearchActivity activity = openSearch();
        activity.findViewById(R.id.tvHotelLocation).performClick();
        // The lookup dialog, tagged showLookupDialog, takes the typed prefix and the suggestion.
        // Only the city part reaches the field, and the dialog must be gone afterwards.
        choosePlace(activity.getSupportFragmentManager(), "showLookupDialog", "par", "Paris, France");

        assertEquals("Paris", text(activity, R.id.tvHotelLocation));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("showLookupDialog"));
    }

    @Test
    public void currentLocationBecomesTheNearestBackendCity() throws Exception   // HO2
    {
        grantLocation();
        final HotelSearchActivity activity = openSearch();
        // a place chosen before lends the device's city no name
        activity.findViewById(R.id.tvHotelLocation).performClick();
        choosePlace(activity.getSupportFragmentManager(), "showLookupDialog", "par", "Paris, France");
        // The idle lets the click's work run before the fix arrives. The fix is accurate to 20 m,
        // and the field must end with the city and its country, not the short form the
        // autocomplete leaves.
        activity.findViewById(R.id.ivCurrentLocation).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(locationManager()).simulateLocation(fix(52.3702, 4.8952, 20f));

        waitFor("the city of the device's position", new Callable<Boolean>() {
            public Boolean call() {
                return text(activity, R.id.tvHotelLocation).equals("Amsterdam, Netherlands");
            }
        });
    }

    @Test
    public void inaccurateFixesAreIgnoredAndTheLookupStopsAfterTenSeconds()   // HO2
    {
        grantLocation();
        HotelSearchActivity activity = openSearch();
        activity.findViewById(R.id.ivCurrentLocation).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The progress dialog is taken before the fix arrives, so the same dialog can be checked
        // once the lookup gives up.
        Dialog progress = ShadowDialog.getLatestDialog();
        // A fix with 800 m accuracy is rejected, and the page keeps listening instead of using it.
        shadowOf(locationManager()).simulateLocation(fix(52.3702, 4.8952, 800f));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("still listening for a better fix", shadowOf(locationManager()).getRequestLocationUpdateListeners().isEmpty());
        // Ten seconds of virtual time pass with no usable fix. The lookup must then hide its
        // progress, drop every listener and leave the field empty.
        idleFor(10000);

        assertFalse(progress.isShowing());
        assertTrue(shadowOf(locationManager()).getRequestLocationUpdateListeners().isEmpty());
        assertEquals("", text(activity, R.id.tvHotelLocation));
    }

    @Test
    public void deniedLocationPermissionOffersTheAppSettings()   // HO2, HO3
    {
        HotelSearchActivity activity = openSearch();
        // Without grantLocation, the tap asks for the fine-location permission. The test answers
        // the request itself by calling onRequestPermissionsResult with the request's own code and
        // permissions.
        activity.findViewById(R.id.ivCurrentLocation).performClick();
        // the user answers Android's permission question with "deny"
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(activity.getString(R.string.snackbar_location_permission),
                text(activity, android.support.design.R.id.snackbar_text));
        // The snackbar's action must open this app's details page in the system settings,
        // addressed by a package: URI.
        activity.findViewById(android.support.design.R.id.snackbar_action).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
    }

    @Test
    public void aRingAroundAPlaceChosenOnTheMapDialogIsKept()   // HO3
    {
        grantLocation();
        HotelSearchActivity activity = openSearch();
        DialogFragment radius = openRadiusDialog(activity);
        // The radius dialog hosts its own lookup in its child fragment manager, under a different
        // tag from the form's.
        radius.getDialog().findViewById(R.id.tvLocation).performClick();
        choosePlace(radius.getChildFragmentManager(), "LookupCityDialogFragment", "rome", "Rome, Italy");

        assertEquals("Rome", text(radius.getDialog().findViewById(android.R.id.content), R.id.tvLocation));
        GoogleMap map = ((MapView) radius.getDialog().findViewById(R.id.mapView)).getMap();
        List<Polygon> rings = map.getPolygons();
        // The ring is one polygon of 72 points. Its first point lies 3.0 km from Rome's centre, to
        // within 10 m, which is the outer radius before any drag.
        assertEquals(1, rings.size());
        assertEquals(72, rings.get(0).getPoints().size());
        assertEquals(3.0, distanceKm(new LatLng(41.902784, 12.496366), rings.get(0).getPoints().get(0)), 0.01);

        // OK copies the place and the ring to the form: the short name, a shown radius label, and
        // 0.0 - 3.0 km with the inner radius still at zero.
        radius.getDialog().findViewById(R.id.btnOk).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Rome", text(activity, R.id.tvHotelLocation));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llRadiusLabelContainer).getVisibility());
        assertEquals("0.0 - 3.0 km", text(activity, R.id.tvRadiusLabel));
    }

    @Test
    public void aRingAroundASouthernPlaceIsKeptWhenOkFollowsTheSliderAtOnce()   // HO3
    {
        grantLocation();
        HotelSearchActivity activity = openSearch();
        DialogFragment radius = openRadiusDialog(activity);
        radius.getDialog().findViewById(R.id.tvLocation).performClick();
        choosePlace(radius.getChildFragmentManager(), "LookupCityDialogFragment", "sydn", "Sydney, Australia");
        RadiusSeekBarView slider = (RadiusSeekBarView) radius.getDialog().findViewById(R.id.radiusSeekBar);
        // The inner knob moves from 0 to a tenth of the slider, and OK is pressed straight after,
        // with only the 500 ms idle following it. For a place with a negative latitude, the label
        // must still read 1.0 - 3.0 km.
        dragKnob((RangeSeekBarView) slider.getChildAt(0), 0d, 0.1d);
        radius.getDialog().findViewById(R.id.btnOk).performClick();
        idleFor(500);

        assertEquals("Sydney", text(activity, R.id.tvHotelLocation));
        assertEquals("1.0 - 3.0 km", text(activity, R.id.tvRadiusLabel));
    }

    @Test
    public void datesAndGuestsAreChosen()   // HO4
    {
        HotelSearchActivity activity = openSearch();
        pickDate(activity, R.id.gtDateViewCheckIn, daysFromNow(40));
        pickDate(activity, R.id.gtDateViewCheckOut, daysFromNow(43));
        DecrementView guests = (DecrementView) activity.findViewById(R.id.dvGuests);
        // The dates are 40 and 43 days ahead, and one tap on the increment must leave 3 guests.
        // Each date is compared by day with sameDay.
        guests.findViewById(R.id.ivIncrement).performClick();

        sameDay(daysFromNow(40), ((GTSelectedDateView) activity.findViewById(R.id.gtDateViewCheckIn)).getDate());
        sameDay(daysFromNow(43), ((GTSelectedDateView) activity.findViewById(R.id.gtDateViewCheckOut)).getDate());
        assertEquals(3, guests.getCurrentValue());
    }

    @Test
    public void searchOpensTheResultsOfTheChosenPlaceAndDates() throws Exception   // HO5
    {
        HotelSearchActivity activity = openSearch();
        searchAmsterdam(activity);

        Intent results = nextStarted(activity);
        assertEquals(HotelSearchResultsActivity.class.getName(), results.getComponent().getClassName());
        // The results screen gets the city name and the check-in date as yyyy-MM-dd, and Locale.US
        // keeps the digits ASCII whatever the test's locale. The singleton must hold the three
        // Amsterdam hotels in the stated order.
        assertEquals("Amsterdam", results.getStringExtra("hotel_location_city"));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(daysFromNow(40).getTime()),
                results.getStringExtra("hotel_check_in_date"));
        assertEquals("the hotels within 3 km, nearest first", Arrays.asList(1001, 1002, 1003), resultIds());
    }

    @Test
    public void theFormKeepsItsChoicesWhenAndroidRecreatesIt()   // HO1, HO4
    {
        HotelSearchActivity activity = openSearch();
        activity.findViewById(R.id.tvHotelLocation).performClick();
        choosePlace(activity.getSupportFragmentManager(), "showLookupDialog", "bar", "Barcelona, Spain");
        fillDates(activity);
        activity.findViewById(R.id.dvGuests).findViewById(R.id.ivIncrement).performClick();

        // recreate returns the new instance, so the old reference is replaced. The place, the
        // check-out 42 days ahead and the 3 guests must all survive.
        activity = recreate(activity);
        assertEquals("Barcelona", text(activity, R.id.tvHotelLocation));
        sameDay(daysFromNow(42), ((GTSelectedDateView) activity.findViewById(R.id.gtDateViewCheckOut)).getDate());
        assertEquals(3, ((DecrementView) activity.findViewById(R.id.dvGuests)).getCurrentValue());
    }

    @Test
    public void theFormOnItsOwnScreenIsNotDoubledWhenAndroidRecreatesIt()   // HO1
    {
        HotelSearchContainerActivity activity = recreate(open(HotelSearchContainerActivity.class, null));
        shadowOf(Looper.getMainLooper()).idle();
        int forms = 0;
        // Counts the search fragments after recreation. One means the restored fragment is not
        // joined by a freshly added copy.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments())
            if (fragment instanceof HotelSearchFragment)
                forms++;
        assertEquals(1, forms);
    }

    @Test
    public void checkOutMustFollowCheckIn()   // HO4
    {
        HotelSearchActivity activity = openSearch();
        pickDate(activity, R.id.gtDateViewCheckIn, daysFromNow(40));
        activity.findViewById(R.id.gtDateViewCheckOut).performClick();
        DialogFragment picker = shownDialog(activity.getSupportFragmentManager(), "DatePickerFragment");
        Calendar earliest = Calendar.getInstance();
        // getMinDate gives milliseconds. Wrapped in a Calendar, it must fall on the day after
        // check-in, so a stay has at least one night.
        earliest.setTimeInMillis(((DatePicker) picker.getDialog().findViewById(R.id.datePicker)).getMinDate());
        sameDay(daysFromNow(41), earliest);
        picker.getDialog().findViewById(R.id.llDatePickerDone).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // a check-in moved past the check-out clears the check-out
        pickDate(activity, R.id.gtDateViewCheckIn, daysFromNow(45));
        assertNull(((GTSelectedDateView) activity.findViewById(R.id.gtDateViewCheckOut)).getDate());
    }

    @Test
    public void searchWithoutDestinationOrDatesAsksForThem()   // HO5
    {
        HotelSearchActivity activity = openSearch();
        // With nothing filled in, the alert first asks for the destination, and no screen may
        // start.
        activity.findViewById(R.id.searchButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(activity.getString(R.string.validation_hotels_destination), alertText());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aPlaceWithoutHotelsSaysNoResultsFound() throws Exception   // HO5
    {
        final HotelSearchActivity activity = openSearch();
        activity.findViewById(R.id.tvHotelLocation).performClick();
        choosePlace(activity.getSupportFragmentManager(), "showLookupDialog", "new y", "New York, NY, USA");
        fillDates(activity);
        activity.findViewById(R.id.searchButton).performClick();

        waitFor("the answer", new Callable<Boolean>() {
            public Boolean call() {
                // The alert lives in the framework fragment manager under the tag succesDialog.
                // Its presence means the answer has come back.
                return activity.getFragmentManager().findFragmentByTag("succesDialog") != null;
            }
        });
        assertEquals(activity.getString(R.string.no_results_found), alertText());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aPlaceSouthOfTheEquatorFindsTheHotelsAroundIt() throws Exception   // HO5
    {
        HotelSearchActivity activity = openSearch();
        activity.findViewById(R.id.tvHotelLocation).performClick();
        choosePlace(activity.getSupportFragmentManager(), "showLookupDialog", "sydn", "Sydney, Australia");
        fillDates(activity);
        activity.findViewById(R.id.searchButton).performClick();
        // The returned intent is not needed here, and only the ids are checked: one hotel, 1031.
        nextStarted(activity);
        assertEquals(Arrays.asList(1031), resultIds());
    }

    @Test
    public void aRingLeavesOutTheHotelsInsideItsInnerRadius() throws Exception   // HO3, HO5
    {
        grantLocation();
        HotelSearchActivity activity = openSearch();
        activity.findViewById(R.id.tvHotelLocation).performClick();
        choosePlace(activity.getSupportFragmentManager(), "showLookupDialog", "Amster", "Amsterdam, Netherlands");
        DialogFragment radius = openRadiusDialog(activity);
        RadiusSeekBarView slider = (RadiusSeekBarView) radius.getDialog().findViewById(R.id.radiusSeekBar);
        // the inner radius from 0 to 1 km: 2 of the slider's 20 half-kilometre steps
        dragKnob((RangeSeekBarView) slider.getChildAt(0), 0d, 0.1d);
        idleFor(500);
        // The dialog shows the ring as between 1.0 and 3.0 km, and the map's polygon gains one
        // hole for the inner radius.
        assertEquals("Between: 1.0km and 3.0km", text(radius.getDialog().findViewById(android.R.id.content), R.id.tvRadius));
        Polygon ring = ((MapView) radius.getDialog().findViewById(R.id.mapView)).getMap().getPolygons().get(0);
        assertEquals(1, ring.getHoles().size());
        radius.getDialog().findViewById(R.id.btnOk).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1.0 - 3.0 km", text(activity, R.id.tvRadiusLabel));

        fillDates(activity);
        activity.findViewById(R.id.searchButton).performClick();
        nextStarted(activity);
        // The ring must reach the search itself, not only the label.
        assertEquals("the hotels 1.2 and 2.5 km from the centre, not the one at 0.4 km",
                Arrays.asList(1002, 1003), resultIds());
    }

    @Test
    public void aSearchGivesCarHireAPickUpInThatCity() throws Exception   // C5
    {
        HotelSearchActivity activity = openSearch();
        activity.findViewById(R.id.tvHotelLocation).performClick();
        choosePlace(activity.getSupportFragmentManager(), "showLookupDialog", "par", "Paris, France");
        fillDates(activity);
        activity.findViewById(R.id.searchButton).performClick();
        Intent results = nextStarted(activity);
        // The form is paused before the results screen is built from its intent, as when one
        // screen covers the other.
        pause(activity);
        open(HotelSearchResultsActivity.class, results);
        // Opening the results must leave a car-hire Location in app settings under that key, and
        // the test waits until the object exists. A fresh car-hire form is then opened, and its
        // pick-up must start with Paris and a space.
        waitFor("the car-hire pick-up", new Callable<Boolean>() {
            public Boolean call() {
                return SettingsManager.getAppsettingObject(RuntimeEnvironment.getApplication(),
                        com.valrenex.geniustravel.model.carshire.Location.class,
                        "com.valrenex.geniustravel.APPSETTINGS_CARSHIRE_LOCATION") != null;
            }
        });

        CarHireSearchActivity carHire = open(CarHireSearchActivity.class, null);
        assertTrue(text(carHire, R.id.tvCarHirePickupLocation).startsWith("Paris "));
    }

    private static DialogFragment openRadiusDialog(HotelSearchActivity activity)
    {
        // Taps the radius button and lets 150 ms pass so the dialog can be added, then returns the
        // dialog by its tag.
        activity.findViewById(R.id.ivRadius).performClick();
        idleFor(150);
        return shownDialog(activity.getSupportFragmentManager(), "showRadiusDialog");
    }

    private static List<Integer> resultIds()
    {
        // Collects the hotel ids in the order the results singleton holds them.
        List<Integer> ids = new ArrayList<>();
        for (Hotel hotel : HotelSearchResultsSingleton.getInstance().getHotels())
            ids.add(hotel.getHotelId());
        return ids;
    }

    private static String alertText()
    {
        // Returns the text of the alert in the newest dialog, read from its content view.
        return text(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), R.id.tvAlertDialogText);
    }

    private static double distanceKm(LatLng a, LatLng b)
    {
        // distanceBetween writes the distance in metres into result[0], so dividing by 1000 gives
        // kilometres.
        float[] result = new float[1];
        Location.distanceBetween(a.latitude, a.longitude, b.latitude, b.longitude, result);
        return result[0] / 1000.0;
    }
}
