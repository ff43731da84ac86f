/*
 * Runs the car-hire search screen: the user sets pick-up and drop-off locations, pick-up and
 * drop-off date-times and a budget range, and a validated search is sent as a RentalCarsRequest
 * through the APIController singleton. A location is set either from a lookup dialog or from the
 * device position. The device-position path runs permission check, then Google location client
 * connect, then a last or fresh fix, then a locations API lookup. Each new pick-up location also
 * starts a cities lookup whose best match is stored in app settings. Rental-car results come back
 * through callbacks that either show an error dialog or open the results activity. API listeners
 * are added on resume or on demand and removed on pause, and the pick-up date view must be set
 * before the drop-off view because the drop-off defaults are derived from it.
 */
package com.valrenex.geniustravel.ui.activity.carhire;

import android.app.DialogFragment;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.valrenex.geniustravel.R;
import com.valrenex.geniustravel.api.APIController;
import com.valrenex.geniustravel.api.CitiesListener;
import com.valrenex.geniustravel.api.LocationsListener;
import com.valrenex.geniustravel.api.RentalCarsListener;
import com.valrenex.geniustravel.app.AppConstants;
import com.valrenex.geniustravel.app.GTApplication;
import com.valrenex.geniustravel.manager.GTLocaleManager;
import com.valrenex.geniustravel.manager.SettingsManager;
import com.valrenex.geniustravel.model.carshire.GeniusCarHireResults;
import com.valrenex.geniustravel.model.carshire.LocationList;
import com.valrenex.geniustravel.model.carshire.RentalCarList;
import com.valrenex.geniustravel.model.hotels.City;
import com.valrenex.geniustravel.model.hotels.CityList;
import com.valrenex.geniustravel.network.request.RentalCarsRequest;
import com.valrenex.geniustravel.ui.activity.BaseActivity;
import com.valrenex.geniustravel.ui.fragment.TutorialFragment;
import com.valrenex.geniustravel.ui.fragment.carhire.CarHireSearchTutorialFragment;
import com.valrenex.geniustravel.ui.fragment.dialog.DatePickerFragment;
import com.valrenex.geniustravel.ui.fragment.dialog.GTAlertDialogFragment;
import com.valrenex.geniustravel.ui.fragment.dialog.GTQuickTipsDialogFragment;
import com.valrenex.geniustravel.ui.fragment.dialog.LookupLocationDialogFragment;
import com.valrenex.geniustravel.ui.fragment.dialog.SearchingDialogFragment;
import com.valrenex.geniustravel.ui.view.BudgetSeekBarView;
import com.valrenex.geniustravel.ui.view.GTSelectedDateView;
import com.valrenex.library.view.validatable.ValidateableLinearLayout;
import com.valrenex.library.view.validatable.ValidateableTextView;
import com.valrenex.library.view.validatable.ValidationController;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

/**
 * The activity is itself the receiver for clicks, dialog results, API responses, locale changes
 * and Google location client events, and the fields below carry state between those separate
 * callbacks.
 */
public class CarHireSearchActivity extends BaseCarHireActivity implements
        View.OnClickListener,
        LookupLocationDialogFragment.OnLookupLocationListener,
        RentalCarsListener,
        DatePickerFragment.ChooseDatePickerListener,
        Observer,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener,
        LocationsListener, CitiesListener, SearchingDialogFragment.OnFakeSearchDialogListener, TutorialFragment.OnFragmentInteractionListener, GTQuickTipsDialogFragment.OnQuickTipsActivatedListener {

    /**
     * Bundle keys under which the chosen locations are saved in onSaveInstanceState and read back
     * in onRestoreInstanceState.
     */
    private static final String STATE_PICK_UP_LOCATION = "STATE_PICK_UP_LOCATION";
    private static final String STATE_DROP_OFF_LOCATION = "STATE_DROP_OFF_LOCATION";

    public static final String TAG = CarHireSearchActivity.class.getSimpleName();

    /**
     * This and VALUE_DROP_OFF_LOCATION are the two values of mChooseLocation, telling
     * onLookupLocation which field a lookup result fills.
     */
    private static final int VALUE_PICK_UP_LOCATION = 0;
    /**
     * Request code for the app details settings screen opened from the permission snackbar;
     * onActivityResult matches it to show a toast.
     */
    private static final int REQUEST_PERMISSION_SETTING = 13;

    private ValidateableLinearLayout btnSearchButton;
    /**
     * Set just before showLookupDialog so the asynchronous lookup result can be routed to pick-up
     * or drop-off.
     */
    private int mChooseLocation;
    /**
     * Title and icon resources handed to the lookup dialog, chosen per field in onClick.
     */
    private int mTitleLocation;
    private int drawableLocation;
    /**
     * Holds AppConstants.CHOOSE_DATE_FROM or CHOOSE_DATE_TO; both showDialogDatePicker and
     * onChooseDatePicker branch on it, so it must be set before the picker opens.
     */
    private int mChooseResultDate;
    /**
     * Last fix returned by the fused location API in onConnected.
     */
    private Location mCurrentLocation;
    private com.valrenex.geniustravel.model.carshire.Location mPickUpLocation;
    private com.valrenex.geniustravel.model.carshire.Location mDropOffLocation;
    /**
     * Kept so removeResultListener can cancel exactly this request when the search dialog reports
     * back.
     */
    private RentalCarsRequest mCurrentRentalCarsRequest;

    /**
     * Year-month-day strings computed at search time and reused when building the results object
     * in onRequestRentalCarsSuccess.
     */
    private String mResultPickUpDate;
    private String mResultDropOffDate;

    private static final int VALUE_DROP_OFF_LOCATION = 1;
    /**
     * Passed with DIALOG_SEARCH_CARS_CB to showFakeSearchDialog as the estimated loading time in
     * milliseconds.
     */
    private static final int EST_LOADING_TIME = 6000;
    private String mTitleDatePicker;
    private ValidateableTextView tvPickUpLocation;
    private TextView tvDropOffLocation;
    private ImageView ivCurrentLocation;
    private ImageView ivCurrentLocationDropOff;
    private GTSelectedDateView dateViewPickUp;
    private GTSelectedDateView dateViewDropOff;
    private BudgetSeekBarView mBudgetSeekBar;
    /**
     * Created in the constructor so the runnables posted in onClick and onConnected always have a
     * handler to run on.
     */
    private Handler mHandler;
    /**
     * Minimum input length passed to the lookup dialog.
     */
    private int minimumLength = 2;

    // resets the search button to its default state
    private Runnable mResetButton = new Runnable() {
        @Override
        public void run() {
            if (btnSearchButton != null) {
                btnSearchButton.setValidationState(0);
            }
        }
    };

    /**
     * Collects the pick-up location text and both date views, and decides in onClick whether a
     * search may be sent.
     */
    private ValidationController mValidationController;
    private LocationRequest mLocationRequest;
    private GoogleApiClient mLocationClient;
    private Locale localeForCalendar;
    /**
     * Stores the view id of the tapped current-location icon, so onRequestLocationsSuccess knows
     * which field the result fills.
     */
    private int mLocationMode;
    /**
     * Parent view for the location-permission snackbar.
     */
    private FrameLayout mSnackContainer;

    /**
     * Callback id given to the search dialog and matched in removeResultListener.
     */
    private static final int DIALOG_SEARCH_CARS_CB = 23;

    /**
     * Builds the handler before any lifecycle callback can post to it.
     */
    public CarHireSearchActivity() {
        super();
        mHandler = new Handler();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Captured once; every Calendar created on this screen uses this locale.
        localeForCalendar = Locale.getDefault();

        mValidationController = new ValidationController(GTApplication.getAppContext());

        mBudgetSeekBar = (BudgetSeekBarView) findViewById(R.id.budgetSeekBar);

        // show the slider hint only once (depending on the shared prefs)
        mBudgetSeekBar.setShowSliderHint(SettingsManager.getAppsettingBoolean(
                this,
                "com.valrenex.geniustravel.SHOW_CARHIRE_SLIDER_HINT",
                true));

        // Cleared right after the read above, so only the first creation ever sees true; the read
        // has to come first or the hint would never show.
        SettingsManager.setAppsetting(this, "com.valrenex.geniustravel.SHOW_CARHIRE_SLIDER_HINT", false);

        btnSearchButton = (ValidateableLinearLayout) findViewById(R.id.searchButton);
        btnSearchButton.setOnClickListener(this);

        tvPickUpLocation = (ValidateableTextView) findViewById(R.id.tvCarHirePickupLocation);
        ivCurrentLocation = (ImageView) findViewById(R.id.ivCurrentLocation);
        mSnackContainer = (FrameLayout) findViewById(R.id.sbContainer);

        tvDropOffLocation = (TextView) findViewById(R.id.tvDropOffLocation);
        ivCurrentLocationDropOff = (ImageView) findViewById(R.id.ivCurrentLocationDropOff);
        dateViewPickUp = (GTSelectedDateView) findViewById(R.id.gtDateViewPickUp);
        dateViewDropOff = (GTSelectedDateView) findViewById(R.id.gtDateViewDropOff);
        dateViewDropOff.setEmptyResource(R.string.travel_empty);
        dateViewPickUp.setEmptyResource(R.string.travel_empty);

        ivCurrentLocation.setOnClickListener(this);
        ivCurrentLocationDropOff.setOnClickListener(this);
        dateViewPickUp.setOnClickListener(this);
        dateViewDropOff.setOnClickListener(this);
        tvPickUpLocation.setOnClickListener(this);
        tvDropOffLocation.setOnClickListener(this);

        // add PickUp Location and dates to validation
        mValidationController.registerValidatable(tvPickUpLocation);
        // Only these three fields are validated; the drop-off location is optional and falls back
        // to the pick-up location in onClick.
        mValidationController.registerValidatable(dateViewPickUp);
        mValidationController.registerValidatable(dateViewDropOff);
        // Each field stores its error message under property key 1, and onClick reads the first
        // invalid field's message back with that same key.
        mValidationController.addPropertyToValidatable(tvPickUpLocation, 1, getString(R.string.validation_carhire_pickup));
        mValidationController.addPropertyToValidatable(dateViewPickUp, 1, getString(R.string.validation_carhire_pickup_date));
        mValidationController.addPropertyToValidatable(dateViewDropOff, 1, getString(R.string.validation_carhire_dropoff_date));

        // Order matters: the drop-off initialiser reads the pick-up view's date and only logs an
        // error if it is missing.
        initPickUpDateViewWithDateTime();
        initDropOffDateViewWithDateTime();
    }

    @Override
    public String getTrackingPageName() {
        return "CarHireSearch";
    }

    /**
     * Listeners added here are removed in onPause; the stored car-hire location, read each time,
     * overrides the current pick-up choice when present.
     */
    @Override
    protected void onResume() {
        super.onResume();
        APIController.getInstance().addRentalCarsListener(this);
        GTLocaleManager.getInstance().addObserver(this);

        // get the pick up from settings (if any)
        com.valrenex.geniustravel.model.carshire.Location pickupFromHotel = SettingsManager.getAppsettingObject(
                this,
                com.valrenex.geniustravel.model.carshire.Location.class,
                "com.valrenex.geniustravel.APPSETTINGS_CARSHIRE_LOCATION");

        // onRestoreInstanceState runs before onResume, so a stored settings location wins over a
        // restored pick-up location.
        if (pickupFromHotel != null) {
            mPickUpLocation = pickupFromHotel;
        }

        // update the views on resume
        updateViews();
        // Called on every resume, so the tutorial fragment is shown again while its settings flag
        // stays true.
        showQuickTips();
    }

    @Override
    protected void onPause() {
        // Removes all three API listeners, including the cities and locations listeners that are
        // added only on demand, so none stays registered while paused.
        super.onPause();
        APIController.getInstance().removeRentalCarsListener(this);
        APIController.getInstance().removeCitiesListener(this);
        APIController.getInstance().removeLocationsListener(this);
    }

    @Override
    protected void onStop() {
        // The location client is disconnected before super.onStop, which also removes pending
        // location updates.
        disconnectLocationClient();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The locale observer stays attached until destroy, so currency changes still reach the
        // seek bar while the screen is stopped.
        GTLocaleManager.getInstance().deleteObserver(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Save the pick-up location and drop-off location if they aren't null
        if (mPickUpLocation != null) {
            // Only non-null locations are written; restore checks containsKey, so a missing key
            // leaves the field unchanged.
            outState.putParcelable(STATE_PICK_UP_LOCATION, mPickUpLocation);
        }
        if (mDropOffLocation != null) {
            outState.putParcelable(STATE_DROP_OFF_LOCATION, mDropOffLocation);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores each location only if it was saved, otherwise the current value is kept.
        if (savedInstanceState.containsKey(STATE_PICK_UP_LOCATION)) {
            mPickUpLocation = savedInstanceState.getParcelable(STATE_PICK_UP_LOCATION);
        }
        if (savedInstanceState.containsKey(STATE_DROP_OFF_LOCATION)) {
            mDropOffLocation = savedInstanceState.getParcelable(STATE_DROP_OFF_LOCATION);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.car_hire_search, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The base class gets the first chance; the tutorial item is handled only when super
        // returned false.
        boolean handled = super.onOptionsItemSelected(item);
        if (!handled) {
            // Handle item selection
            switch (item.getItemId()) {
                case R.id.action_tutorial:
                    GTQuickTipsDialogFragment fragment = GTQuickTipsDialogFragment.newInstance();
                    fragment.show(getSupportFragmentManager(), "QuickTips");
                    handled = true;
                    break;
                default:
                    break;
            }
        }
        return handled;
    }

    @Override
    public void onBackPressed() {
        // While a TutorialFragment occupies the tutorial container, back closes it via its close
        // button logic instead of leaving the screen.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.tutorial);
        if (fragment != null
                && fragment instanceof TutorialFragment) {
            ((TutorialFragment) fragment).applyCloseButton();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public int getMainView() {
        return R.layout.activity_car_hire_search;
    }

    /**
     * Shows the budget slider tutorial when its flag (default true) is set, passing the seek bar's
     * hint flag and normalized bounds; replace keeps at most one fragment in the container.
     */
    private void showQuickTips() {
        boolean isBudgetHintActive = SettingsManager.getAppsettingBoolean(
                this,
                "com.valrenex.geniustravel.SHOW_BUDGETSLIDER_QUICKTIPS",
                true);

        if (isBudgetHintActive) {
            // create new instance
            Fragment fragment = CarHireSearchTutorialFragment.newInstance(
                    mBudgetSeekBar.getShowSliderHint(),
                    mBudgetSeekBar.getNormalizedMinValue(),
                    mBudgetSeekBar.getNormalizedMaxValue());
            // Create a transaction
            FragmentManager manager = getSupportFragmentManager();
            // replace rather than add, so repeated calls from onResume or onQuickTipsActivated do
            // not stack tutorial fragments.
            manager.beginTransaction()
                    .replace(R.id.tutorial, fragment)
                    .commit();
        }
    }

    @Override
    public void onClick(View view) {
        // super.onClick runs first for every view, then the id decides the screen-specific action.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.searchButton:
                // Cancels a pending button reset from an earlier failed attempt so it cannot
                // overwrite the state set below.
                mHandler.removeCallbacks(mResetButton);

                // Valid path: build the request from the views, send it and show the search
                // dialog; invalid path: mark fields, shake the button and show the first message.
                if (mValidationController.areAllValid()) {
                    btnSearchButton.setValidationState(3);
                    // Both calendars come from the date views, kept consistent by
                    // onChooseDatePicker and the picker limits.
                    Calendar selectedPickupDate = dateViewPickUp.getDate();
                    Calendar selectedDropOffDate = dateViewDropOff.getDate();
                    // Dates and times are formatted separately: a year-month-day string for each
                    // date and a short time without colon for each time.
                    mResultPickUpDate = gtLocaleMngr.getFormattedDate(GTLocaleManager.DATE_FORMAT_SIMPLE_YEAR_MONTH_DAY, selectedPickupDate.getTimeInMillis());
                    mResultDropOffDate = gtLocaleMngr.getFormattedDate(GTLocaleManager.DATE_FORMAT_SIMPLE_YEAR_MONTH_DAY, selectedDropOffDate.getTimeInMillis());

                    String pickUp = gtLocaleMngr.getFormattedDate(GTLocaleManager.TIME_FORMAT_SHORT_NO_COLON, selectedPickupDate.getTimeInMillis());
                    String dropOff = gtLocaleMngr.getFormattedDate(GTLocaleManager.TIME_FORMAT_SHORT_NO_COLON, selectedDropOffDate.getTimeInMillis());
                    // The seek bar's mapped min and max values are sent as strings.
                    String minPrice = String.valueOf(mBudgetSeekBar.getMapedSelectedMinValue());
                    String maxPrice = String.valueOf(mBudgetSeekBar.getMapedSelectedMaxValue());

                    String languageId = gtLocaleMngr.getGTLanguageCode();
                    String currencyId = gtLocaleMngr.getGTCurrencyCode();
                    String pickupLocationId = String.valueOf(mPickUpLocation.getId());
                    // The drop-off id defaults to the pick-up id, so with no drop-off chosen the
                    // search returns the car where it was collected.
                    int dropOffId = mPickUpLocation.getId();

                    if (mDropOffLocation != null) {
                        dropOffId = mDropOffLocation.getId();
                    }

                    String dropOffLocationId = String.valueOf(dropOffId);

                    // Stored before sending so that cancelling the search dialog can reach this
                    // request through removeResultListener.
                    mCurrentRentalCarsRequest = new RentalCarsRequest(languageId, currencyId, pickupLocationId, mResultPickUpDate, pickUp, dropOffLocationId, mResultDropOffDate, dropOff, "25", minPrice, maxPrice);
                    APIController.getInstance().requestRentalCarsFromAPI(mCurrentRentalCarsRequest);
                    // The dialog reports back through removeResultListener with
                    // DIALOG_SEARCH_CARS_CB, while the real result arrives in
                    // onRequestRentalCarsSuccess or onRequestRentalCarsFailure.
                    showFakeSearchDialog(getString(R.string.menu_cars), EST_LOADING_TIME, DIALOG_SEARCH_CARS_CB);
                } else {
                    // we got validaton issues mark all as invalid to reset
                    mValidationController.markAllDefaultStateAsInvalid(false);

                    // show the error state on the button
                    btnSearchButton.setValidationState(2);

                    // apply validation to all of them (do not touch normal states)
                    mValidationController.applyCurrentValidationState(true);

                    // focus on the first invalid field
                    mValidationController.focusOnFirstInvalidValidateable();

                    // show a message with the first invalid property
                    String valMessage = mValidationController.getFirstInvalidValidateablePropertyValue(1);

                    // The alert appears only when the first invalid field has a message under key
                    // 1.
                    if (valMessage != null) {
                        GTAlertDialogFragment mAlertDialog = GTAlertDialogFragment.newInstance(
                                getString(R.string.error),
                                valMessage);
                        mAlertDialog.show(getFragmentManager(), "succesDialog");
                    }

                    // reset back to default
                    mHandler.postDelayed(mResetButton, getResources().getInteger(R.integer.shake_duration));
                }
                break;
            case R.id.tvCarHirePickupLocation:
                // Marks the lookup as pick-up and sets the dialog title and icon before opening
                // it.
                mChooseLocation = VALUE_PICK_UP_LOCATION;
                mTitleLocation = R.string.pick_up_location;
                drawableLocation = R.drawable.ico_form_car_pickup;
                showLookupDialog();
                break;
            case R.id.ivCurrentLocation:
            case R.id.ivCurrentLocationDropOff:
                // Both icons share the same flow; the id saved here later routes the found
                // location to the right field.
                mLocationMode = view.getId();

                // 1-check the permissions
                checkPermission("android.permission.ACCESS_FINE_LOCATION", new BaseActivity.OnPermissionRequestedListener() {
                    @Override
                    public void permissionCallback(int resultCode) {
                        // Denied shows the settings snackbar, granted starts the location client,
                        // and any other result code does nothing.
                        switch (resultCode) {
                            case PackageManager.PERMISSION_DENIED:
                                showSnackbar();
                                break;
                            case PackageManager.PERMISSION_GRANTED:
                                getLocation();
                                break;
                            default:
                                // do nothing
                                break;
                        }
                    }
                });
                break;
            case R.id.tvDropOffLocation:
                // Same as pick-up, but the lookup result will fill the optional drop-off field.
                mChooseLocation = VALUE_DROP_OFF_LOCATION;
                mTitleLocation = R.string.drop_off_location;
                drawableLocation = R.drawable.ico_form_car_dropoff;
                showLookupDialog();
                break;
            case R.id.gtDateViewPickUp:
                // The flag must be set before showDialogDatePicker, which reads it to choose
                // limits and the initial date.
                mChooseResultDate = AppConstants.CHOOSE_DATE_FROM;
                mTitleDatePicker = getString(R.string.pick_up_date);
                showDialogDatePicker(mTitleDatePicker);
                break;
            case R.id.gtDateViewDropOff:
                mChooseResultDate = AppConstants.CHOOSE_DATE_TO;
                mTitleDatePicker = getString(R.string.drop_of_date);
                showDialogDatePicker(mTitleDatePicker);
                break;
            default:
                break;
        }
    }

    /**
     * Offers an action that opens this app's details settings page, built from a package URI;
     * returning from it lands in onActivityResult with REQUEST_PERMISSION_SETTING.
     */
    private void showSnackbar() {
        Snackbar snackbar = Snackbar.make(mSnackContainer, getString(R.string.snackbar_location_permission), Snackbar.LENGTH_LONG)
                .setAction(getString(R.string.snackbar_action), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //Open the specific App Info page:
                        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivityForResult(intent, REQUEST_PERMISSION_SETTING);
                    }
                });
        snackbar.show();
    }

    /**
     * Starts a location attempt only when services and providers checks pass; the client is built
     * once and reused.
     */
    private void getLocation() {
        //1 - check google play services
        if (servicesConnected() && checkProvidersEnabled()) {
            if (mLocationClient == null) {
                mLocationClient = new GoogleApiClient.Builder(this)
                        .addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(this)
                        .addApi(LocationServices.API)
                        .build();
            }

            // An already connected client is disconnected first so that connect produces a fresh
            // onConnected callback for this attempt.
            if (mLocationClient.isConnected()) {
                mLocationClient.disconnect();
            }
            mLocationClient.connect();
        }
    }

    @Override
    public void onRequestRentalCarsFailure(Exception exception) {
        dismissProgress();
        showToast(R.string.msg_request_fail);
    }

    @Override
    public void onRequestRentalCarsSuccess(RentalCarList rentalCars) {
        dismissProgress();

        if (rentalCars != null && rentalCars.size() == 0) {
            // error raised no results found
            GTAlertDialogFragment mAlertDialog = GTAlertDialogFragment.newInstance(
                    R.string.error,
                    R.string.no_results_found);
            mAlertDialog.show(getFragmentManager(), "succesDialog");
        } else {
            // The drop-off name falls back to the pick-up name when no drop-off was chosen,
            // matching the id fallback in onClick.
            String locName = mPickUpLocation.getLocationName();
            if (mDropOffLocation != null) {
                locName = mDropOffLocation.getLocationName();
            }


            if (rentalCars != null && rentalCars.size() > 0) {
                // Results found, open the results screen
                GeniusCarHireResults carHire = new GeniusCarHireResults(mResultPickUpDate, mResultDropOffDate, mPickUpLocation.getLocationName(), locName, rentalCars);
                Intent intent = new Intent(this, CarHireSearchResultsActivity.class);
                intent.putExtra("KEY_CAR_HIRE_DATA", carHire);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onChooseDatePicker(int day, int month, int year, int hour, int minute, boolean wholeMonth) {
        // Branches on mChooseResultDate, set in onClick before the picker opened.
        switch (mChooseResultDate) {
            case AppConstants.CHOOSE_DATE_FROM:
                // 14:02:2015 10:00:00
                Calendar chosenPickUpCalendarDate = Calendar.getInstance(localeForCalendar);
                // Seconds and milliseconds are zeroed before setting the picked fields, so two
                // dates picked at the same time compare equal.
                chosenPickUpCalendarDate.set(Calendar.SECOND, chosenPickUpCalendarDate.getMinimum(Calendar.SECOND));
                chosenPickUpCalendarDate.set(Calendar.MILLISECOND, chosenPickUpCalendarDate.getMinimum(Calendar.MILLISECOND));

                chosenPickUpCalendarDate.set(Calendar.YEAR, year); // 2015
                chosenPickUpCalendarDate.set(Calendar.MONTH, month); // February
                chosenPickUpCalendarDate.set(Calendar.DAY_OF_MONTH, day); // 14
                chosenPickUpCalendarDate.set(Calendar.HOUR_OF_DAY, hour); // 10 AM
                chosenPickUpCalendarDate.set(Calendar.MINUTE, minute); // 00 mins

                // A new pick-up date pushes the drop-off: if the drop-off is less than 24 hours
                // later, it moves to the day after the new pick-up date; its time is then set to
                // the pick-up time.
                dateViewPickUp.setDate(chosenPickUpCalendarDate);
                // get the current Drop off
                Calendar dropOffCalendarDate = dateViewDropOff.getDate();
                // check if the difference is less than 24 hours
                double diffInHours = (double) ((dropOffCalendarDate.getTimeInMillis() - chosenPickUpCalendarDate.getTimeInMillis()) / 1000) / 60 / 60;
                // Example: pick-up 14 Feb 10:00 with drop-off 14 Feb 18:00 gives 8 hours, so
                // drop-off becomes 15 Feb; with drop-off 20 Feb 18:00 the date stays and only the
                // time changes to 10:00.
                if (diffInHours < 24) {
                    // we should apply 24 more
                    dropOffCalendarDate.set(Calendar.YEAR, year);
                    // Copies the pick-up day first, then add(DATE, 1) rolls month or year as
                    // needed, e.g. 28 Feb becomes 1 Mar in a non-leap year.
                    dropOffCalendarDate.set(Calendar.MONTH, month);
                    dropOffCalendarDate.set(Calendar.DAY_OF_MONTH, day);
                    dropOffCalendarDate.add(Calendar.DATE, 1);
                }
                // Hour and minute are copied in both cases, so drop-off always ends at the pick-up
                // time of day.
                dropOffCalendarDate.set(Calendar.HOUR_OF_DAY, hour); // 10 AM SET THE SAME HOUR
                dropOffCalendarDate.set(Calendar.MINUTE, minute); // 00 mins SET THE SAME MINUTES

                dateViewDropOff.setDate(dropOffCalendarDate);
                break;
            case AppConstants.CHOOSE_DATE_TO:
                // The drop-off date is taken as picked; its lower bound of one day after pick-up
                // comes only from the picker's min date in showDialogDatePicker.
                Calendar chosenDropOffCalendarDate = Calendar.getInstance(localeForCalendar);
                // 14:02:2015 10:00:00
                chosenDropOffCalendarDate.set(Calendar.SECOND, chosenDropOffCalendarDate.getMinimum(Calendar.SECOND));
                chosenDropOffCalendarDate.set(Calendar.MILLISECOND, chosenDropOffCalendarDate.getMinimum(Calendar.MILLISECOND));

                chosenDropOffCalendarDate.set(Calendar.YEAR, year); // 2015
                chosenDropOffCalendarDate.set(Calendar.MONTH, month); // February
                chosenDropOffCalendarDate.set(Calendar.DAY_OF_MONTH, day); // 14
                chosenDropOffCalendarDate.set(Calendar.HOUR_OF_DAY, hour); // 10 AM
                chosenDropOffCalendarDate.set(Calendar.MINUTE, minute); // 00 mins

                dateViewDropOff.setDate(chosenDropOffCalendarDate);

                // The pick-up calendar returned by its view gets the drop-off's hour and minute,
                // aligning the two times of day.
                Calendar pickUpCalendarDate = dateViewPickUp.getDate();
                pickUpCalendarDate.set(Calendar.HOUR_OF_DAY, hour); // 10 AM SET THE SAME HOUR
                pickUpCalendarDate.set(Calendar.MINUTE, minute); // 00 mins SET THE SAME MINUTES
                break;
        }
    }

    @Override
    public void onLookupLocation(Object location) {
        // A null result leaves both locations untouched, but the views are still refreshed below.
        if (location != null) {
            switch (mChooseLocation) {
                case VALUE_PICK_UP_LOCATION:
                    // A new pick-up location also starts the city lookup that feeds the hotel
                    // location setting.
                    mPickUpLocation = (com.valrenex.geniustravel.model.carshire.Location) location;
                    processNewPickUpLocation();
                    break;
                case VALUE_DROP_OFF_LOCATION:
                    mDropOffLocation = (com.valrenex.geniustravel.model.carshire.Location) location;
                    break;
            }
        }
        updateViews();
    }

    /**
     * Shows each location name, or an empty string when that location is not set.
     */
    private void updateViews() {
        // update the texts
        String text = "";
        if (mPickUpLocation != null) {
            text = mPickUpLocation.getLocationName();
        }
        tvPickUpLocation.setText(text);

        text = "";
        if (mDropOffLocation != null) {
            text = mDropOffLocation.getLocationName();
        }
        tvDropOffLocation.setText(text);
    }

    /**
     * Registers the cities listener before requesting, so the response reaches
     * onRequestCitiesSuccess; the request uses the pick-up location's city name and the current
     * language code.
     */
    private void processNewPickUpLocation() {
        APIController.getInstance().addCitiesListener(this);
        APIController.getInstance().requestCitiesFromAPI(AppConstants.DEFAULT_NUMBER_SEARCH_RESULT, gtLocaleMngr.getGTLanguageCode(), mPickUpLocation.getCityName());
    }

    private void initPickUpDateViewWithDateTime() {
        Calendar pickUpCalendar = Calendar.getInstance(localeForCalendar);
        // Clears the time to midnight before adding a day, then sets 10:00, giving tomorrow at
        // 10:00:00.000; e.g. opened 14 Feb 16:30 yields 15 Feb 10:00.
        pickUpCalendar.set(Calendar.HOUR_OF_DAY, pickUpCalendar.getMinimum(Calendar.HOUR_OF_DAY));
        pickUpCalendar.set(Calendar.MINUTE, pickUpCalendar.getMinimum(Calendar.MINUTE));
        pickUpCalendar.set(Calendar.SECOND, pickUpCalendar.getMinimum(Calendar.SECOND));
        pickUpCalendar.set(Calendar.MILLISECOND, pickUpCalendar.getMinimum(Calendar.MILLISECOND));
        pickUpCalendar.add(Calendar.DATE, 1);
        pickUpCalendar.set(Calendar.HOUR_OF_DAY, 10);
        pickUpCalendar.set(Calendar.MINUTE, 0);
        dateViewPickUp.setDate(pickUpCalendar);
    }

    private void initDropOffDateViewWithDateTime() {
        Calendar dropOffCalendar = Calendar.getInstance(localeForCalendar);
        Calendar pickUpCalendar = dateViewPickUp.getDate();
        // Copies the pick-up instant and adds one day, so with the example above drop-off starts
        // at 16 Feb 10:00.
        if (pickUpCalendar != null) {
            // one day after
            dropOffCalendar.setTime(new Date(pickUpCalendar.getTimeInMillis()));
            dropOffCalendar.add(Calendar.DATE, 1);
            this.dateViewDropOff.setDate(dropOffCalendar);
        } else {
            Log.e(TAG, "You need to initialize the pick up first (call 'initPickUpDateViewWithDateTime()' first)");
        }
    }

    /**
     * Opens the date-time picker for the field named by mChooseResultDate, with the field's
     * current value as the initial selection, min/max limits and a 15 minute step.
     */
    private void showDialogDatePicker(String title) {

        // Starts as today at midnight; only the pick-up branch uses it.
        Calendar nowCalendar = Calendar.getInstance(localeForCalendar);
        nowCalendar.set(Calendar.HOUR_OF_DAY, nowCalendar.getMinimum(Calendar.HOUR_OF_DAY));
        nowCalendar.set(Calendar.MINUTE, nowCalendar.getMinimum(Calendar.MINUTE));
        nowCalendar.set(Calendar.SECOND, nowCalendar.getMinimum(Calendar.SECOND));
        nowCalendar.set(Calendar.MILLISECOND, nowCalendar.getMinimum(Calendar.MILLISECOND));

        // Now plus one year, keeping the current time of day; only the drop-off branch uses it as
        // the upper limit.
        Calendar maxCalendarLimitForDatePicker = Calendar.getInstance(localeForCalendar);
        maxCalendarLimitForDatePicker.setTime(new Date());
        maxCalendarLimitForDatePicker.add(Calendar.YEAR, 1);

        Long maxDate = null;
        Long minDate = null;
        Calendar currentChoseCalendarDate = null;
        switch (mChooseResultDate) {
            case AppConstants.CHOOSE_DATE_FROM:
                currentChoseCalendarDate = dateViewPickUp.getDate();

                // Pick-up limits: tomorrow 10:00 up to the same instant one year later; e.g. now
                // 14 Feb 16:30 gives 15 Feb 10:00 to 15 Feb of next year 10:00.
                nowCalendar.add(Calendar.DATE, 1); // at least one day from today
                nowCalendar.set(Calendar.HOUR_OF_DAY, 10); // 10 AM
                nowCalendar.set(Calendar.MINUTE, nowCalendar.getMinimum(Calendar.MINUTE));
                nowCalendar.set(Calendar.SECOND, nowCalendar.getMinimum(Calendar.SECOND));
                minDate = nowCalendar.getTimeInMillis();

                nowCalendar.add(Calendar.YEAR, 1);
                maxDate = nowCalendar.getTimeInMillis();
                break;
            case AppConstants.CHOOSE_DATE_TO:
                // Drop-off limits: one day after the current pick-up date-time up to now plus one
                // year and one day; e.g. pick-up 15 Feb 10:00 gives min 16 Feb 10:00, max 15 Feb
                // next year 16:30 when opened at 14 Feb 16:30.
                maxCalendarLimitForDatePicker.add(Calendar.DATE, 1);

                currentChoseCalendarDate = dateViewDropOff.getDate();
                Calendar pickUpCalender = dateViewPickUp.getDate();
                long timeMillisPickUp = pickUpCalender.getTimeInMillis();
                Date pickUpDate = new Date(timeMillisPickUp);

                Calendar minLimitCalendarDate = Calendar.getInstance(localeForCalendar);
                minLimitCalendarDate.setTime(pickUpDate);
                minLimitCalendarDate.add(Calendar.DATE, 1);
                // Min date 1 day after pickup date
                minDate = minLimitCalendarDate.getTimeInMillis();

                maxDate = maxCalendarLimitForDatePicker.getTimeInMillis();
                break;
        }

        DatePickerFragment datePickerFragment = DatePickerFragment.newInstance(
                false,
                false,
                title,
                currentChoseCalendarDate.get(Calendar.DAY_OF_MONTH), // selected day
                currentChoseCalendarDate.get(Calendar.MONTH), // selected month
                currentChoseCalendarDate.get(Calendar.YEAR), // selected year
                minDate,
                maxDate,
                currentChoseCalendarDate.get(Calendar.HOUR_OF_DAY),
                currentChoseCalendarDate.get(Calendar.MINUTE));

        // The picker's minutes step in 15-minute intervals.
        datePickerFragment.setTimerPickerMinuteInterval(15);

        datePickerFragment.show(getSupportFragmentManager(), "mProgressDialog");
    }

    private void showLookupDialog() {
        // Uses the framework fragment manager because LookupLocationDialogFragment is an
        // android.app.DialogFragment; the selection returns through onLookupLocation.
        final DialogFragment newFragment = LookupLocationDialogFragment.newInstance(mTitleLocation, minimumLength, R.string.hint_location, drawableLocation);
        if (newFragment != null) {
            newFragment.show(getFragmentManager(), "dialog");
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // Only GTLocaleManager notifications are handled; the notification data is compared as a
        // string with INR to switch the seek bar's rupee mode, and the label prefix becomes the
        // current currency symbol.
        if (observable instanceof GTLocaleManager) {
            mBudgetSeekBar.setRupee(data.toString().equals("INR"));
            mBudgetSeekBar.setRangeLabelPrefix(GTLocaleManager.getInstance().getGTCurrencySymbol());
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Stays 0 unless the last fix exists and is more accurate than MINIMUM_ACCURACY, so an
        // inaccurate fix has an age equal to the whole current epoch time.
        long prevLocTime = 0;
        mLocationClientAvailable = true;
        // Uses the cached fix first to avoid waiting for updates when a recent accurate one
        // exists.
        mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(mLocationClient);
        if (mCurrentLocation != null
                && mCurrentLocation.hasAccuracy()
                && mCurrentLocation.getAccuracy() < AppConstants.MINIMUM_ACCURACY) {
            prevLocTime = mCurrentLocation.getTime();
        }
        // The progress dialog is shown for both paths below and closed by the timeout runnable or
        // the locations callbacks.
        showProgressDialog(R.string.genius_searching, true);

        // request fresh updates when there is no recent accurate location
        if (mCurrentLocation == null ||
                (new Date().getTime() - prevLocTime) >= AppConstants.MAX_LOCATION_LIFETIME) {
            // The timeout is posted before updates are requested; onLocationChanged removes it
            // when an accurate fix arrives, otherwise mRemoveLocationUpdates ends the attempt
            // after WAIT_FOR_LOCATION.
            mHandler.postDelayed(mRemoveLocationUpdates, AppConstants.WAIT_FOR_LOCATION);
            mLocationRequest = LocationRequest.create()
                    .setInterval(AppConstants.LOCATION_UPDATE_INTERVAL);
            // Permission is checked again here before requesting updates.
            if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
                LocationServices.FusedLocationApi.requestLocationUpdates(mLocationClient, mLocationRequest, this);
            }
        } else {
            // A recent accurate fix is used directly: the client is released and the locations API
            // is asked for places near it.
            disconnectLocationClient();
            APIController.getInstance().addLocationsListener(this);
            APIController.getInstance().requestLocationsFromAPI("1", gtLocaleMngr.getGTLanguageCode(), mCurrentLocation);
        }
    }

    /**
     * Only clears the availability flag; the client is left for the location services to
     * reconnect.
     */
    @Override
    public void onConnectionSuspended(int cause) {
        mLocationClientAvailable = false;
    }

    // stops waiting for location updates
    private Runnable mRemoveLocationUpdates = new Runnable() {
        // Timeout end of a location attempt with no accurate fix: closes the progress dialog and
        // disconnects, leaving both locations unchanged.
        @Override
        public void run() {
            dismissProgress();
            disconnectLocationClient();
        }
    };

    /*
    * Called by Location Services if the connection to the
    * location client drops because of an error.
    */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // If the error has a resolution
        if (connectionResult.hasResolution()) {
            // The resolution's outcome returns to onActivityResult with
            // CONNECTION_FAILURE_RESOLUTION_REQUEST, where it is passed to super.
            try {
                // Start an Activity that tries to resolve the error
                connectionResult.startResolutionForResult(
                        this,
                        AppConstants.CONNECTION_FAILURE_RESOLUTION_REQUEST);
			/*
			 * Thrown if Google Play services canceled the original
			 * PendingIntent
			 */
            } catch (IntentSender.SendIntentException e) {
                // Log the error
                e.printStackTrace();
            }
        } else {
            /*
			 * If no resolution is available, display a dialog to the
			 * user with the error.
			 */
            showErrorDialog(connectionResult.getErrorCode());
        }
    }

    /*
      * LocationsListener
      */
    @Override
    public void onRequestLocationsFailure(Exception exception) {
        // Failure removes the listener, closes the progress dialog and disconnects, leaving both
        // locations as they were.
        APIController.getInstance().removeLocationsListener(this);
        dismissProgress();
        disconnectLocationClient();
    }

    /*
     * LocationsListener
     */
    @Override
    public void onRequestLocationsSuccess(LocationList locations) {
        // The listener is removed first so later location lookups start from a fresh registration.
        APIController.getInstance().removeLocationsListener(this);
        dismissProgress();
        disconnectLocationClient();
        // Only a non-empty list changes state; the first entry is used for the field chosen by
        // mLocationMode, and a new pick-up also starts the cities lookup.
        if (locations != null
                && locations.size() > 0) {
            switch (mLocationMode) {
                case R.id.ivCurrentLocation:
                    mPickUpLocation = locations.get(0);
                    processNewPickUpLocation();
                    break;
                case R.id.ivCurrentLocationDropOff:
                    mDropOffLocation = locations.get(0);
                    break;
            }
            updateViews();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Fixes without accuracy or not better than MINIMUM_ACCURACY are ignored, leaving the
        // updates running until the timeout.
        if (location != null
                && location.hasAccuracy()
                && location.getAccuracy() < AppConstants.MINIMUM_ACCURACY) {
            // The timeout is cancelled first so it cannot dismiss the progress dialog the
            // following lookup still needs.
            mHandler.removeCallbacks(mRemoveLocationUpdates);
            disconnectLocationClient();
            APIController.getInstance().addLocationsListener(this);
            APIController.getInstance().requestLocationsFromAPI("1", gtLocaleMngr.getGTLanguageCode(), location);
        }
    }

    /**
     * Set true in onConnected and cleared on suspension and in disconnectLocationClient.
     */
    private boolean mLocationClientAvailable = false;

    private void disconnectLocationClient() {
        mLocationClientAvailable = false;
        // Location updates are removed before disconnecting, while the client is still connected;
        // without a connected client only the flag is cleared.
        if (mLocationClient != null
                && mLocationClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mLocationClient, this);
            mLocationClient.disconnect();
        }
    }

    /*
     * Callbacks
     */
    @Override
    public void onRequestCitiesFailure(Exception exception) {
    }

    @Override
    public void onRequestCitiesSuccess(CityList cities) {
        // remove the current listeners
        APIController.getInstance().removeCitiesListener(this);

        // Picks the first city whose country equals the pick-up location's country ignoring case,
        // else the first city; e.g. pick-up in Spain with [Paris/France, Madrid/Spain] gives
        // Madrid, and with no match Paris.
        City cityLocation = null;
        if (cities != null
                && cities.size() > 0) {
            String country = null;
            if (mPickUpLocation != null) {
                country = mPickUpLocation.getCountryName();
            }

            // The country match is skipped when there is no pick-up location or it has no country
            // name, so the first city is taken.
            if (country != null) {
                // check if the city contains a city with the same country
                // if yes it will be accepted
                for (City city : cities) {
                    if (city.getCountryName().equalsIgnoreCase(country)) {
                        cityLocation = city;
                        break;
                    }
                }
            }
            if (cityLocation == null) {
                cityLocation = cities.get(0);
            }
        }
        // A null or empty city list stores nothing, so the previous hotel location setting stays.
        if (cityLocation != null) {
            SettingsManager.setAppsetting(this, "com.valrenex.geniustravel.APPSETTINGS_HOTEL_LOCATION", cityLocation);
        }
    }

    @Override
    public void removeResultListener(int callback) {
        // Called by the search dialog with its callback id; the stored request is cancelled, or
        // every request of the spice manager when none was stored.
        switch (callback) {
            case DIALOG_SEARCH_CARS_CB:
                if (mCurrentRentalCarsRequest != null) {
                    mCurrentRentalCarsRequest.cancel();
                } else {
                    // stop all the requests
                    APIController.getInstance().getSpiceManager().cancelAllRequests();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the return from the app settings page is handled here, with a toast; other request
        // codes go to super only.
        switch (requestCode) {
            case REQUEST_PERMISSION_SETTING:
                Toast.makeText(this, "permissions changed!", Toast.LENGTH_LONG).show();
                break;
        }
    }

    @Override
    public void dismissTutorialFragment() {
        // Removes whatever fragment occupies the tutorial container, if any.
        FragmentManager mngr = getSupportFragmentManager();
        Fragment fragment = mngr.findFragmentById(R.id.tutorial);
        if (fragment != null) {
            mngr.beginTransaction()
                    .remove(fragment)
                    .commit();
        }
    }

    /**
     * Writes the same value to both quick-tips flags, then showQuickTips re-reads the budget flag:
     * true shows the tutorial again, false leaves any current fragment in place.
     */
    @Override
    public void onQuickTipsActivated(boolean activate) {
        // change the flag for the quick tips
        SettingsManager.setAppsetting(this, "com.valrenex.geniustravel.SHOW_BUDGETSLIDER_QUICKTIPS", activate);
        SettingsManager.setAppsetting(this, "com.valrenex.geniustravel.SHOW_RADIUS_QUICKTIPS", activate);

        showQuickTips();
    }
}
