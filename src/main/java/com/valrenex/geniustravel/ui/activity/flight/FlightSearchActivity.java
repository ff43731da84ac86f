/*
 * Drives the flight search form. It collects a departure airport, which comes from a lookup dialog
 * or from the device location, plus an optional destination, check-in and check-out dates,
 * passenger counts and a budget range, and validates them before searching. A search takes one of
 * three routes: a whole-month trip to a chosen destination opens a browser referral URL at once,
 * an airport-to-airport trip (both type id 0) opens FlightOptionActivity directly, and anything
 * else sends a FlightsRequest through APIController whose answer arrives in
 * onRequestFlightsSuccess. Dialog callbacks write shared fields (selected airports, passenger
 * counts, which date or passenger type is being edited) that updateViews, createGeniusFlight and
 * the search read back. A location lookup connects a location client, uses a recent last-known fix
 * or waits for a fresh one, then requests airports and disconnects.
 */
package com.valrenex.geniustravel.ui.activity.flight;

import android.Manifest;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.valrenex.geniustravel.R;
import com.valrenex.geniustravel.api.APIController;
import com.valrenex.geniustravel.api.AirportsListener;
import com.valrenex.geniustravel.api.FlightsListener;
import com.valrenex.geniustravel.app.AppConstants;
import com.valrenex.geniustravel.app.GTApplication;
import com.valrenex.geniustravel.manager.GTLocaleManager;
import com.valrenex.geniustravel.manager.SettingsManager;
import com.valrenex.geniustravel.model.flights.Airport;
import com.valrenex.geniustravel.model.flights.AirportList;
import com.valrenex.geniustravel.model.flights.Flights;
import com.valrenex.geniustravel.model.flights.FlightsResult;
import com.valrenex.geniustravel.model.flights.GeniusFlight;
import com.valrenex.geniustravel.network.request.FlightsRequest;
import com.valrenex.geniustravel.ui.activity.BaseActivity;
import com.valrenex.geniustravel.ui.fragment.TutorialFragment;
import com.valrenex.geniustravel.ui.fragment.dialog.DatePickerFragment;
import com.valrenex.geniustravel.ui.fragment.dialog.GTAlertDialogFragment;
import com.valrenex.geniustravel.ui.fragment.dialog.GTQuickTipsDialogFragment;
import com.valrenex.geniustravel.ui.fragment.dialog.LookupDestinationDialogFragment;
import com.valrenex.geniustravel.ui.fragment.dialog.LookupDialogFragment;
import com.valrenex.geniustravel.ui.fragment.dialog.PassengerDialogFragment;
import com.valrenex.geniustravel.ui.fragment.dialog.SearchingDialogFragment;
import com.valrenex.geniustravel.ui.fragment.flight.FlightSearchTutorialFragment;
import com.valrenex.geniustravel.ui.view.BudgetSeekBarView;
import com.valrenex.geniustravel.ui.view.GTSelectedDateView;
import com.valrenex.geniustravel.util.FlightSearchResultsSingleton;
import com.valrenex.library.customviews.TextView;
import com.valrenex.library.view.validatable.ValidateableLinearLayout;
import com.valrenex.library.view.validatable.ValidateableTextView;
import com.valrenex.library.view.validatable.ValidationController;
import com.valrenex.tracker.MBEventTrackerObject;
import com.valrenex.tracker.MBTracker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

/**
 * Implements every dialog, API, locale and location callback it uses, so each picker or request
 * reports back into this activity's fields rather than into separate listener objects.
 */
public class FlightSearchActivity extends BaseFlightActivity implements View.OnClickListener, FlightsListener, LookupDialogFragment.OnLookupListener, PassengerDialogFragment.OnChoosePassengerListener,
        DatePickerFragment.ChooseDatePickerListener, Observer, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener, AirportsListener,
        LookupDestinationDialogFragment.OnLookupDestinationListener,SearchingDialogFragment.OnFakeSearchDialogListener,
        TutorialFragment.OnFragmentInteractionListener, GTQuickTipsDialogFragment.OnQuickTipsActivatedListener {

    /**
     * Constants
     */
    private final static int REQUEST_PERMISSION_SETTING = 13;
    private static final String TAG = FlightSearchActivity.class.getSimpleName();
    /**
     * Codes passed to showActivityDialog to choose which dialog fragment to build; any other value
     * builds nothing.
     */
    private static final int PASSENGER_PICKER = 0;
    private static final int DEPARTURE_PICKER = 1;
    private static final int DESTINATION_PICKER = 3;

    /**
     * Start values for the passenger counts, also used as fallbacks when restoring state from a
     * bundle that lacks the counts.
     */
    private static final int DEFAULT_ADULT = 1;
    private static final int DEFAULT_CHILD = 0;
    private static final int DEFAULT_BABY = 0;

    // Override for DialogFragments callBacks
    private static final int DIALOG_SEARCH_FLIGHTS_CB = 21;

    //Constant passenger
    private static final int ADULT_MIN = 1;
    /**
     * Adults may not drop below one, while children and babies may reach zero.
     */
    private static final int CHILD_BABY_MIN = 0;
    /**
     * Stored in indexPassenger when a passenger row is tapped, so onChoosePassenger knows which
     * count the dialog result belongs to.
     */
    private static final int INDEX_ADULT = 0;
    private static final int INDEX_CHILD = 1;
    private static final int INDEX_BABY = 2;

    /**
     * Bundle keys written in onSaveInstanceState and read back in onRestoreInstanceState.
     */
    private static final String STATE_DEPARTURE = "STATE_DEPARTURE";
    private static final String STATE_DESTINATION = "STATE_DESTINATION";
    private static final String STATE_PASSENGERS_ADULT = "STATE_PASSENGERS_ADULT";
    private static final String STATE_PASSENGERS_CHILD = "STATE_PASSENGERS_CHILD";
    private static final String STATE_PASSENGERS_BABY = "STATE_PASSENGERS_BABY";
    /**
     * Offset in days from today for the earliest selectable check-in date; at zero, today itself
     * is selectable.
     */
    private static final int CALENDAR_DAY_ADD = 0;

    /**
     * Duration in milliseconds handed to the search-progress dialog for a full API search.
     */
    private static final int EST_LOADING_TIME = 6000;
    /**
     * Variables
     */
    private ValidationController mValidationController;
    /**
     * Departure and both date views are registered with mValidationController in onCreate; the
     * destination view is not, so leaving it empty still passes validation.
     */
    private ValidateableTextView tvDeparture;
    private ValidateableTextView tvDestination;
    private ImageView ivCurrentLocation;
    private BudgetSeekBarView mBudgetSeekBar;

    private TextView tvAdult;
    private TextView tvChild;
    private TextView tvBaby;
    private GTSelectedDateView dateViewCheckIn;
    private GTSelectedDateView dateViewCheckOut;
    private ValidateableLinearLayout btnSearchButton;

    /**
     * Cap on adults, children and babies combined; calculatorPassenger subtracts the current
     * counts from it to get the room left.
     */
    private int maxTotalPassenger = 9;
    /**
     * Minimum number of typed characters passed to both lookup dialogs.
     */
    private int minimumLength = 2;
    /**
     * Scratch values for the passenger dialog, filled in by onClick for the tapped passenger type
     * just before showActivityDialog reads them.
     */
    private int minPassenger = 0;
    private int maxPassenger = maxTotalPassenger;
    private int mDrawable = 0;
    private int numberPassenger = 0;
    private int mNumberAdult = DEFAULT_ADULT;
    private int mNumberChild = DEFAULT_CHILD;
    private int mNumberBaby = DEFAULT_BABY;
    /**
     * Which passenger type the open dialog edits; -1 matches no case in onChoosePassenger, so a
     * result is ignored until a row has been tapped.
     */
    private int indexPassenger = -1;
    private String mDialogTitle = "";
    /**
     * Whether the check-in or the check-out date is being picked; set in onClick and read both
     * when building the picker and when its result arrives.
     */
    private int mChooseResultDate;
    private String mTitleDatePicker = "";
    /**
     * Departure airport, null until chosen or found by location; createGeniusFlight reads it
     * without a null check, so it must be set on any path that calls that method.
     */
    private Airport mSelectedAirport;
    /**
     * Null means no fixed destination: the search then sends the code "anywhere" and
     * surpriseDestination resets it to null.
     */
    private Airport mSelectedDestination;
    /**
     * Posts the delayed search-button reset and the timeout for waiting on a location fix.
     */
    private Handler mHandler = new Handler();
    /**
     * Kept so removeResultListener can cancel this specific request when the progress dialog is
     * dismissed.
     */
    private FlightsRequest mCurrentFlightRequest;
    /**
     * Container the location-permission snackbar is anchored to.
     */
    private FrameLayout mSnackContainer;

    private LocationRequest mLocationRequest;
    private Location mCurrentLocation;
    private GoogleApiClient mLocationClient;
    private boolean mLocationClientAvailable = false;

    private boolean mFirstTime = true;

    /**
     * Format string for the three passenger count labels, read once in onCreate and applied in
     * updateViews.
     */
    private String passengerNumberFormat;


    /**
     * Returns the search button to validation state 0 after a failed validation; posted
     * shake_duration milliseconds after the error state is shown.
     */
    private Runnable mResetButton = new Runnable() {
        @Override
        public void run() {
            if (btnSearchButton != null) {
                btnSearchButton.setValidationState(0);
            }
        }
    };

    /**
     * Timeout for waiting on a fresh location fix: if no accurate fix ends the wait first, it
     * drops the progress dialog and stops location updates.
     */
    private Runnable mRemoveLocationUpdates = new Runnable() {
        @Override
        public void run() {
            dismissProgress();
            disconnectLocationClient();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        passengerNumberFormat = getString(R.string.countable_number_format);

        // Tracks the validatable views so one call can check all of them when search is tapped.
        mValidationController = new ValidationController(GTApplication.getAppContext());
        btnSearchButton = (ValidateableLinearLayout) findViewById(R.id.searchButton);
        btnSearchButton.setOnClickListener(this);
        tvDeparture = (ValidateableTextView) findViewById(R.id.tvDeparture);
        tvDestination = (ValidateableTextView) findViewById(R.id.tvDestination);
        ivCurrentLocation = (ImageView) findViewById(R.id.ivCurrentLocation);
        tvAdult = (TextView) findViewById(R.id.tvPassengerAdult);
        tvChild = (TextView) findViewById(R.id.tvPassengerChild);
        tvBaby = (TextView) findViewById(R.id.tvPassengerBaby);
        mSnackContainer = (FrameLayout) findViewById(R.id.sbContainer);
        // Set onClick event on each view.
        tvDeparture.setOnClickListener(this);
        tvDestination.setOnClickListener(this);
        ivCurrentLocation.setOnClickListener(this);

        tvBaby.setOnClickListener(this);
        tvChild.setOnClickListener(this);

        tvAdult.setOnClickListener(this);

        mBudgetSeekBar = (BudgetSeekBarView)findViewById(R.id.budgetSeekBar);

        // The flag is read before it is cleared on the next line, so only the first onCreate where
        // it is still true shows the slider hint.
        mBudgetSeekBar.setShowSliderHint(SettingsManager.getAppsettingBoolean(this, "com.valrenex.geniustravel.SHOW_FLIGHT_SLIDER_HINT",true));
        SettingsManager.setAppsetting(this, "com.valrenex.geniustravel.SHOW_FLIGHT_SLIDER_HINT", false);//show the slider hint only once

        dateViewCheckIn = (GTSelectedDateView) findViewById(R.id.gtDateViewCheckIn);
        dateViewCheckOut = (GTSelectedDateView) findViewById(R.id.gtDateViewCheckOut);

        // Both date views show the same placeholder text until a date is set.
        dateViewCheckIn.setEmptyResource(R.string.travel_empty);
        dateViewCheckIn.setOnClickListener(this);

        dateViewCheckOut.setEmptyResource(R.string.travel_empty);
        dateViewCheckOut.setOnClickListener(this);

        mValidationController.registerValidatable(tvDeparture);
        mValidationController.registerValidatable(dateViewCheckIn);
        mValidationController.registerValidatable(dateViewCheckOut);

        // Property key 1 holds the error message for each field;
        // getFirstInvalidValidateablePropertyValue(1) in onClick reads it back to fill the alert.
        mValidationController.addPropertyToValidatable(tvDeparture, 1, getString(R.string.validation_flight_destination));
        mValidationController.addPropertyToValidatable(dateViewCheckIn, 1, getString(R.string.validation_flight_checkin_date));
        mValidationController.addPropertyToValidatable(dateViewCheckOut, 1, getString(R.string.validation_flight_checkout_date));


    }

    @Override
    public void onBackPressed() {
        // When the tutorial overlay is present, Back closes it through its own close button
        // handler instead of leaving the activity.
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.tutorial);

        if(f != null && f instanceof TutorialFragment) {
            ((TutorialFragment)f).applyCloseButton();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public int getMainView() {
        return R.layout.activity_flight_search;
    }

    @Override
    public String getTrackingPageName() {
        return "FlightSearch";
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flights listener is added here and removed in onPause, so this activity only
        // receives search results while it is in the foreground.
        APIController.getInstance().addFlightsListener(this);
        // Added on every resume but removed only in onDestroy; java.util.Observable ignores an
        // observer that is already registered, so repeated resumes do not stack it.
        GTLocaleManager.getInstance().addObserver(this);
        updateViews();
        // Rechecked on every resume, so the tutorial keeps reappearing until the quick-tips
        // setting is turned off.
        showQuickTips();
    }

    @Override
    protected void onPause() {
        super.onPause();
        APIController.getInstance().removeFlightsListener(this);
    }

    @Override
    protected void onStop() {
        // Disconnecting here stops location updates and the client whenever the activity leaves
        // the screen, even mid-lookup.
        disconnectLocationClient();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GTLocaleManager.getInstance().deleteObserver(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Airports are written only when set, so on restore a missing key leaves the field null
        // and the view empty.
        if (mSelectedAirport != null) {
            outState.putParcelable(STATE_DEPARTURE, mSelectedAirport);
        }
        if (mSelectedDestination != null) {
            outState.putParcelable(STATE_DESTINATION, mSelectedDestination);
        }

        outState.putInt(STATE_PASSENGERS_ADULT, mNumberAdult);
        outState.putInt(STATE_PASSENGERS_CHILD, mNumberChild);
        outState.putInt(STATE_PASSENGERS_BABY, mNumberBaby);

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Dates are not restored here; only airports and passenger counts travel through the
        // bundle.
        if (savedInstanceState.containsKey(STATE_DEPARTURE)) {
            mSelectedAirport = savedInstanceState.getParcelable(STATE_DEPARTURE);
        }
        if (savedInstanceState.containsKey(STATE_DESTINATION)) {
            mSelectedDestination = savedInstanceState.getParcelable(STATE_DESTINATION);

        }

        mNumberAdult = savedInstanceState.getInt(STATE_PASSENGERS_ADULT, DEFAULT_ADULT);
        mNumberChild = savedInstanceState.getInt(STATE_PASSENGERS_CHILD, DEFAULT_CHILD);
        mNumberBaby = savedInstanceState.getInt(STATE_PASSENGERS_BABY, DEFAULT_BABY);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.flight_search, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The base class gets first chance at the item; only unhandled items reach the tutorial
        // menu entry, and unknown ids return false.
        if (!super.onOptionsItemSelected(item)) {
            int id = item.getItemId();

            switch (id) {
                case R.id.action_tutorial:
                    GTQuickTipsDialogFragment dialogFragment = GTQuickTipsDialogFragment.newInstance();

                    dialogFragment.show(getSupportFragmentManager(), "QuickTips");
                    break;
                default:
                    return false;
            }

            return true;
        }

        return true;
    }

    private void showQuickTips() {
        if (SettingsManager.getAppsettingBoolean(this,
                "com.valrenex.geniustravel.SHOW_BUDGETSLIDER_QUICKTIPS", true)) {

            // Passes the slider hint flag and current normalised slider range so the tutorial can
            // draw over the budget slider as it is now.
            Fragment f = FlightSearchTutorialFragment
                    .newInstance(mBudgetSeekBar.getShowSliderHint(),
                            mBudgetSeekBar.getNormalizedMinValue(),
                            mBudgetSeekBar.getNormalizedMaxValue());

            FragmentManager fm = getSupportFragmentManager();
            // Replace rather than add keeps at most one tutorial fragment in the container when
            // this runs again from onResume or onQuickTipsActivated.
            fm.beginTransaction().replace(R.id.tutorial, f).commit();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.searchButton:
                // Cancels a pending reset from an earlier failed tap, so it cannot overwrite the
                // state this tap sets.
                mHandler.removeCallbacks(mResetButton);
                if (mValidationController.areAllValid()) {
                    btnSearchButton.setValidationState(3);
                    String minPrice = String.valueOf(mBudgetSeekBar.getMapedSelectedMinValue());
                    String maxPrice = String.valueOf(mBudgetSeekBar.getMapedSelectedMaxValue());
                    // An empty code is sent when no departure is set; validation of the departure
                    // view normally prevents that.
                    String airportSkyScanCode = (mSelectedAirport != null) ? mSelectedAirport.getSkyScannerCode() : "";

                    // 8 = whole-month date format, 2 = single-day date format
                    int dateFormatCheckIn = (dateViewCheckIn.isWholeMonthSelection()) ?
                            GTLocaleManager.DATE_FORMAT_SIMPLE_YEAR_MONTH : GTLocaleManager.DATE_FORMAT_SIMPLE_YEAR_MONTH_DAY;
                    // Each date is formatted on its own: a whole-month pick gives a year-month
                    // string, a single day gives year-month-day, and those strings fill both the
                    // referral URL and the API request.
                    int dateFormatCheckOut = (dateViewCheckOut.isWholeMonthSelection()) ?
                            GTLocaleManager.DATE_FORMAT_SIMPLE_YEAR_MONTH : GTLocaleManager.DATE_FORMAT_SIMPLE_YEAR_MONTH_DAY;

                    String departureDate = gtLocaleMngr.getFormattedDate(dateFormatCheckIn, dateViewCheckIn.getDate().getTimeInMillis());
                    String returnDate = gtLocaleMngr.getFormattedDate(dateFormatCheckOut, dateViewCheckOut.getDate().getTimeInMillis());
                    // Sent when no destination is chosen, asking for results anywhere.
                    String destinationSkyScanCode = "anywhere";

                    if (mSelectedDestination != null) {
                        destinationSkyScanCode = mSelectedDestination.getSkyScannerCode();
                    }

                    // Route one: only the check-in view's whole-month flag is tested, and a
                    // destination must be chosen, so the user leaves for the partner site with no
                    // API call.
                    if(dateViewCheckIn.isWholeMonthSelection() && mSelectedDestination != null) {
                        Flights f = new Flights();
                        f.setName(mSelectedDestination.getDestination());
                        f.setSkyScannerCode(mSelectedDestination.getSkyScannerCode());
                        // The six placeholders take, in order, currency code, language name,
                        // departure code, destination code, departure date and return date.
                        f.setUrl(String.format("http://partners.api.skyscanner.net/apiservices/referral/v1.0/NL/%1$s/%2$s/%3$s/%4$s/%5$s/%6$s/?apikey=YOUR_SKYSCANNER_API_KEY", gtLocaleMngr.getGTCurrencyCode(), gtLocaleMngr.getGTLanguageName(), airportSkyScanCode, destinationSkyScanCode, departureDate, returnDate));

                        // Logs a Book event labelled with the referral URL before opening it, the
                        // same tracking done for single results in onRequestFlightsSuccess.
                        MBEventTrackerObject eventTrackerObject =
                                new MBEventTrackerObject()
                                        .setCategory("Flight")
                                        .setAction("Book")
                                        .setLabel(f.getUrl());

                        MBTracker.getInstance(GTApplication.getAppContext()).trackEvent(eventTrackerObject);

                        final Uri uri = Uri.parse(f.getUrl());

                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);

                        startActivity(browserIntent);
                    } else if(mSelectedAirport != null && mSelectedAirport.getTypeId() == 0 && mSelectedDestination != null && mSelectedDestination.getTypeId() == 0) {
                        // Route two, reached when route one did not apply: both ends are single
                        // airports (type id 0), so the option screen is opened directly with a
                        // Flights built from the destination.
                        Flights f = new Flights();
                        f.setName(mSelectedDestination.getDestination());
                        f.setSkyScannerCode(mSelectedDestination.getSkyScannerCode());

                        GeniusFlight gf = createGeniusFlight();

                        Intent i = new Intent(this, FlightOptionActivity.class);

                        Bundle bundle = new Bundle();

                        bundle.putParcelable("flight_option", f);
                        bundle.putParcelable("genius_flight", gf);

                        i.putExtras(bundle);

                        startActivity(i);
                    } else {
                        // Route three: the progress dialog carries DIALOG_SEARCH_FLIGHTS_CB, so
                        // dismissing it reaches removeResultListener, which cancels
                        // mCurrentFlightRequest.
                        showFakeSearchDialog(getString(R.string.menu_flight), EST_LOADING_TIME, DIALOG_SEARCH_FLIGHTS_CB);

                        String language = gtLocaleMngr.getGTLanguageName();

                        // Search
                        mCurrentFlightRequest = new FlightsRequest(null, airportSkyScanCode, gtLocaleMngr.getGTCurrencyCode(), language
                                , destinationSkyScanCode, departureDate, returnDate, minPrice, maxPrice, String.valueOf(mNumberAdult)
                                , String.valueOf(mNumberChild), String.valueOf(mNumberBaby));

                        // The answer comes back through onRequestFlightsSuccess or
                        // onRequestFlightsFailure while this activity is resumed.
                        APIController.getInstance().requestFlightsFromAPI(mCurrentFlightRequest);
                    }


                } else {

                    // Invalid form: untouched fields are flagged, the button shows an error state,
                    // states are drawn, and focus moves to the first invalid field, in that order.
                    dismissProgress();

                    mValidationController.markAllDefaultStateAsInvalid(false);
                    btnSearchButton.setValidationState(2);
                    mValidationController.applyCurrentValidationState(true);
                    mValidationController.focusOnFirstInvalidValidateable();

                    // Null when no invalid field has a message, in which case no alert is shown.
                    String valMessage = mValidationController.getFirstInvalidValidateablePropertyValue(1);

                    if (valMessage != null) {

                        GTAlertDialogFragment mAlertDialog = GTAlertDialogFragment.newInstance(
                                this.getString(R.string.error),
                                valMessage);
                        mAlertDialog.show(this.getFragmentManager(), "succesDialog");
                    }

                    // The reset runnable restores the button once the shake animation has had time
                    // to finish.
                    mHandler.postDelayed(mResetButton, getResources().getInteger(R.integer.shake_duration));
                }
                break;
            case R.id.ivCurrentLocation:
                // Denied permission offers a snackbar that leads to the app settings; granted
                // permission starts the location lookup.
                checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, new BaseActivity.OnPermissionRequestedListener() {
                    @Override
                    public void permissionCallback(int result) {
                        switch (result) {
                            case PackageManager.PERMISSION_DENIED:
                                showSnackbar();
                                break;
                            case PackageManager.PERMISSION_GRANTED:
                                getLocation();
                                break;
                        }
                    }
                });

                break;
            case R.id.tvDeparture:
                showActivityDialog(DEPARTURE_PICKER);
                break;
            case R.id.tvDestination:
                showActivityDialog(DESTINATION_PICKER);
                break;
            case R.id.gtDateViewCheckIn:
                mTitleDatePicker = getString(R.string.check_in_flight);
                mChooseResultDate = AppConstants.CHOOSE_DATE_FROM;
                showDialogDatePicker(mTitleDatePicker);
                break;
            case R.id.gtDateViewCheckOut:
                mTitleDatePicker = getString(R.string.check_out_flight);
                mChooseResultDate = AppConstants.CHOOSE_DATE_TO;
                showDialogDatePicker(mTitleDatePicker);
                break;

            case R.id.tvPassengerAdult:
                indexPassenger = INDEX_ADULT;
                numberPassenger = mNumberAdult;
                minPassenger = ADULT_MIN;
                // Adult maximum is the room left plus the current adult count; with 2 adults, 1
                // child and 1 baby, room is 9-2-1-1=5, so adults may rise to 7.
                maxPassenger = calculatorPassenger() + mNumberAdult;//moi loai passenger co 1 max khac nhau;
                mDrawable = R.drawable.ico_form_passengertype_adult_blue;
                mDialogTitle = getString(R.string.adult);
                showActivityDialog(PASSENGER_PICKER);
                break;
            case R.id.tvPassengerChild:
                minPassenger = CHILD_BABY_MIN;
                maxPassenger = calculatorPassenger() + mNumberChild;
                indexPassenger = INDEX_CHILD;
                numberPassenger = mNumberChild;
                mDrawable = R.drawable.ico_form_passengertype_child_blue;
                mDialogTitle = getString(R.string.child);
                showActivityDialog(PASSENGER_PICKER);
                break;
            case R.id.tvPassengerBaby:
                minPassenger = CHILD_BABY_MIN;
                // Baby maximum is the room left plus current babies, then capped at the adult
                // count; with 2 adults, 1 child and 1 baby, min(5+1, 2) gives 2.
                maxPassenger = calculatorPassenger() + mNumberBaby;
                maxPassenger = Math.min(maxPassenger, mNumberAdult);//Moi nguoi lon chi dem duoc 1 em be
                indexPassenger = INDEX_BABY;
                numberPassenger = mNumberBaby;
                mDrawable = R.drawable.ico_form_passengertype_baby_blue;
                mDialogTitle = getString(R.string.baby);
                showActivityDialog(PASSENGER_PICKER);
                break;
        }
    }

    private void showSnackbar() {
        // The action opens this app's system details page with REQUEST_PERMISSION_SETTING, which
        // onActivityResult answers with a toast.
        Snackbar snackbar = Snackbar.make(mSnackContainer, getString(R.string.snackbar_location_permission), Snackbar.LENGTH_LONG)
                .setAction(getString(R.string.snackbar_action), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivityForResult(intent, REQUEST_PERMISSION_SETTING);
                    }
                });

        snackbar.show();
    }

    private void getLocation() {
        // Progress is shown first and dismissed again at once if play services or location
        // providers are unavailable.
        showProgressDialog(R.string.genius_searching, true);

        if (servicesConnected() && checkProvidersEnabled()) {
            // The client is built once and reused; an already connected client is disconnected so
            // connect() always produces a fresh onConnected.
            if (mLocationClient == null) {
                mLocationClient = new GoogleApiClient.Builder(this)
                        .addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(this)
                        .addApi(LocationServices.API)
                        .build();
            }
            if (mLocationClient.isConnected()) {
                mLocationClient.disconnect();
            }

            mLocationClient.connect();
        } else {
            dismissProgress();
        }
    }

    /**
     * **************************
     * FlightsListener callbacks *
     * ****************************
     */
    @Override
    public void onRequestFlightsFailure(Exception exception) {
        // Failure clears the search progress and shows a toast; no retry is made.
        dismissProgress();
        showToast(R.string.msg_request_fail);
    }

    @Override
    public void onRequestFlightsSuccess(FlightsResult flightsResult) {
        dismissProgress();
        // Chooses result rows by destination: with a destination set, countries are used, only the
        // first one when the destination is a single airport (type id 0); with no destination,
        // stations are used.
        ArrayList<Flights> results = new ArrayList<>();
        if (flightsResult != null) {
            if(mSelectedDestination != null) {
                if(flightsResult.getCountries() != null) {
                    if(mSelectedDestination.getTypeId() == 0) {
                        if(flightsResult.getCountries().size() > 0) {
                            results.add(flightsResult.getCountries().get(0));
                        }
                    } else {
                        results.addAll(flightsResult.getCountries());
                    }
                }
            } else {
                if(flightsResult.getStations() != null) {
                    results.addAll(flightsResult.getStations());
                }
            }

        }

        // An empty list shows a no-results alert, covering a null result or missing lists too.
        if (results.size() == 0) {
            GTAlertDialogFragment mAlertDialog = GTAlertDialogFragment.newInstance(
                    R.string.error,
                    R.string.no_results_found);
            mAlertDialog.show(this.getFragmentManager(), "succesDialog");
        } else {
            GeniusFlight geniusFlight = createGeniusFlight();

            // Several results go to the results screen through a singleton list rather than the
            // intent, cleared before the new list is set; the search parameters travel as a
            // GeniusFlight extra.
            if(results.size() != 1) {
                Intent intent = new Intent(FlightSearchActivity.this, FlightSearchResultsActivity.class);

                Bundle bundle = new Bundle();
                bundle.putParcelable("genius_flight", geniusFlight);
                FlightSearchResultsSingleton.getInstance().clear();
                FlightSearchResultsSingleton.getInstance().setFlights(results);

                intent.putExtras(bundle);
                startActivity(intent);
            } else {
                Flights f = results.get(0);

                // A single result opens the partner URL in a browser when departure is a country
                // or dates are whole-month, otherwise it opens the option screen.
                if(geniusFlight.isCountryDeparture() || geniusFlight.isMonthSelection()) {

                    MBEventTrackerObject eventTrackerObject =
                            new MBEventTrackerObject()
                                    .setCategory("Flight")
                                    .setAction("Book")
                                    .setLabel(f.getUrl());

                    MBTracker.getInstance(GTApplication.getAppContext()).trackEvent(eventTrackerObject);

                    final Uri uri = Uri.parse(f.getUrl());

                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);

                    startActivity(browserIntent);
                } else {

                    Intent intent = new Intent(this, FlightOptionActivity.class);

                    Bundle bundle = new Bundle();

                    bundle.putParcelable("flight_option", f);
                    bundle.putParcelable("genius_flight", geniusFlight);

                    intent.putExtras(bundle);

                    startActivity(intent);
                }
            }
        }
    }

    @Override
    public void onChoosePassenger(int number) {
        // Lowering adults below babies also lowers babies, keeping one baby per adult; with 3
        // adults and 3 babies, choosing 2 adults leaves 2 babies.
        switch (indexPassenger) {
            case INDEX_ADULT:
                mNumberAdult = number;
                if (mNumberAdult < mNumberBaby) {
                    mNumberBaby = mNumberAdult;
                }
                break;
            case INDEX_CHILD:
                mNumberChild = number;
                break;
            case INDEX_BABY:
                mNumberBaby = number;
                break;
            default:
                break;
        }
        updateViews();
    }

    @Override
    public void onChooseDatePicker(int day, int month, int year, int hour,
                                   int minute, boolean isWholeMonthSelected) {
        Calendar cal = null;
        switch (mChooseResultDate) {
            case AppConstants.CHOOSE_DATE_FROM:
                // Time fields are zeroed before the chosen day is set, so the stored date sits at
                // local midnight and compares cleanly with other dates.
                cal = Calendar.getInstance(Locale.getDefault());

                cal.set(Calendar.HOUR_OF_DAY, cal.getMinimum(Calendar.HOUR_OF_DAY));
                cal.set(Calendar.MINUTE, cal.getMinimum(Calendar.MINUTE));
                cal.set(Calendar.SECOND, cal.getMinimum(Calendar.SECOND));
                cal.set(Calendar.MILLISECOND, cal.getMinimum(Calendar.MILLISECOND));

                cal.set(Calendar.YEAR, year);
                cal.set(Calendar.MONTH, month);
                cal.set(Calendar.DATE, day);

                dateViewCheckIn.setDate(cal, isWholeMonthSelected);

                Calendar checkOutDate = dateViewCheckOut.getDate();

                // Check-out is cleared if it now falls before check-in, or if its whole-month mode
                // differs from the new check-in, so the pair always shares one mode.
                if ((checkOutDate != null && checkOutDate.getTimeInMillis() < cal.getTimeInMillis()) ||
                        isWholeMonthSelected != dateViewCheckOut.isWholeMonthSelection()) {
                    dateViewCheckOut.reset();
                }
                break;
            case AppConstants.CHOOSE_DATE_TO:
                cal = Calendar.getInstance(Locale.getDefault());

                cal.set(Calendar.HOUR_OF_DAY, cal.getMinimum(Calendar.HOUR_OF_DAY));
                cal.set(Calendar.MINUTE, cal.getMinimum(Calendar.MINUTE));
                cal.set(Calendar.SECOND, cal.getMinimum(Calendar.SECOND));
                cal.set(Calendar.MILLISECOND, cal.getMinimum(Calendar.MILLISECOND));

                cal.set(Calendar.YEAR, year);
                cal.set(Calendar.MONTH, month);
                cal.set(Calendar.DATE, day);

                dateViewCheckOut.setDate(cal, isWholeMonthSelected);

                // Only the mode is checked here, because the picker for check-out already starts
                // at the check-in date.
                if (isWholeMonthSelected != dateViewCheckIn.isWholeMonthSelection()) {
                    dateViewCheckIn.reset();
                }
                break;
            default:
                break;
        }
    }

    private void updateViews() {
        String departureAirport = "";
        String destinationAirport = "";

        if (mSelectedAirport != null) {
            departureAirport = mSelectedAirport.getDestination();
        }

        if (mSelectedDestination != null) {
            destinationAirport = mSelectedDestination.getDestination();
        }

        tvDeparture.setText(departureAirport);
        tvDestination.setText(destinationAirport);

        tvAdult.setText(String.format(passengerNumberFormat, mNumberAdult));
        tvChild.setText(String.format(passengerNumberFormat, mNumberChild));
        tvBaby.setText(String.format(passengerNumberFormat, mNumberBaby));
    }

    /**
     * Shows the date picker for the check-in or check-out date being chosen.
     *
     * @param title
     */
    private void showDialogDatePicker(String title) {
        // Baseline is today at local midnight plus CALENDAR_DAY_ADD days, the earliest check-in
        // the picker offers.
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        calendar.set(Calendar.HOUR_OF_DAY, calendar.getMinimum(Calendar.HOUR_OF_DAY));
        calendar.set(Calendar.MINUTE, calendar.getMinimum(Calendar.MINUTE));
        calendar.set(Calendar.SECOND, calendar.getMinimum(Calendar.SECOND));
        calendar.set(Calendar.MILLISECOND, calendar.getMinimum(Calendar.MILLISECOND));
        calendar.add(Calendar.DAY_OF_MONTH, CALENDAR_DAY_ADD);
        Long minDate = null;
        Calendar cal = null;
        boolean withMonthStart = false;

        // The other view's whole-month mode is handed to the picker, nudging both dates toward the
        // same mode.
        switch (mChooseResultDate) {
            case AppConstants.CHOOSE_DATE_FROM:
                cal = dateViewCheckIn.getDate();
                withMonthStart = dateViewCheckOut.isWholeMonthSelection();
                break;
            case AppConstants.CHOOSE_DATE_TO:
                cal = dateViewCheckOut.getDate();
                withMonthStart = dateViewCheckIn.isWholeMonthSelection();
                break;
            default:
                break;
        }

        // With no date yet, the picker opens on today for check-in, or for check-out on the day
        // after check-in, or tomorrow when check-in is empty too; check-out may never precede
        // check-in.
        if(cal == null) {
            switch (mChooseResultDate) {
                case AppConstants.CHOOSE_DATE_FROM:
                    minDate = calendar.getTimeInMillis();
                    cal = calendar;
                    break;
                case AppConstants.CHOOSE_DATE_TO:
                    Calendar checkIn = dateViewCheckIn.getDate();

                    if(checkIn == null) {
                        minDate = calendar.getTimeInMillis();
                        calendar.add(Calendar.DAY_OF_MONTH, 1);

                        cal = calendar;
                    } else {
                        long timeMillisCheckIn = checkIn.getTimeInMillis();
                        Calendar calTemp = Calendar.getInstance();
                        Date dateCheckIn = new Date(timeMillisCheckIn);
                        calTemp.setTime(dateCheckIn);

                        minDate = calTemp.getTimeInMillis();
                        calTemp.add(Calendar.DAY_OF_MONTH, 1);

                        cal = calTemp;
                    }
                    break;
            }
        } else {
            // With a date already set, the picker opens on it and only the minimum is computed,
            // using the same rules as above.
            switch (mChooseResultDate) {
                case AppConstants.CHOOSE_DATE_FROM:
                    minDate = calendar.getTimeInMillis();
                    break;
                case AppConstants.CHOOSE_DATE_TO:
                    Calendar checkIn = dateViewCheckIn.getDate();

                    if(checkIn == null) {
                        minDate = calendar.getTimeInMillis();
                        calendar.add(Calendar.DAY_OF_MONTH, 1);
                    } else {
                        long timeMillisCheckIn = checkIn.getTimeInMillis();
                        Calendar calTemp = Calendar.getInstance();
                        Date dateCheckIn = new Date(timeMillisCheckIn);
                        calTemp.setTime(dateCheckIn);

                        minDate = calTemp.getTimeInMillis();
                        calTemp.add(Calendar.DAY_OF_MONTH, 1);
                    }
                    break;
            }
        }

        // Latest selectable date is one year from now at the end of the day, with one more day
        // allowed for check-out so a trip can start on the final check-in day.
        Calendar calTemp = Calendar.getInstance();
        calTemp.setTime(new Date());
        calTemp.add(Calendar.YEAR, 1);

        if (mChooseResultDate == AppConstants.CHOOSE_DATE_TO) {
            calTemp.add(Calendar.DAY_OF_MONTH, 1);
        }

        calTemp.set(Calendar.HOUR_OF_DAY, calendar.getMaximum(Calendar.HOUR_OF_DAY));
        calTemp.set(Calendar.MINUTE, calendar.getMaximum(Calendar.MINUTE));
        calTemp.set(Calendar.SECOND, calendar.getMaximum(Calendar.SECOND));
        calTemp.set(Calendar.MILLISECOND, calendar.getMaximum(Calendar.MILLISECOND));

        Long maxDate = calTemp.getTimeInMillis();
        // The picker also receives the title chosen in onClick and the day, month and year of the
        // date to open on.
        DialogFragment newFragment = DatePickerFragment.newInstance(
                withMonthStart, true, title, cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.MONTH), cal.get(Calendar.YEAR), minDate, maxDate);
        newFragment.show(this.getSupportFragmentManager(), "dialog");
    }

    /**
     * showDialog
     *
     * @param typeDialog
     */
    private void showActivityDialog(int typeDialog) {
        // Passenger dialogs use the scratch fields set in onClick; lookup dialogs report back
        // through onLookupItemClick or onLookupDestinationItemClick.
        DialogFragment newFragment = null;
        switch (typeDialog) {
            case PASSENGER_PICKER:
                newFragment = PassengerDialogFragment.newInstance(mDialogTitle, numberPassenger, maxPassenger, minPassenger, mDrawable);
                break;
            case DEPARTURE_PICKER:
                newFragment = LookupDialogFragment.newInstance(minimumLength, R.string.depart_from, R.string.hint_destination);
                break;
            case DESTINATION_PICKER:
                newFragment = LookupDestinationDialogFragment.newInstance(minimumLength, R.string.destination, R.string.destinationHint);
                break;
            default:
                break;
        }
        if (newFragment != null) {
            newFragment.show(this.getSupportFragmentManager(), "dialog");
        }
    }

    // remaining passenger capacity
    private int calculatorPassenger() {
        // Room left under the total cap; with 1 adult and no others it is 9-1-0-0=8, and it is 0
        // when the form is full.
        return maxTotalPassenger - mNumberAdult - mNumberBaby - mNumberChild;
    }

    /**
     * *************************
     * LookupDialog callbacks *
     * *************************
     */
    @Override
    public void onLookupItemClick(Object obj) {
        // A null pick keeps the previous airport but still refreshes the labels.
        if (obj != null)
            mSelectedAirport = (Airport) obj;
        updateViews();
    }

    /**
     * Observer of GTLocaleManager
     */
    @Override
    public void update(Observable observable, Object data) {

        // Currency changes from the locale manager update the slider: the notified value "INR"
        // switches rupee display on, and the range prefix takes the new currency symbol.
        if (observable instanceof GTLocaleManager) {
            mBudgetSeekBar.setRupee(data.toString().equals("INR"));
            mBudgetSeekBar.setRangeLabelPrefix(GTLocaleManager.getInstance().getGTCurrencySymbol());
        }
    }

    /**
     * LocationsListeners
     */
    @Override
    public void onConnected(Bundle bundle) {
        // A last-known fix is used only if accurate and recent; an inaccurate fix leaves
        // prevLocTime at 0, making its age the full current time, so it always falls through to a
        // fresh request.
        mLocationClientAvailable = true;

        mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(mLocationClient);

        long prevLocTime = 0;
        if (mCurrentLocation != null) {
            if (mCurrentLocation.hasAccuracy() && mCurrentLocation.getAccuracy() < AppConstants.MINIMUM_ACCURACY) {
                prevLocTime = mCurrentLocation.getTime();
            }
        }

        // Progress is shown again because getLocation's dialog may have been dismissed by an
        // earlier lookup.
        showProgressDialog(R.string.genius_searching, true);

        if (mCurrentLocation != null && (new Date().getTime() - prevLocTime) < AppConstants.MAX_LOCATION_LIFETIME) {//last known < 30min
            disconnectLocationClient();

            APIController.getInstance().addAirportsListener(this);
            APIController.getInstance().requestAirportsFromAPI(gtLocaleMngr.getGTLanguageCode(), mCurrentLocation);
        } else {
            // Any earlier timeout is removed before a new one is posted, so only one can fire for
            // this wait.
            mHandler.removeCallbacks(mRemoveLocationUpdates);
            mHandler.postDelayed(mRemoveLocationUpdates, AppConstants.WAIT_FOR_LOCATION);

            mLocationRequest = LocationRequest.create()
                    .setInterval(AppConstants.LOCATION_UPDATE_INTERVAL);

            // Permission is checked again right before requesting updates, since the fused API
            // requires it at the moment of the call.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                LocationServices.FusedLocationApi.requestLocationUpdates(mLocationClient, mLocationRequest, this);
            }
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        mLocationClientAvailable = false;
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // When the connection failure has a resolution, the system resolution screen is started
        // with CONNECTION_FAILURE_RESOLUTION_REQUEST; otherwise an error dialog shows the code.
        dismissProgress();
        if (connectionResult.hasResolution()) {
            try {
                connectionResult.startResolutionForResult(this, AppConstants.CONNECTION_FAILURE_RESOLUTION_REQUEST);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        } else {
            showErrorDialog(connectionResult.getErrorCode());
        }
    }

    /**
     * AirportsListener callbacks
     */
    @Override
    public void onRequestAirportsFailure(Exception exception) {
        // The airports listener is added just before each request and removed in both outcomes, so
        // each registration serves one lookup.
        APIController.getInstance().removeAirportsListener(this);
        dismissProgress();
        disconnectLocationClient();
    }

    @Override
    public void onRequestAirportsSuccess(AirportList airports) {
        APIController.getInstance().removeAirportsListener(this);
        dismissProgress();
        disconnectLocationClient();
        if (airports != null && airports.size() > 0) {
            // The first returned airport becomes the departure; an empty or null list leaves the
            // current departure unchanged.
            mSelectedAirport = airports.get(0);
            updateViews();
        }
    }

    /**
     * LocationListener callback
     *
     */
    @Override
    public void onLocationChanged(Location location) {
        // Only a fix below MINIMUM_ACCURACY ends the wait; weaker fixes are ignored while the
        // timeout runs on.
        if (location != null) {
            if (location.hasAccuracy() && location.getAccuracy() < AppConstants.MINIMUM_ACCURACY) {
                mHandler.removeCallbacks(mRemoveLocationUpdates);
                disconnectLocationClient();
                APIController.getInstance().addAirportsListener(this);
                APIController.getInstance().requestAirportsFromAPI(gtLocaleMngr.getGTLanguageCode(), location);
            }
        }
    }

    private void disconnectLocationClient() {
        mLocationClientAvailable = false;
        if (mLocationClient != null) {
            // Updates are removed and the client disconnected only while connected; the
            // availability flag is cleared in every case.
            if (mLocationClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(mLocationClient, this);
                mLocationClient.disconnect();
            }
        }
    }

    /*
        LookupDestinationDialog callbacks
     */
    @Override
    public void onLookupDestinationItemClick(Object obj) {
        // A null pick keeps the previous destination; surpriseDestination is the way to clear it.
        if (obj != null)
            mSelectedDestination = (Airport) obj;
        updateViews();
    }

    @Override
    public void surpriseDestination() {
        mSelectedDestination = null;
        updateViews();
    }

    /* Genius Flight*/
    private GeniusFlight createGeniusFlight() {
        // Whole-month mode counts if either date uses it, and departure counts as a country when
        // its type id is 2; both dates and the departure airport must be set, as their values are
        // read without null checks.
        boolean isMonthSelection = dateViewCheckIn.isWholeMonthSelection() || dateViewCheckOut.isWholeMonthSelection();

        boolean isCountryDeparture = mSelectedAirport.getTypeId() == 2;

        return new GeniusFlight(isMonthSelection, dateViewCheckIn.getDate().getTimeInMillis(), dateViewCheckOut.getDate().getTimeInMillis(), mSelectedAirport.getSkyScannerCode()
                                , mNumberAdult, mNumberChild, mNumberBaby
                                , mBudgetSeekBar.getMapedSelectedMinValue(), mBudgetSeekBar.getMapedSelectedMaxValue(), mSelectedAirport.getArea(), isCountryDeparture);
    }

    @Override
    public void removeResultListener(int returnCode) {
        // Closing the progress dialog cancels the tracked request, or every pending API request
        // when none is tracked.
        switch (returnCode){
            case DIALOG_SEARCH_FLIGHTS_CB:
                if (mCurrentFlightRequest != null) {
                    mCurrentFlightRequest.cancel();
                } else {
                    APIController.getInstance().getSpiceManager().cancelAllRequests();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_PERMISSION_SETTING:
                // Returning from app settings after the snackbar shows a toast; location is not
                // retried here.
                Toast.makeText(this, "permissions changed!", Toast.LENGTH_LONG).show();
                break;
        }
    }

    @Override
    public void dismissTutorialFragment() {
        // Called by the tutorial to remove itself from the container, if it is still there.
        FragmentManager mngr = getSupportFragmentManager();

        Fragment f = mngr.findFragmentById(R.id.tutorial);

        if(f != null) {
            mngr.beginTransaction().remove(f).commit();
        }
    }

    @Override
    public void onQuickTipsActivated(boolean activate) {
        // Both quick-tips settings take the same value, and showQuickTips then reads the new
        // value, so enabling them shows the tutorial at once.
        SettingsManager.setAppsetting(this, "com.valrenex.geniustravel.SHOW_BUDGETSLIDER_QUICKTIPS", activate);
        SettingsManager.setAppsetting(this, "com.valrenex.geniustravel.SHOW_RADIUS_QUICKTIPS", activate);

        showQuickTips();
    }
}
