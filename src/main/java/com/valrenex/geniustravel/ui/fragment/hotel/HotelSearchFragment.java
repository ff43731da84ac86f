package com.valrenex.geniustravel.ui.fragment.hotel;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;
import com.valrenex.geniustravel.R;
import com.valrenex.geniustravel.api.APIController;
import com.valrenex.geniustravel.api.CitiesListener;
import com.valrenex.geniustravel.api.HotelsListener;
import com.valrenex.geniustravel.api.LocationsListener;
import com.valrenex.geniustravel.app.AppConstants;
import com.valrenex.geniustravel.app.GTApplication;
import com.valrenex.geniustravel.customview.DecrementView;
import com.valrenex.geniustravel.manager.GTLocaleManager;
import com.valrenex.geniustravel.manager.SettingsManager;
import com.valrenex.geniustravel.model.carshire.LocationList;
import com.valrenex.geniustravel.model.hotels.City;
import com.valrenex.geniustravel.model.hotels.CityList;
import com.valrenex.geniustravel.model.hotels.Hotel;
import com.valrenex.geniustravel.model.hotels.HotelList;
import com.valrenex.geniustravel.network.request.HotelsRequest;
import com.valrenex.geniustravel.ui.activity.BaseActivity;
import com.valrenex.geniustravel.ui.activity.hotel.HotelSearchResultsActivity;
import com.valrenex.geniustravel.ui.activity.travelTips.CityActivity;
import com.valrenex.geniustravel.ui.fragment.TutorialFragment;
import com.valrenex.geniustravel.ui.fragment.dialog.DatePickerFragment;
import com.valrenex.geniustravel.ui.fragment.dialog.GTAlertDialogFragment;
import com.valrenex.geniustravel.ui.fragment.dialog.GTQuickTipsDialogFragment;
import com.valrenex.geniustravel.ui.fragment.dialog.LookupGooglePlacesDialogFragment;
import com.valrenex.geniustravel.ui.fragment.dialog.RadiusDialogFragment;
import com.valrenex.geniustravel.ui.fragment.dialog.SearchingDialogFragment;
import com.valrenex.geniustravel.ui.view.BudgetSeekBarView;
import com.valrenex.geniustravel.ui.view.GTSelectedDateView;
import com.valrenex.geniustravel.util.HotelSearchResultsSingleton;
import com.valrenex.library.customviews.TextView;
import com.valrenex.library.view.validatable.ValidateableLinearLayout;
import com.valrenex.library.view.validatable.ValidateableTextView;
import com.valrenex.library.view.validatable.ValidationController;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

/**
 * This fragment enables as to search for hotels,
 * that are available at a given location, check-in and
 * check-out dates, and number of guests.
 */
public class HotelSearchFragment extends Fragment
        implements
        View.OnClickListener,
        HotelsListener,
        Observer,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener,
        CitiesListener,
        LocationsListener,
        LookupGooglePlacesDialogFragment.OnLookupGooglePlacesListener<Place>,
        SearchingDialogFragment.OnFakeSearchDialogListener,
        TutorialFragment.OnFragmentInteractionListener,
        GTQuickTipsDialogFragment.OnQuickTipsActivatedListener {

    public static final int REQUEST_PERMISSION_SETTING = 13;

    /**
     * Auto-estimated loading time in msec.
     */
    private static final int EST_LOADING_TIME = 10000;

    /**
     * Strings used to bundle fields for saving the instance state.
     */
    private static final String STATE_CITY = "STATE_CITY";
    private static final String STATE_MIN_RADIUS = "STATE_MIN_RADIUS";
    private static final String STATE_MAX_RADIUS = "STATE_MAX_RADIUS";


    private static final int DIALOG_SEARCH_HOTELS_CB = 21;

    protected static final GTLocaleManager gtLocaleMngr = GTLocaleManager.getInstance();

    // Listener for messages and callbacks from the hosting Activity.
    private ActivityActionsListener mListener;

    private String mTitleDatePicker = "";

    private DialogFragment mFakeSearchingFragment;

    /**
     * Created on the thread that builds the fragment, so posted runnables run on that thread.
     */
    private Handler mHandler = new Handler();

    // Resets the search button to its default state.
    private Runnable mResetButton = new Runnable() {
        @Override
        public void run() {
            if (btnSearchButton != null) {
                btnSearchButton.setValidationState(0);
            }
        }
    };

    private int mChooseResultDate;

    // Member fields used to handle validation.
    private ValidationController mValidationController;

    // UI Elements.
    private FrameLayout mSnackContainer;
    private LinearLayout llRadiusLabelContainer;
    private ValidateableLinearLayout btnSearchButton;
    private DecrementView dvNumberOfGuests;
    private GTSelectedDateView dateViewCheckIn;
    private GTSelectedDateView dateViewCheckOut;
    private ValidateableTextView tvLocation;
    private TextView tvRadiusLabel;
    private BudgetSeekBarView mBudgetSeekBar;

    private String mCheckInDate;
    private String mCheckOutDate;
    /**
     * A negative minimum, or a maximum of 0 or less, means no radius search. Both fields start at
     * 0, so a search made before the radius dialog is used is a plain search.
     */
    private double mMinRadius;
    private double mMaxRadius;
    private City mSelectedCity;

    // Members for searching radius.
    private HotelsRequest mCurrentHotelsRequest;
    /**
     * True while the first response of the current search is awaited.
     */
    private boolean mFirstRequest;
    private HotelList mFirstHotelsResult;

    private boolean isRadiusSearch;
    private Location mCurrentLocation;
    private LocationRequest mLocationRequest;
    private GoogleApiClient mLocationClient;

    // Temporary fields for showing an alternative location-name.
    private String mTempDisplayName;
    private Place mSelectedPlace;
    private LatLng mTempLatlng;

    // Stops waiting for location updates and dismisses the progress dialog.
    private Runnable mRemoveLocationUpdates = new Runnable() {
        @Override
        public void run() {
            mListener.callDismissProgress();
            disconnectLocationClient();
        }
    };
    /**
     * True between onConnected and the next disconnect or suspension.
     */
    private boolean mLocationClientAvailable = false;

    public static HotelSearchFragment newInstance() {
        HotelSearchFragment fragment = new HotelSearchFragment();
        new Bundle();
        return fragment;
    }

    public HotelSearchFragment() {
        // Required empty public constructor.
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hotel_search, container, false);
    }

    /**
     * This method is called immediately after onCreateView, knowing
     * that the view hierarchy has been completely created.
     *
     * @param view               The fragments root-view.
     * @param savedInstanceState for reinstating the fragment.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mValidationController = new ValidationController(GTApplication.getAppContext());

        btnSearchButton = (ValidateableLinearLayout) view.findViewById(R.id.searchButton);
        btnSearchButton.setOnClickListener(this);

        // The tvLocation field is a validatable object.
        tvLocation = (ValidateableTextView) view.findViewById(R.id.tvHotelLocation);


        mBudgetSeekBar = (BudgetSeekBarView) view.findViewById(R.id.budgetSeekBar);
        // The hint flag is read before it is cleared below.
        mBudgetSeekBar.setShowSliderHint(SettingsManager.getAppsettingBoolean(getContext(), "com.valrenex.geniustravel.SHOW_HOTEL_SLIDER_HINT", true));
        // The slider hint is shown on the first visit only.
        SettingsManager.setAppsetting(getContext(), "com.valrenex.geniustravel.SHOW_HOTEL_SLIDER_HINT", false);

        ImageView ivRadius = (ImageView) view.findViewById(R.id.ivRadius);

        tvRadiusLabel = (TextView) view.findViewById(R.id.tvRadiusLabel);
        llRadiusLabelContainer = (LinearLayout) view.findViewById(R.id.llRadiusLabelContainer);

        dvNumberOfGuests = (DecrementView) view.findViewById(R.id.dvGuests);
        ImageView ivCurrentLocation = (ImageView) view.findViewById(R.id.ivCurrentLocation);
        dateViewCheckIn = (GTSelectedDateView) view.findViewById(R.id.gtDateViewCheckIn);
        dateViewCheckOut = (GTSelectedDateView) view.findViewById(R.id.gtDateViewCheckOut);
        mSnackContainer = (FrameLayout) view.findViewById(R.id.sbContainer);

        dateViewCheckOut.setEmptyResource(R.string.travel_empty);
        dateViewCheckIn.setEmptyResource(R.string.travel_empty);

        ivCurrentLocation.setOnClickListener(this);
        dateViewCheckIn.setOnClickListener(this);
        dateViewCheckOut.setOnClickListener(this);
        tvLocation.setOnClickListener(this);
        ivRadius.setOnClickListener(this);

        // Register all views at the validation controller that require
        // an input by the user,
        mValidationController.registerValidatable(tvLocation);
        mValidationController.registerValidatable(dateViewCheckIn);
        mValidationController.registerValidatable(dateViewCheckOut);

        // Add properties info to views, used when validating.
        mValidationController.addPropertyToValidatable(tvLocation, 1,
                getString(R.string.validation_hotels_destination));
        mValidationController.addPropertyToValidatable(dateViewCheckIn, 1,
                getString(R.string.validation_hotels_checkin_date));
        mValidationController.addPropertyToValidatable(dateViewCheckOut, 1,
                getString(R.string.validation_hotels_checkout_date));

        // Finally show quickTips if not coming from the city Activity.
        showQuickTips();
    }


    /**
     * Show the quickTips Dialog, if activated through the application's settings
     * and show the dialog only if we are not coming from the CityActivity.
     */
    public void showQuickTips() {

        boolean showRadiusSlideHint = false;
        Activity activity = getActivity();
        if (activity instanceof CityActivity) {
            // If coming from the CityActivity, don't show the dialog.
            showRadiusSlideHint = false;
        } else {
            showRadiusSlideHint = SettingsManager.getAppsettingBoolean(getContext(),
                    "com.valrenex.geniustravel.SHOW_RADIUS_QUICKTIPS", true);
        }
        // The setting is switched off once the tutorial is shown, so it appears once until
        // onQuickTipsActivated sets it again.
        if (showRadiusSlideHint) {
            Fragment fragment = HotelSearchTutorialFragment.newInstance(mBudgetSeekBar.getShowSliderHint(),
                    mBudgetSeekBar.getNormalizedMinValue(), mBudgetSeekBar.getNormalizedMaxValue());
            FragmentManager manager = getActivity().getSupportFragmentManager();
            manager.beginTransaction().replace(R.id.tutorial, fragment).commit();
            SettingsManager.setAppsetting(getContext(), "com.valrenex.geniustravel.SHOW_RADIUS_QUICKTIPS", false);
        }
    }

    /**
     * Called once, when the fragment is attached to its hosting Activity.
     *
     * @param context
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host must implement ActivityActionsListener, or attaching fails with a
            // ClassCastException.
            mListener = (ActivityActionsListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnLookupCityListener");
        }
    }

    @Override
    public void onResume() {
        // The observer is added on each resume. java.util.Observable ignores an observer already
        // in its set, so repeated resumes add no duplicates. Removal happens only in onDestroy, so
        // updates also arrive while paused.
        super.onResume();

        // Listen for the locale manager for language or currency changes.
        GTLocaleManager.getInstance().addObserver(this);

        // A location stored as an appsetting replaces the selected city.
        City cityFromCarsHire = SettingsManager.getAppsettingObject(getContext(), City.class, "com.valrenex.geniustravel.APPSETTINGS_HOTEL_LOCATION");
        // This runs on every resume, after a state restore too. The stored setting is not cleared
        // here.
        if (cityFromCarsHire != null) {
            mSelectedCity = cityFromCarsHire;
        }
        updateViews();

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.hotel_search, menu);
    }

    /**
     * MenuItem selected by the user.
     *
     * @param item
     * @return true, if the the Activity could handel the selection, false otherwise.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // First give thew superclass a chance to handle
        // the MenuItem selection.
        boolean rc = true;
        if (!super.onOptionsItemSelected(item)) {
            int id = item.getItemId();
            switch (id) {
                case R.id.action_tutorial:
                    GTQuickTipsDialogFragment fragment = GTQuickTipsDialogFragment.newInstance();
                    fragment.show(getActivity().getSupportFragmentManager(), "QuickTips");
                    break;
                default:
                    rc = false;
            }
        }
        return rc;
    }

    /**
     * Release the listener of the hosting Activity.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        // Every call through mListener assumes the fragment is attached.
        mListener = null;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // As we are not listening for changes of the LocalManager any more,
        // unregister ourselves as an observer.
        GTLocaleManager.getInstance().deleteObserver(this);
        // The location timeout calls the activity, which is gone after this.
        mHandler.removeCallbacks(mRemoveLocationUpdates);
    }

    /**
     * Take the current state and bundle it to the out-state, thus allowing
     * for creating restoring the fragment a later time, if ever necessary.
     *
     * @param outState the bundle used to store the current state.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The city is saved only when set, so the restore checks for the key.
        if (mSelectedCity != null) {
            outState.putParcelable(STATE_CITY, mSelectedCity);
        }

        outState.putDouble(STATE_MIN_RADIUS, mMinRadius);
        outState.putDouble(STATE_MAX_RADIUS, mMaxRadius);
    }

    /**
     * Called after onCreate has finished, use to restore UI state from the given
     * Bundle object, which contains information about the fragments previous state.
     *
     * @param savedInstanceState the bundle from which the fragment should be restored
     *                           to the previous state.
     */
    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(STATE_CITY)) {
                mSelectedCity = savedInstanceState.getParcelable(STATE_CITY);
            }
            // The defaults of 0 and 3 apply only when a key is missing from the bundle.
            mMinRadius = savedInstanceState.getDouble(STATE_MIN_RADIUS, AppConstants.DEFAULT_MIN_RADIUS);
            mMaxRadius = savedInstanceState.getDouble(STATE_MAX_RADIUS, AppConstants.DEFAULT_MAX_RADIUS);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // To prevent memory leaks, we have to remove the listeners therefor any further
        // activity will be ignored.
        APIController.getInstance().removeHotelsListener(HotelSearchFragment.this);
        APIController.getInstance().removeLocationsListener(HotelSearchFragment.this);
        APIController.getInstance().removeCitiesListener(HotelSearchFragment.this);
    }

    @Override
    public void onStop() {

        // The location client is disconnected before the superclass stops the fragment.
        disconnectLocationClient();
        super.onStop();
    }

    /**
     * Detach this fragment from the google api client.
     */
    private void disconnectLocationClient() {
        // The flag is cleared even when the client was never connected.
        mLocationClientAvailable = false;
        if (mLocationClient != null && mLocationClient.isConnected()) {
            // Updates are removed before disconnecting, because removing them needs a connected
            // client.
            LocationServices.FusedLocationApi.removeLocationUpdates(mLocationClient, this);
            mLocationClient.disconnect();
        }
    }

    /**
     * Update the views to reflect the selected city.
     */
    private void updateViews() {
        String selected = "";
        if (mSelectedCity != null) {
            selected = mSelectedCity.getDisplayName();
        }
        tvLocation.setText(selected);

        tvRadiusLabel.setText(getString(R.string.radius_label, mMinRadius, mMaxRadius));
    }

    /**
     * Show the lookup dialog fragment.
     */
    private void showLookupDialog() {


        // Create a new dialog fragment and show it.
        DialogFragment newFragment = LookupGooglePlacesDialogFragment.newInstance(
                AppConstants.HOTEL_SEARCH_MINIMUM_LENGTH, R.string.destination_location, R.string.hint_city);
        if (newFragment != null) {
            newFragment.show(getActivity().getSupportFragmentManager(), "showLookupDialog");
        }
    }

    /**
     * This runs only when the activity reports the service connected and providers enabled. The
     * client is built once and reused. A connected client is disconnected first, so connect()
     * leads to a new onConnected.
     */
    private void getLocation() {
        if (mListener.callServiceConnected()) {
            if (mListener.callCheckProvidersEnabled()) {
                if (mLocationClient == null) {
                    mLocationClient = new GoogleApiClient.Builder(getContext())
                            .addConnectionCallbacks(this)
                            .addOnConnectionFailedListener(this)
                            .addApi(LocationServices.API)
                            .build();
                }
                if (mLocationClient.isConnected()) {
                    mLocationClient.disconnect();
                }
                mLocationClient.connect();
            }
        }
    }

    private void showRadiusDialog() {
        Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("showRadiusDialog");
        DialogFragment newFragment = RadiusDialogFragment.newInstance(mSelectedCity, mMinRadius, mMaxRadius);
        newFragment.show(getActivity().getSupportFragmentManager(), "showRadiusDialog");
    }

    private void showSnackbar() {
        Snackbar snackbar = Snackbar.make(mSnackContainer, getString(R.string.snackbar_location_permission), Snackbar.LENGTH_LONG)
                .setAction(getString(R.string.snackbar_action), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                        intent.setData(uri);
                                /* Show the settings dialog. */
                        startActivityForResult(intent, REQUEST_PERMISSION_SETTING);
                    }
                });

        snackbar.show();
    }




    /* -------------------------------------------------------------- *
     |                                                                |
     |  L o c a t i o n                                               |
     |                                                                |
     * -------------------------------------------------------------- */

    private void getLocationFromGoogle(LatLng latlng) {

        // The progress is dismissed and the client disconnected before geocoding, so both happen
        // even when the lookup fails.
        mListener.callDismissProgress();

        disconnectLocationClient();

        // getFromLocation blocks the calling thread and asks for a single address. On an
        // IOException or no match, the selected city stays unchanged but the views are still
        // refreshed.
        Geocoder gcd = new Geocoder(getContext(), Locale.getDefault());
        List<Address> addresses = null;
        try {
            addresses = gcd.getFromLocation(latlng.latitude, latlng.longitude, 1);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (addresses != null && addresses.size() > 0) {
            Address address = addresses.get(0);
            mSelectedCity = new City();
            mSelectedCity.setDisplayName(address.getAddressLine(0));
            mSelectedCity.setLatitude(latlng.latitude);
            mSelectedCity.setLongitude(latlng.longitude);

            mSelectedCity.setCityName(address.getLocality());
            mSelectedCity.setCountryName(address.getCountryName());
        }
        updateViews();

    }

    private void showRadiusWithDelay() {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                showRadiusDialog();
            }
        };
        // The radius dialog is posted 100 ms later on mHandler, not shown inside the permission
        // callback.
        mHandler.postDelayed(r, 100);
    }

    /* -------------------------------------------------------------- *
    |                                                                |
    |  D A T E   P I C K E R                                         |
    |                                                                |
    * -------------------------------------------------------------- */

    /**
     * A DatePickerFragment is created and the selected date is required
     * once the date has been selected by the user.
     *
     * @param title headline indicating the reference, requiring the entry of a date.
     */
    private void showDialogDatePicker(String title) {


        Calendar calendar;
        Calendar initialDate = null;
        // calendar holds today at midnight. It is the base for the minimum date and for the
        // default initial date, and both share this object when it is shifted by a day.
        calendar = Calendar.getInstance(Locale.getDefault());
        // Reset the time to minimum of the day.
        calendar.set(Calendar.HOUR_OF_DAY, calendar.getMinimum(Calendar.HOUR_OF_DAY));
        calendar.set(Calendar.MINUTE, calendar.getMinimum(Calendar.MINUTE));
        calendar.set(Calendar.SECOND, calendar.getMinimum(Calendar.SECOND));
        calendar.set(Calendar.MILLISECOND, calendar.getMinimum(Calendar.MILLISECOND));


        Long minDateMs = null;
        // onClick sets mChooseResultDate before this call: 1 for check-in, 2 for check-out.
        switch (mChooseResultDate) {
            case AppConstants.CHOOSE_DATE_FROM:
                initialDate = dateViewCheckIn.getDate();
                break;
            case AppConstants.CHOOSE_DATE_TO:
                initialDate = dateViewCheckOut.getDate();
                break;
            default:
                // Can't happen !
        }
        if (initialDate == null) {
            // Initial date is not set yet, so calculate one.
            switch (mChooseResultDate) {
                case AppConstants.CHOOSE_DATE_FROM:
                    // Today at midnight.
                    minDateMs = calendar.getTimeInMillis();
                    initialDate = calendar;
                    break;
                case AppConstants.CHOOSE_DATE_TO:
                    // The earliest check-out is the day after check-in, or tomorrow when no
                    // check-in is set. Example: check-in on the 12th gives an earliest check-out
                    // on the 13th.
                    Calendar checkIn = dateViewCheckIn.getDate();

                    if (checkIn == null) {
                        // In order to make the selection easier for
                        // the user, set the initial date to tomorrow.
                        calendar.add(Calendar.DATE, 1);
                        minDateMs = calendar.getTimeInMillis();
                        initialDate = calendar;
                    } else {
                        long timeMillisCheckIn = checkIn.getTimeInMillis();
                        // A separate Calendar is built, so add() never shifts the calendar
                        // returned by the check-in view.
                        Calendar dayAfterCheckIn = Calendar.getInstance();
                        Date date = new Date(timeMillisCheckIn);
                        dayAfterCheckIn.setTime(date);
                        dayAfterCheckIn.add(Calendar.DATE, 1);
                        minDateMs = dayAfterCheckIn.getTimeInMillis();
                        initialDate = dayAfterCheckIn;
                    }
                    break;
                default:
                    // Can't happen !
            }
        } else {
            // The initial date is already set.
            switch (mChooseResultDate) {
                case AppConstants.CHOOSE_DATE_FROM:
                    minDateMs = calendar.getTimeInMillis();
                    break;
                case AppConstants.CHOOSE_DATE_TO:
                    Calendar checkIn = dateViewCheckIn.getDate();
                    if (checkIn != null) {
                        long timeMillisCheckIn = checkIn.getTimeInMillis();
                        Calendar dayAfterCheckIn = Calendar.getInstance();
                        Date date = new Date(timeMillisCheckIn);
                        dayAfterCheckIn.setTime(date);
                        dayAfterCheckIn.add(Calendar.DATE, 1);
                        minDateMs = dayAfterCheckIn.getTimeInMillis();
                    } else {
                        calendar.add(Calendar.DATE, 1);
                        minDateMs = calendar.getTimeInMillis();
                    }
                    break;
                default:
                    // Can't happen.
            }
        }


        // The latest selectable date is today plus one year, at the last millisecond of that day.
        // Check-out gets one more day, so a stay can still begin on the last allowed check-in day.
        Calendar calTemp = Calendar.getInstance();
        calTemp.setTime(new Date());
        calTemp.add(Calendar.YEAR, 1);
        if (mChooseResultDate == AppConstants.CHOOSE_DATE_TO) {
            calTemp.add(Calendar.DATE, 1);
        }
        calTemp.set(Calendar.HOUR_OF_DAY, calendar.getMaximum(Calendar.HOUR_OF_DAY));
        calTemp.set(Calendar.MINUTE, calendar.getMaximum(Calendar.MINUTE));
        calTemp.set(Calendar.SECOND, calendar.getMaximum(Calendar.SECOND));
        calTemp.set(Calendar.MILLISECOND, calendar.getMaximum(Calendar.MILLISECOND));

        Long maxDateMs = calTemp.getTimeInMillis();

        // The picker gets the day, the zero-based month and the year of the initial date, and both
        // bounds in epoch milliseconds.
        DialogFragment newFragment = DatePickerFragment.newInstance(
                false, false, title,
                initialDate.get(Calendar.DAY_OF_MONTH),
                initialDate.get(Calendar.MONTH),
                initialDate.get(Calendar.YEAR), minDateMs, maxDateMs);
        newFragment.show(getActivity().getSupportFragmentManager(), "DatePickerFragment");
    }

    /**
     * Use the request-code to determine what kind of date has been gathered.
     *
     * @param day        dayOfMonth
     * @param month      month (JANUARY = 0, DECEMBER = 11)
     * @param year
     * @param hour       in 24-hour format
     * @param minute     minutes
     * @param wholeMonth used by the date picker
     */
    public void chooseDatePicker(int day, int month, int year, int hour, int minute, boolean wholeMonth) {

        switch (mChooseResultDate) {
            case AppConstants.CHOOSE_DATE_FROM:
                // Don't use any info gathered from the time picker. The picker
                // itself customizes it display, so no time select is shown if it
                // doesn't contain any options.
                Calendar calCheckIn = Calendar.getInstance(Locale.getDefault());
                // The time is cleared to midnight, so dates compare by day only and match the
                // midnight bounds used by the picker.
                calCheckIn.set(Calendar.HOUR_OF_DAY, calCheckIn.getMinimum(Calendar.HOUR_OF_DAY));
                calCheckIn.set(Calendar.MINUTE, calCheckIn.getMinimum(Calendar.MINUTE));
                calCheckIn.set(Calendar.SECOND, calCheckIn.getMinimum(Calendar.SECOND));
                calCheckIn.set(Calendar.MILLISECOND, calCheckIn.getMinimum(Calendar.MILLISECOND));
                calCheckIn.set(Calendar.YEAR, year);
                calCheckIn.set(Calendar.MONTH, month);
                calCheckIn.set(Calendar.DAY_OF_MONTH, day);
                dateViewCheckIn.setDate(calCheckIn);

                // In addition, if departure-view has a value, and is not later than
                // the newly selected date, reset it ! Otherwise leave it unchanged
                Calendar calCheckOutDate = dateViewCheckOut.getDate();
                if (calCheckOutDate != null) {
                    long checkOutMilliseconds = calCheckOutDate.getTimeInMillis();

                    // Example: check-in moved to the 15th with check-out on the 15th resets
                    // check-out, while check-out on the 16th stays.
                    if (checkOutMilliseconds <= calCheckIn.getTimeInMillis()) {
                        dateViewCheckOut.reset();
                    }
                }
                break;
            case AppConstants.CHOOSE_DATE_TO:
                // Don't use any info gathered from the time picker. The picker
                // itself customizes it display, so no time select is shown if it
                // doesn't contain any options.
                Calendar calCheckOut = Calendar.getInstance(Locale.getDefault());
                calCheckOut.set(Calendar.HOUR_OF_DAY, calCheckOut.getMinimum(Calendar.HOUR_OF_DAY));
                calCheckOut.set(Calendar.MINUTE, calCheckOut.getMinimum(Calendar.MINUTE));
                calCheckOut.set(Calendar.SECOND, calCheckOut.getMinimum(Calendar.SECOND));
                calCheckOut.set(Calendar.MILLISECOND, calCheckOut.getMinimum(Calendar.MILLISECOND));
                calCheckOut.set(Calendar.YEAR, year);
                calCheckOut.set(Calendar.MONTH, month);
                calCheckOut.set(Calendar.DAY_OF_MONTH, day);
                dateViewCheckOut.setDate(calCheckOut);
                break;
            default:
                // No need to do anything.
                break;
        }
    }


    /* -------------------------------------------------------------- *
    |                                                                |
    |  C I T I E S   C A L L B A C K                                 |
    |                                                                |
    * -------------------------------------------------------------- */

    @Override
    public void onRequestCitiesFailure(Exception exception) {
        // Failure and success both unregister, dismiss the progress and disconnect the location
        // client.
        APIController.getInstance().removeCitiesListener(HotelSearchFragment.this);
        mListener.callDismissProgress();
        disconnectLocationClient();
    }

    @Override
    public void onRequestCitiesSuccess(CityList cities) {
        APIController.getInstance().removeCitiesListener(HotelSearchFragment.this);
        mListener.callDismissProgress();

        disconnectLocationClient();
        if (cities != null && cities.size() > 0) {
            // Only the first returned city is used. Its name and coordinates are then replaced by
            // the place picked in the lookup dialog, and after that by the device location when
            // known, so device coordinates win when both are set.
            mSelectedCity = cities.get(0);

            // Recycle the city object and set out temporary display-name and
            // coordinates.
            if (mTempDisplayName != null && mTempLatlng != null) {
                mSelectedCity.setDisplayName(mTempDisplayName);
                mSelectedCity.setLatitude(mTempLatlng.latitude);
                mSelectedCity.setLongitude(mTempLatlng.longitude);
            }
            // If the device location is known, use its coordinates.
            if (mCurrentLocation != null) {
                mSelectedCity.setLatitude(mCurrentLocation.getLatitude());
                mSelectedCity.setLongitude(mCurrentLocation.getLongitude());
            }


            // Reset the indicator - the location has been retrieved.
            mTempDisplayName = null;
            mTempLatlng = null;
            updateViews();
        }
    }

    /*
     * Handle of Google Location Services
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {

        long prevLocTime = 0;
        // Connected to play services, so try to retrieve a location.
        mLocationClientAvailable = true;
        mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(mLocationClient);
        // A last fix counts only when its accuracy is below 500 m. Otherwise prevLocTime stays 0,
        // its age is measured from the epoch and always exceeds the limit below, and fresh updates
        // are requested.
        if (mCurrentLocation != null && mCurrentLocation.hasAccuracy()) {
            if (mCurrentLocation.getAccuracy() < AppConstants.MINIMUM_ACCURACY) {
                prevLocTime = mCurrentLocation.getTime();
            }
        }
        // Show a progress dialog, while searching for the device's location.
        mListener.callShowProgressDialog(R.string.genius_searching, true);
        // MAX_LOCATION_LIFETIME is 1,800,000 ms, which is 30 minutes. An accurate fix no older than that is
        // reverse-geocoded directly, and that also dismisses the progress dialog shown just above.
        if ((mCurrentLocation != null) && ((new Date().getTime()) - prevLocTime) < AppConstants.MAX_LOCATION_LIFETIME) {
            disconnectLocationClient();

            getLocationFromGoogle(new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude()));
        } else {

            // No recent location available, request updates and stop waiting after 10 sec.
            mHandler.postDelayed(mRemoveLocationUpdates, AppConstants.WAIT_FOR_LOCATION);
            // Updates are asked for every 100 ms. mRemoveLocationUpdates, posted 10,000 ms ahead,
            // dismisses the progress and disconnects the client.
            mLocationRequest = LocationRequest.create().setInterval(AppConstants.LOCATION_UPDATE_INTERVAL);

            // requestLocationUpdates throws a SecurityException without the fine-location
            // permission, so it is checked again here. When it is missing, no updates are
            // requested and only the 10 s timeout ends the progress dialog.
            boolean permissionGranted = ContextCompat.checkSelfPermission(
                    getContext(),
                    Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;

            if (permissionGranted) {
                LocationServices.FusedLocationApi.requestLocationUpdates(
                        mLocationClient, mLocationRequest, this);
            }

        }

    }


    @Override
    public void onConnectionSuspended(int cause) {
        mLocationClientAvailable = false;

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        if (connectionResult.hasResolution()) {
            try {
                // Start an Activity that tries to resolve the error
                connectionResult.startResolutionForResult(getActivity(), AppConstants.CONNECTION_FAILURE_RESOLUTION_REQUEST);

                // Thrown if Google Play services canceled the original PendingIntent
            } catch (IntentSender.SendIntentException e) {
                // Log the error
                e.printStackTrace();
            }
        } else {
            // If no resolution is available, display a dialog to the user with the error.
            mListener.callShowErrorDialog(connectionResult.getErrorCode());
        }

    }

    @Override
    public void onLocationChanged(Location location) {
        // Fixes without accuracy, or of 500 m or more, are ignored until the timeout. The cities
        // listener is added before the request so the response is not missed.
        if (location != null && location.hasAccuracy() && location.getAccuracy() < AppConstants.MINIMUM_ACCURACY) {
            mHandler.removeCallbacks(mRemoveLocationUpdates);
            disconnectLocationClient();
            mCurrentLocation = location;
            // The device's city is asked for, so a place chosen earlier lends it no name.
            mTempDisplayName = null;
            mTempLatlng = null;
            APIController.getInstance().addCitiesListener(HotelSearchFragment.this);
            APIController.getInstance().requestCitiesFromAPI("1", gtLocaleMngr.getGTLanguageCode(), location);
        }
    }


    /* -------------------------------------------------------------- *
    |                                                                |
    |  H O T E L S   C A L L B A C K                                 |
    |                                                                |
    * -------------------------------------------------------------- */

    @Override
    public void onRequestHotelsFailure(Exception exception) {
        mListener.callDismissProgress();
        // Only a failed first request shows a toast. A failed second radius request only dismisses
        // the progress.
        if (mFirstRequest) {
            mListener.callShowToast(R.string.msg_request_fail);
        }
    }

    @Override
    public void onRequestHotelsSuccess(HotelList hotels) {
        // Dismiss progress dialog.
        /* Present an alert dialog, if the list of hotels
           is empty. */

        GTAlertDialogFragment mAlertDialog;

        // An empty first response ends the search here, so no second radius request is sent for
        // it.
        if (mFirstRequest) {
            if (hotels.size() == 0) {
                mListener.callDismissProgress();
                mAlertDialog = GTAlertDialogFragment.newInstance(R.string.error, R.string.no_results_found);
                mAlertDialog.show(getActivity().getFragmentManager(), "succesDialog");
                return;
            }
        }

        // Radius search takes two requests when the minimum radius is above 0. The first response
        // covers the outer circle. The second, sent with the minimum radius, covers the inner
        // circle. Hotels found in both are dropped, so only the ring between the two radii is
        // shown. With a minimum of 0, the first response is shown as it is.
        if (mCurrentHotelsRequest.isRadiusSearch()) {
            if (mFirstRequest) {
                // Remember the result for this search. This result will later be
                // subtracted from the second request result.
                if (mMinRadius > 0) {
                    // The first result is kept and later trimmed in place. The same request object
                    // is sent again with its radius lowered to mMinRadius. mFirstRequest must be
                    // false before the resend, so the next success goes to the subtraction branch.
                    mFirstHotelsResult = hotels;
                    mFirstRequest = false;
                    mCurrentHotelsRequest.setRadiusInKm(mMinRadius);
                    APIController.getInstance().requestHotelsFromAPI(mCurrentHotelsRequest);
                    return;
                }
            } else if (!mFirstRequest) {
                // As this is the second request, subtract from
                // the results of the first request.
                for (Hotel hotel2remove : hotels) {
                    // Each inner-circle hotel removes at most one matching entry from the outer
                    // result. Example: an outer circle with A, B, C, D and an inner circle with B,
                    // D leaves A and C.
                    Iterator<Hotel> it = mFirstHotelsResult.iterator();
                    while (it.hasNext()) {
                        Hotel hotel = it.next();
                        if (hotel2remove.getHotelId() == hotel.getHotelId()) {
                            it.remove();
                            break;
                        }
                    }
                }
                // The trimmed outer list becomes the result. An empty ring gets the same "no
                // results" alert as an empty first response.
                hotels = mFirstHotelsResult;
                if (hotels.size() == 0) {
                    mListener.callDismissProgress();
                    mAlertDialog = GTAlertDialogFragment.newInstance(R.string.error, R.string.no_results_found);
                    mAlertDialog.show(getActivity().getFragmentManager(), "succesDialog");
                    return;
                }

            }
        }
        mListener.callDismissProgress();
        if (hotels.size() > 0) {

            Intent intent = new Intent(getContext(), HotelSearchResultsActivity.class);
            intent.putExtra("hotel_location_city", mSelectedCity.getDisplayName());
            intent.putExtra("hotel_check_in_date", mCheckInDate);
            intent.putExtra("hotel_check_out_date", mCheckOutDate);
            intent.putExtra("hotel_location_selected_city", mSelectedCity);
            intent.putExtra("hotel_selected_city_latlng", new LatLng(mSelectedCity.getLatitude(), mSelectedCity.getLongitude()));



            // Results reach the next activity through the singleton and are cleared first, so no
            // hits from an earlier search remain.
            HotelSearchResultsSingleton.getInstance().clear();
            HotelSearchResultsSingleton.getInstance().setHotels(hotels);
            startActivity(intent);
        }
    }

    /* -------------------------------------------------------------- *
    |                                                                |
    |  L O C A T I O N S   C A L L B A C K                           |
    |                                                                |
    * -------------------------------------------------------------- */

    @Override
    public void onRequestLocationsFailure(Exception exception) {
    }

    @Override
    public void onRequestLocationsSuccess(LocationList locations) {
        APIController.getInstance()
                .removeLocationsListener(HotelSearchFragment.this);
        com.valrenex.geniustravel.model.carshire.Location selectedLocation = null;
        if (locations != null) {
            if (locations.size() > 0) {

                // Try to select a location that matches the country of the selected city.
                String country = null;
                if (mSelectedCity != null) {
                    country = mSelectedCity.getCountryName();
                }
                // Country names match case-insensitively. With no country or no match, the first
                // location is used. A null or empty list saves nothing.
                if (country != null) {
                    for (com.valrenex.geniustravel.model.carshire.Location location : locations) {
                        String countryName = location.getCountryName();
                        if (countryName.equalsIgnoreCase(country)) {
                            selectedLocation = location;
                            break;
                        }
                    }
                }
                if (selectedLocation == null) {
                    selectedLocation = locations.get(0);
                }
            }

        }

        if (selectedLocation != null) {
            // Save the selected location as an appsetting.
            SettingsManager.setAppsetting(getContext(), "com.valrenex.geniustravel.APPSETTINGS_CARSHIRE_LOCATION", selectedLocation);
        }
    }

    /* -------------------------------------------------------------- *
    |                                                                |
    |  O B S E R V E R                                               |
    |                                                                |
    * -------------------------------------------------------------- */

    @Override
    public void update(Observable observable, Object data) {
        // data is turned into a string and compared with "INR", so it must be non-null. Any other
        // value switches rupee mode off.
        if (observable instanceof GTLocaleManager) {
            // A change in the currency affects the range and the
            // label prefix of the budget seek-bar.

            mBudgetSeekBar.setRupee(data.toString().equals("INR"));
            mBudgetSeekBar.setRangeLabelPrefix(GTLocaleManager.getInstance().getGTCurrencySymbol());

        }
    }

    /* -------------------------------------------------------------- *
    |                                                                |
    |  O N C L I C K                                                 |
    |                                                                |
    * -------------------------------------------------------------- */

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.searchButton:
                // A pending reset from an earlier failed attempt is cancelled, so it cannot
                // overwrite the state set below.
                mHandler.removeCallbacks(mResetButton);
                if (mValidationController.areAllValid()) {
                    btnSearchButton.setValidationState(3);
                    String numberOfGuests = String.valueOf(dvNumberOfGuests.getCurrentValue());
                    // The dates and the selected city are used without null checks. This branch
                    // relies on validation passing only when both date views hold a date and a
                    // city is selected.
                    mCheckInDate = gtLocaleMngr.getFormattedDate(GTLocaleManager.DATE_FORMAT_SIMPLE_YEAR_MONTH_DAY, dateViewCheckIn.getDate().getTimeInMillis());
                    mCheckOutDate = gtLocaleMngr.getFormattedDate(GTLocaleManager.DATE_FORMAT_SIMPLE_YEAR_MONTH_DAY, dateViewCheckOut.getDate().getTimeInMillis());
                    String minPrice = String.valueOf(mBudgetSeekBar.getMapedSelectedMinValue());
                    String maxPrice = String.valueOf(mBudgetSeekBar.getMapedSelectedMaxValue());

                    // Create a new request.
                    if ((mMinRadius < 0) || (mMaxRadius <= 0)) {
                        // No radius-search
                        mCurrentHotelsRequest = new HotelsRequest(
                                gtLocaleMngr.getGTLanguageName(),
                                gtLocaleMngr.getGTCurrencyCode(),
                                numberOfGuests,
                                mCheckInDate,
                                mCheckOutDate,
                                minPrice,
                                maxPrice,
                                1000,
                                mSelectedCity.getLatitude(),
                                mSelectedCity.getLongitude()
                        );
                    } else {
                        // Radius-search
                        mCurrentHotelsRequest = new HotelsRequest(
                                gtLocaleMngr.getGTLanguageName(),
                                gtLocaleMngr.getGTCurrencyCode(),
                                numberOfGuests,
                                mCheckInDate,
                                mCheckOutDate,
                                minPrice,
                                maxPrice,
                                1000,
                                mSelectedCity.getLatitude(),
                                mSelectedCity.getLongitude(),
                                // The measurement is in km, not in miles.
                                mMinRadius,
                                mMaxRadius);
                    }


                    // Set for every new search, so the first response always goes to the
                    // first-request steps of onRequestHotelsSuccess.
                    mFirstRequest = true;


                    // Show the fake search dialog.
                    mListener.callShowFakeSearchDialog(getString(R.string.menu_hotels), EST_LOADING_TIME, DIALOG_SEARCH_HOTELS_CB);

                    APIController.getInstance().addLocationsListener(HotelSearchFragment.this);
                    APIController.getInstance().requestLocationsFromAPI(AppConstants.DEFAULT_NUMBER_SEARCH_RESULT, gtLocaleMngr.getGTLanguageCode(), mSelectedCity.getCityName());
                    // And send the request to the Activity to be passed on to the API controller
                    // for execution.
                    mListener.callRequestHotelsFromAPI(
                            mCurrentHotelsRequest, mFirstRequest, mMinRadius, mSelectedCity);

                } else {
                    // Set all validatables to not-ready.
                    mValidationController.markAllDefaultStateAsInvalid(false);
                    // mResetButton, posted below, sets the state back to 0 after the shake
                    // duration.
                    btnSearchButton.setValidationState(2);
                    // Validate/invalidate and animate views.
                    mValidationController.applyCurrentValidationState(true);
                    mValidationController.focusOnFirstInvalidValidateable();
                    // Found at least one issue with the entered data.
                    String valMessage = mValidationController.getFirstInvalidValidateablePropertyValue(1);
                    if (valMessage != null) {
                        // Show a message describing the error.
                        GTAlertDialogFragment mAlertDialog;
                        mAlertDialog = GTAlertDialogFragment.newInstance(getString(R.string.error), valMessage);
                        mAlertDialog.show(getActivity().getFragmentManager(), "succesDialog");
                    }
                    // Finally reset the button - the user will try again ;)
                    mHandler.postDelayed(mResetButton, (getResources().getInteger(R.integer.shake_duration)));
                }
                break;
            case R.id.gtDateViewCheckIn:
                mTitleDatePicker = getString(R.string.check_in);
                mChooseResultDate = AppConstants.CHOOSE_DATE_FROM;
                showDialogDatePicker(mTitleDatePicker);
                break;
            case R.id.gtDateViewCheckOut:
                mTitleDatePicker = getString(R.string.check_out);
                mChooseResultDate = AppConstants.CHOOSE_DATE_TO;
                showDialogDatePicker(mTitleDatePicker);
                break;
            case R.id.tvHotelLocation:
                showLookupDialog();
                break;
            case R.id.ivCurrentLocation:
                // Both location icons go through the activity's permission check. Granted
                // continues, and denied shows the snackbar that opens this app's system settings
                // page. Other result codes are ignored.
                mListener.checkPermissionActivity(Manifest.permission.ACCESS_FINE_LOCATION, new BaseActivity.OnPermissionRequestedListener() {
                    @Override
                    public void permissionCallback(int resultCode) {
                        switch (resultCode) {
                            case PackageManager.PERMISSION_GRANTED:
                                getLocation();
                                break;
                            case PackageManager.PERMISSION_DENIED:
                                showSnackbar();
                                break;
                        }
                    }
                });
                break;
            case R.id.ivRadius:
                mListener.checkPermissionActivity(Manifest.permission.ACCESS_FINE_LOCATION, new BaseActivity.OnPermissionRequestedListener() {
                    @Override
                    public void permissionCallback(int resultCode) {
                        switch (resultCode) {
                            case PackageManager.PERMISSION_GRANTED:
                                showRadiusWithDelay();
                                break;
                            case PackageManager.PERMISSION_DENIED:
                                showSnackbar();
                                break;
                        }
                    }
                });
                break;
        }

    }


    @Override
    public void removeResultListener(int callback) {
        // Only the search dialog's callback code is handled. Without a current request object,
        // every request of the spice manager is cancelled.
        switch (callback) {
            case DIALOG_SEARCH_HOTELS_CB:
                if (mCurrentHotelsRequest != null) {
                    mCurrentHotelsRequest.cancel();
                } else {
                    APIController.getInstance().getSpiceManager().cancelAllRequests();
                }
                break;
        }
    }

    /**
     * This method is called by the Activity, when a screen-touch
     * is detected and the tutorialFragment is required to
     * remove itself from the Activity.
     */
    @Override
    public void dismissTutorialFragment() {
        FragmentManager mngr = getActivity().getSupportFragmentManager();
        Fragment fragment = mngr.findFragmentById(R.id.tutorial);
        // Removal happens only when a tutorial fragment is present in the container.
        if (fragment != null) {

            mngr.beginTransaction().remove(fragment).commit();
        }
    }

    public void onLookupCity(City city) {
        if (city != null) {
            // City has been selected.
            mSelectedCity = city;

            // a change of the city inside the radius-dialog
            // requires an update of this dialog.
            Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag("showRadiusDialog");
            // The instanceof check also covers the case where no radius dialog is showing (null).
            if (fragment instanceof RadiusDialogFragment) {
                ((RadiusDialogFragment) fragment).onLookupCity(city);
            }
        }
        updateViews();
    }

    @Override
    public void onLookupPlace(Place place) {
        if (place != null) {
            // City has been selected.

            mSelectedPlace = place;
            // a change of the city inside the radius-dialog
            // requires an update of this dialog.
            Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag("showRadiusDialog");
            // While the radius dialog is open, the place goes to it and this fragment's city stays
            // unchanged. Otherwise a City is built from the place. Its name and coordinates are
            // also kept in the temporary fields, which onRequestCitiesSuccess applies to the first
            // city it receives.
            if (fragment instanceof RadiusDialogFragment) {
                ((RadiusDialogFragment) fragment).onLookupPlace(place);
            } else {
                // Remember the display-name, it migth differ from
                // the name of the city.
                mTempDisplayName = place.getName().toString();
                mTempLatlng = place.getLatLng();
                mSelectedCity = new City();
                mSelectedCity.setDisplayName(place.getName().toString());
                mSelectedCity.setLatitude(place.getLatLng().latitude);
                mSelectedCity.setLongitude(place.getLatLng().longitude);
            }

        }
        updateViews();
    }

    @Override
    public void onQuickTipsActivated(boolean activate) {
        // Both quick-tip flags follow the user's choice. When activate is true, the tutorial
        // appears at once, unless the host is CityActivity.
        SettingsManager.setAppsetting(getContext(), "com.valrenex.geniustravel.SHOW_BUDGETSLIDER_QUICKTIPS", activate);
        SettingsManager.setAppsetting(getContext(), "com.valrenex.geniustravel.SHOW_RADIUS_QUICKTIPS", activate);
        showQuickTips();
    }

    public void radiusSelected(City city, double minRadius, double maxRadius) {
        this.mSelectedCity = city;
        this.mMinRadius = minRadius;
        this.mMaxRadius = maxRadius;
        // The radius label becomes visible once a radius is chosen. This class never hides it
        // again.
        llRadiusLabelContainer.setVisibility(View.VISIBLE);
        updateViews();
    }


    /* -------------------------------------------------------------- *
    |                                                                |
    |  C a l l b a c k   t o   t h e   A c t i v i t y               |
    |                                                                |
    * -------------------------------------------------------------- */

    public interface ActivityActionsListener {

        void callDismissProgress();

        void callShowProgressDialog(int type, boolean fakeProgress);

        void callRequestHotelsFromAPI(HotelsRequest hotelsRequest, boolean isFirstRadiusRequest, double minRadius, City selectedCity);

        void callShowToast(int mgsId);

        void callShowFakeSearchDialog(String title, int estLoadTime, int callbackRequestCode);

        boolean callServiceConnected();

        boolean callCheckProvidersEnabled();

        void callShowErrorDialog(int errorCode);

        void checkPermissionActivity(String permissionName, BaseActivity.OnPermissionRequestedListener listener);
    }
}
