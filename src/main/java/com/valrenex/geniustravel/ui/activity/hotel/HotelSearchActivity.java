package com.valrenex.geniustravel.ui.activity.hotel;

import android.Manifest;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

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
import com.valrenex.geniustravel.ui.fragment.TutorialFragment;
import com.valrenex.geniustravel.ui.fragment.dialog.DatePickerFragment;
import com.valrenex.geniustravel.ui.fragment.dialog.GTAlertDialogFragment;
import com.valrenex.geniustravel.ui.fragment.dialog.GTQuickTipsDialogFragment;
import com.valrenex.geniustravel.ui.fragment.dialog.LookupCityDialogFragment;
import com.valrenex.geniustravel.ui.fragment.dialog.LookupGooglePlacesDialogFragment;
import com.valrenex.geniustravel.ui.fragment.dialog.RadiusDialogFragment;
import com.valrenex.geniustravel.ui.fragment.dialog.SearchingDialogFragment;
import com.valrenex.geniustravel.ui.fragment.hotel.HotelSearchTutorialFragment;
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

public class HotelSearchActivity extends BaseHotelActivity
        implements View.OnClickListener, HotelsListener,
        LookupCityDialogFragment.OnLookupCityListener<City>,
        DatePickerFragment.ChooseDatePickerListener, Observer,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        LocationListener, CitiesListener, LocationsListener, RadiusDialogFragment.OnRadiusListener,
        LookupGooglePlacesDialogFragment.OnLookupGooglePlacesListener<Place>,
        SearchingDialogFragment.OnFakeSearchDialogListener, TutorialFragment.OnFragmentInteractionListener,
        GTQuickTipsDialogFragment.OnQuickTipsActivatedListener{

    /**
     * Milliseconds. Passed to showFakeSearchDialog for a search, and also used as how long
     * location updates may run before mRemoveLocationUpdates stops them.
     */
    private static final int EST_LOADING_TIME = 10000;
    /**
     * Callback id passed to showFakeSearchDialog; removeResultListener matches it to cancel the
     * running hotel request.
     */
    private static final int DIALOG_SEARCH_HOTELS_CB = 21;

    private DecrementView dvNumberOfGuests;
    /**
     * Year-month-day strings formatted when Search is pressed, sent to the results screen as
     * extras and kept across recreation by onRetainCustomNonConfigurationInstance.
     */
    private String mCheckInDate;
    private String mCheckOutDate;
    private String mTitleDatePicker = "";

    private City mSelectedCity;
    private static final String STATE_CITY = "STATE_CITY";
    private ValidateableLinearLayout btnSearchButton;
    private Handler mHandler = new Handler();
    private boolean isRadiusSearch;
    /**
     * Posted after a failed validation for the shake duration to put the search button back to
     * state 0; each Search press removes it first so that a pending reset cannot overwrite the new
     * state.
     */
    private Runnable mResetButton = new Runnable() {
        @Override
        public void run() {
            if (btnSearchButton != null) {
                btnSearchButton.setValidationState(0);
            }
        }
    };


    private static final String STATE_MIN_RADIUS = "STATE_MIN_RADIUS";
    private static final String STATE_MAX_RADIUS = "STATE_MAX_RADIUS";

    private  ValidationController mValidationController;
    private static final int REQUEST_PERMISSION_SETTING = 13;
    private GTSelectedDateView dateViewCheckIn, dateViewCheckOut;
    /**
     * Which date view the open picker fills (CHOOSE_DATE_FROM or CHOOSE_DATE_TO); set in onClick
     * before showDialogDatePicker and read again in onChooseDatePicker.
     */
    private int mChooseResultDate;
    private ValidateableTextView tvLocation;
    private LinearLayout llRadiusLabelContainer;
    private BudgetSeekBarView mBudgetSeekBar;
    private TextView tvRadiusLabel;
    /**
     * The radius band. Both are 0 until onRadiusSelected or restored state sets them, and a
     * maximum of 0 or less (or a negative minimum) makes Search build a request without a radius.
     */
    private double mMinRadius,mMaxRadius;
    private GoogleApiClient mLocationClient;
    private LocationRequest mLocationRequest;
    private static final int MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 74;
    /**
     * Posted EST_LOADING_TIME after onConnected starts waiting for updates; if no accurate fix has
     * arrived by then it hides the progress dialog and stops the client. onLocationChanged removes
     * it once a usable fix arrives.
     */
    private Runnable mRemoveLocationUpdates = new Runnable() {
        @Override
        public void run() {
            dismissProgress();
            disconnectLocationClient();
        }
    };
    private boolean mLocationClientAvailable = false;
    /**
     * Last device fix. Besides feeding the lookups, onRequestCitiesSuccess uses it to overwrite
     * the returned city's coordinates.
     */
    private Location mCurrentLocation;
    private Place mSelectedPlace;
    /**
     * Name and coordinates of a place picked from Google Places, laid over the city returned by
     * the cities API; cleared by onLocationChanged before a device-city request and again by
     * onRequestCitiesSuccess.
     */
    private String mTempDisplayName;
    private LatLng mTempLatlng;
    /**
     * The request of the running search. It is changed in place for the second radius pass,
     * cancelled from removeResultListener and kept across recreation.
     */
    private HotelsRequest mCurrentHotelsRequest;
    private FrameLayout mSnackContainer;
    private DialogFragment mFakeSearchingFragment;
    private ScrollView mScrollView;
    /**
     * True from a Search press until the first hotel answer is handled; after a radius first pass,
     * mFirstHotelsResult holds that answer until the second pass arrives to be subtracted from it.
     */
    private boolean mFirstRequest;
    private HotelList mFirstHotelsResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each required field registered below gets property 1 set to its error message, and on a
        // failed Search the message of the first invalid field is shown in an alert.
        mValidationController = new ValidationController(GTApplication.getAppContext());
        mScrollView = (ScrollView) findViewById(R.id.scrollView);

        btnSearchButton = (ValidateableLinearLayout) findViewById(R.id.searchButton);
        btnSearchButton.setOnClickListener(this);
        tvLocation = (ValidateableTextView) findViewById(R.id.tvHotelLocation);
        mBudgetSeekBar = (BudgetSeekBarView) findViewById(R.id.budgetSeekBar);

        // The slider hint shows only on the first creation: the flag is read with a default of
        // true and then stored as false, so every later creation reads false.
        mBudgetSeekBar.setShowSliderHint(SettingsManager.getAppsettingBoolean(this,"com.valrenex.geniustravel.SHOW_HOTEL_SLIDER_HINT", true));
        SettingsManager.setAppsetting(this,"com.valrenex.geniustravel.SHOW_HOTEL_SLIDER_HINT",false);
        final ImageView ivRadius = (ImageView) findViewById(R.id.ivRadius);
        tvRadiusLabel = (TextView) findViewById(R.id.tvRadiusLabel);
        llRadiusLabelContainer = (LinearLayout) findViewById(R.id.llRadiusLabelContainer);
        dvNumberOfGuests = (DecrementView) findViewById(R.id.dvGuests);
        final ImageView ivCurrentLocation = (ImageView) findViewById(R.id.ivCurrentLocation);
        dateViewCheckIn = (GTSelectedDateView) findViewById(R.id.gtDateViewCheckIn);
        dateViewCheckOut = (GTSelectedDateView) findViewById(R.id.gtDateViewCheckOut);
        mSnackContainer = (FrameLayout) findViewById(R.id.sbContainer);
        dateViewCheckOut.setEmptyResource(R.string.travel_empty);
        dateViewCheckIn.setEmptyResource(R.string.travel_empty);

        ivCurrentLocation.setOnClickListener(this);
        dateViewCheckIn.setOnClickListener(this);
        dateViewCheckOut.setOnClickListener(this);
        tvLocation.setOnClickListener(this);
        ivRadius.setOnClickListener(this);

        mValidationController.registerValidatable(tvLocation);
        mValidationController.registerValidatable(dateViewCheckIn);
        mValidationController.registerValidatable(dateViewCheckOut);

        mValidationController.addPropertyToValidatable(tvLocation,1, getString(R.string.validation_hotels_destination));
        mValidationController.addPropertyToValidatable(dateViewCheckIn,1,getString(R.string.validation_hotels_checkin_date));
        mValidationController.addPropertyToValidatable(dateViewCheckOut,1,getString(R.string.validation_hotels_checkout_date));

        // A search retained from the previous instance. The index order must match the array built
        // in onRetainCustomNonConfigurationInstance; index 2 is cast to Boolean and unboxed into
        // mFirstRequest.
        Object[] search = (Object[]) getLastCustomNonConfigurationInstance();
        if (search != null) {
            mCurrentHotelsRequest = (HotelsRequest) search[0];
            mFirstHotelsResult = (HotelList) search[1];
            mFirstRequest = (Boolean) search[2];
            mCheckInDate = (String) search[3];
            mCheckOutDate = (String) search[4];
        }
    }

    /**
     * A hotel search still running when the screen is recreated, e.g. on rotation, is answered to
     * the new instance, which takes these over in onCreate.
     */
    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // onCreate reads these back by position, so the order here and there must stay the same.
        return new Object[]{mCurrentHotelsRequest, mFirstHotelsResult, mFirstRequest, mCheckInDate, mCheckOutDate};
    }

    /**
     * Shows the tutorial overlay while either quick-tips flag is still true (both default to
     * true). It runs on every onResume and again after onQuickTipsActivated.
     */
    private void showQuickTips(){

        if (SettingsManager.getAppsettingBoolean(this, "com.valrenex.geniustravel.SHOW_BUDGETSLIDER_QUICKTIPS", true)
                || SettingsManager.getAppsettingBoolean(this, "com.valrenex.geniustravel.SHOW_RADIUS_QUICKTIPS", true)) {

            // Scrolled to the top first so the overlay lines up with the controls it points at.
            if (mScrollView != null) {
                mScrollView.fullScroll(View.FOCUS_UP);
            }

            // The fragment gets the slider-hint state and the slider's normalized min and max so
            // it can match the slider's current state; it replaces whatever is in the
            // R.id.tutorial container.
            Fragment fragment = HotelSearchTutorialFragment.newInstance(mBudgetSeekBar.getShowSliderHint(),mBudgetSeekBar.getNormalizedMinValue(),mBudgetSeekBar.getNormalizedMaxValue());

            FragmentManager manager = getSupportFragmentManager();
            manager.beginTransaction()
                    .replace(R.id.tutorial, fragment)
                    .commit();
        }
    }

    @Override
    public void onClick(View v){
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvHotelLocation:
                showLookupDialog();
                break;
            case R.id.searchButton:
                // Stops a pending reset from a previous failed press so it cannot change the state
                // set below.
                mHandler.removeCallbacks(mResetButton);
                if(mValidationController.areAllValid()){
                    btnSearchButton.setValidationState(3);
                    // The guest count, budget bounds and dates are all turned into strings for
                    // HotelsRequest; the budget values are the slider's mapped selections, not its
                    // normalized ones.
                    String numberOfGuests = String.valueOf(dvNumberOfGuests.getCurrentValue());

                    mCheckInDate = gtLocaleMngr.getFormattedDate(GTLocaleManager.DATE_FORMAT_SIMPLE_YEAR_MONTH_DAY, dateViewCheckIn.getDate().getTimeInMillis());
                    mCheckOutDate = gtLocaleMngr.getFormattedDate(GTLocaleManager.DATE_FORMAT_SIMPLE_YEAR_MONTH_DAY, dateViewCheckOut.getDate().getTimeInMillis());
                    String minPrice = String.valueOf(mBudgetSeekBar.getMapedSelectedMinValue());
                    String maxPrice = String.valueOf(mBudgetSeekBar.getMapedSelectedMaxValue());

                    // Example: before the radius dialog is used both radii are 0, so the max <= 0
                    // test picks the plain request; after choosing 2 and 10 the radius constructor
                    // is used and onRequestHotelsSuccess runs the two-pass subtraction.
                    if(mMinRadius<0 || mMaxRadius <=0){
                        //no radius selected
                        mCurrentHotelsRequest = new HotelsRequest(gtLocaleMngr.getGTLanguageName(),
                                gtLocaleMngr.getGTCurrencyCode(),
                                numberOfGuests,
                                mCheckInDate,
                                mCheckOutDate,
                                minPrice,
                                maxPrice,
                                1000,
                                mSelectedCity.getLatitude(),
                                mSelectedCity.getLongitude());
                    }else{
                        mCurrentHotelsRequest = new HotelsRequest(gtLocaleMngr.getGTLanguageName(),
                                gtLocaleMngr.getGTCurrencyCode(),
                                numberOfGuests,
                                mCheckInDate,
                                mCheckOutDate,
                                minPrice,
                                maxPrice,
                                1000,
                                mSelectedCity.getLatitude(),
                                mSelectedCity.getLongitude(),
                                mMinRadius,
                                mMaxRadius);

                    }
                    // Marks the next hotel answer as the first pass, so an empty answer shows "no
                    // results" and a radius search with a positive inner radius starts its second
                    // pass.
                    mFirstRequest = true;
                    showFakeSearchDialog(getString(R.string.menu_hotels),EST_LOADING_TIME, DIALOG_SEARCH_HOTELS_CB);
                    // The locations listener is added just before its request, and
                    // onRequestLocationsSuccess removes it again; that request uses the city name,
                    // which is only set for cities coming from the API or reverse geocoding.
                    APIController.getInstance().addLocationsListener(this);
                    APIController.getInstance().requestLocationsFromAPI(AppConstants.DEFAULT_NUMBER_SEARCH_RESULT, gtLocaleMngr.getGTLanguageCode(), mSelectedCity.getCityName());
                    // Answered through onRequestHotelsSuccess or onRequestHotelsFailure, via the
                    // hotels listener added in onResume.
                    APIController.getInstance().requestHotelsFromAPI(mCurrentHotelsRequest);

                }else{
                    // Invalid path: every field still in its default state is marked invalid, the
                    // button shows state 2, the states are drawn, and focus moves to the first
                    // invalid field before its message is shown.
                    mValidationController.markAllDefaultStateAsInvalid(false);
                    btnSearchButton.setValidationState(2);
                    mValidationController.applyCurrentValidationState(true);
                    mValidationController.focusOnFirstInvalidValidateable();

                    String valMessage = mValidationController.getFirstInvalidValidateablePropertyValue(1);
                    if(valMessage != null){
                        GTAlertDialogFragment mAlertDialog = GTAlertDialogFragment
                                .newInstance(getString(R.string.error),valMessage);
                        mAlertDialog.show(getFragmentManager(), "succesDialog");
                    }
                    // The button goes back to state 0 once the shake animation time, read from
                    // resources, has passed.
                    mHandler.postDelayed(mResetButton,getResources().getInteger(R.integer.shake_duration));
                }
                break;
            case R.id.ivCurrentLocation:
                // Granted starts the device-location lookup; denied shows a snackbar that leads to
                // the app's settings page.
                checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, new BaseActivity.OnPermissionRequestedListener() {
                    @Override
                    public void permissionCallback(int permissionStatus) {
                        switch (permissionStatus){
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
            case R.id.gtDateViewCheckIn:
                mTitleDatePicker = getString(R.string.check_in);
                mChooseResultDate = AppConstants.CHOOSE_DATE_FROM;
                // The title is kept in mTitleDatePicker, and mChooseResultDate tells
                // onChooseDatePicker that the chosen date is the check-in date.
                showDialogDatePicker(mTitleDatePicker);
                break;
            case R.id.gtDateViewCheckOut:
                // Checkout
                mTitleDatePicker = getString(R.string.check_out);
                mChooseResultDate = AppConstants.CHOOSE_DATE_TO;
                showDialogDatePicker(mTitleDatePicker);
                break;
            case R.id.ivRadius:
                checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, new BaseActivity.OnPermissionRequestedListener() {
                    @Override
                    public void permissionCallback(int permissionStatus) {
                        switch (permissionStatus){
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
            default:
                break;
            }

    }

    /**
     * Opens the radius dialog 100 ms later through mHandler, instead of from inside the permission
     * callback.
     */
    private void showRadiusWithDelay(){
        Runnable showRadius = new Runnable() {
            @Override
            public void run() {
                showRadiusDialog();
            }
        };
        mHandler.postDelayed(showRadius,100);
    }

    /**
     * The action opens the system app-details screen for this package; returning from it arrives
     * in onActivityResult with REQUEST_PERMISSION_SETTING.
     */
    private void showSnackbar(){
        Snackbar snackbar = Snackbar
                .make(mSnackContainer, getString(R.string.snackbar_location_permission), Snackbar.LENGTH_LONG)
                .setAction(getString(R.string.snackbar_action), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivityForResult(intent,REQUEST_PERMISSION_SETTING);
                    }
                });
        snackbar.show();
    }

    /**
     * Runs only when servicesConnected and checkProvidersEnabled both pass. The client is built
     * once and reused, and a connected client is disconnected before connect so that onConnected
     * runs again on every tap.
     */
    private void getLocation(){
        if (servicesConnected() && checkProvidersEnabled()) {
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
        }
    }

    @Override
    public String getTrackingPageName(){
        return "HotelSearch";
    }

    @Override
    protected void onResume() {
        super.onResume();
        //Main Listeners
        APIController.getInstance().addHotelsListener(this);
        // java.util.Observable does not add an observer it already holds, so registering on each
        // resume leaves a single registration until onDestroy removes it.
        GTLocaleManager.getInstance().addObserver(this);

        // A City stored under the hotel-location setting overrides mSelectedCity on every resume,
        // including one restored from saved state; a missing setting leaves the current city.
        City cityFromCarsHire = SettingsManager.getAppsettingObject(this, City.class,"com.valrenex.geniustravel.APPSETTINGS_HOTEL_LOCATION");
        if(cityFromCarsHire != null){
            mSelectedCity = cityFromCarsHire;
        }
        updateViews();
        showQuickTips();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The locations and cities listeners are removed here too, but only the hotels listener is
        // added back in onResume; the other two are added again only when their requests start.
        APIController.getInstance().removeHotelsListener(this);
        APIController.getInstance().removeLocationsListener(this);
        APIController.getInstance().removeCitiesListener(this);
    }

    /*
    * Called when the Activity is no longer visible.
    */
    @Override
    protected void onStop() {
        // Stops location updates and the client whenever the screen is no longer visible.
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
        // The city is stored only when set, while both radii are always stored;
        // onRestoreInstanceState falls back to the app's default radii if the keys are missing.
        if (mSelectedCity != null) {
            outState.putParcelable(STATE_CITY, mSelectedCity);
        }
        outState.putDouble(STATE_MIN_RADIUS,mMinRadius);
        outState.putDouble(STATE_MAX_RADIUS,mMaxRadius);

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState.containsKey(STATE_CITY)) {
            mSelectedCity = savedInstanceState.getParcelable(STATE_CITY);
        }
        mMinRadius=savedInstanceState.getDouble(STATE_MIN_RADIUS,AppConstants.DEFAULT_MIN_RADIUS);
        mMaxRadius=savedInstanceState.getDouble(STATE_MAX_RADIUS,AppConstants.DEFAULT_MAX_RADIUS);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.hotel_search, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The base class handles the item first; only unhandled items reach the tutorial entry.
        if (super.onOptionsItemSelected(item)) {
            return true;
        }

        int id = item.getItemId();

        switch (id) {
            case R.id.action_tutorial:
                GTQuickTipsDialogFragment quickTips = GTQuickTipsDialogFragment.newInstance();
                quickTips.show(getSupportFragmentManager(),"QuickTips");
                return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // While the tutorial overlay is shown, Back closes it through the fragment's close
        // handling instead of leaving the screen.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.tutorial);
        if(fragment != null && fragment instanceof TutorialFragment){
            ((TutorialFragment)fragment).applyCloseButton();
        }else{
            super.onBackPressed();
        }
    }

    @Override
    public int getMainView() {
        return R.layout.activity_hotel_search;
    }

    @Override
    public void onRequestHotelsFailure(Exception exception) {
        // A failure hides progress in any case, but the toast appears only for the first pass; a
        // failed second radius pass just closes the progress.
        dismissProgress();
        if(mFirstRequest){
            showToast(R.string.msg_request_fail);
        }
    }

    @Override
    public void onRequestHotelsSuccess(HotelList response) {
        // Example of a radius search with inner radius 2: the first answer {A, B, C} is stored and
        // the request is sent again with radius 2; a second answer {B} removes B, so {A, C} is
        // shown; if every hotel is removed, the "no results" alert appears.
        if(mFirstRequest && response.size() == 0){
            //no results found
            dismissProgress();
            GTAlertDialogFragment mAlertDialog = GTAlertDialogFragment
                    .newInstance(R.string.error,R.string.no_results_found);
            mAlertDialog.show(getFragmentManager(), "succesDialog");
        }else{
            if(mCurrentHotelsRequest.isRadiusSearch()){
                if(mFirstRequest){
                    // With an inner radius of 0 the first answer is used as it is, with no second
                    // pass.
                    if(mMinRadius > 0){
                        mFirstHotelsResult = response;
                        mFirstRequest = false;
                        mCurrentHotelsRequest.setRadiusInKm(mMinRadius);
                        APIController.getInstance().requestHotelsFromAPI(mCurrentHotelsRequest);
                        return;
                    }
                }else{
                    //removeHotels
                    for(Hotel hotel2remove : response ){
                        // For each hotel of the second answer, the first matching id is removed
                        // from the stored list, which is changed in place.
                        Iterator<Hotel> it = mFirstHotelsResult.iterator();
                        while(it.hasNext()){
                            Hotel hotel = it.next();
                            if(hotel2remove.getHotelId() == hotel.getHotelId()){
                                it.remove();
                                break;
                            }
                        }
                    }
                    // From here the filtered first answer is what gets shown.
                    response = mFirstHotelsResult;

                    if(response.size() == 0){
                        //no results found
                        dismissProgress();
                        GTAlertDialogFragment mAlertDialog = GTAlertDialogFragment
                                .newInstance(R.string.error,R.string.no_results_found);
                        mAlertDialog.show(getFragmentManager(), "succesDialog");
                        return;
                    }
                }
            }

            dismissProgress();

            // An empty answer that reaches this point closes the progress without opening the
            // results screen.
            if(response.size() > 0){
                Intent intent = new Intent(this, HotelSearchResultsActivity.class);
                intent.putExtra("hotel_location_city", mSelectedCity.getDisplayName());
                intent.putExtra("hotel_check_in_date",mCheckInDate);
                intent.putExtra("hotel_check_out_date",mCheckOutDate);
                intent.putExtra("hotel_location_selected_city",mSelectedCity);
                intent.putExtra("hotel_selected_city_latlng",new LatLng(mSelectedCity.getLatitude(),mSelectedCity.getLongitude()));
                // The list goes to the results screen through the singleton rather than as an
                // extra; it is cleared before the new list is set.
                HotelSearchResultsSingleton.getInstance().clear();
                HotelSearchResultsSingleton.getInstance().setHotels(response);
                startActivity(intent);
            }

        }

    }

    @Override
    public void onChooseDatePicker(int day, int month, int year, int hour, int minute, boolean wholeMonth) {

        switch (mChooseResultDate) {
            // CheckIn date for Hotel Search
            case AppConstants.CHOOSE_DATE_FROM:
                // Today's calendar is moved to midnight and then given the picked year, month and
                // day, so the stored check-in carries no time of day.
                Calendar calCheckIn = Calendar.getInstance(Locale.getDefault());
                calCheckIn.set(Calendar.HOUR_OF_DAY, calCheckIn.getMinimum(Calendar.HOUR_OF_DAY));
                calCheckIn.set(Calendar.MINUTE, calCheckIn.getMinimum(Calendar.MINUTE));
                calCheckIn.set(Calendar.SECOND, calCheckIn.getMinimum(Calendar.SECOND));
                calCheckIn.set(Calendar.MILLISECOND, calCheckIn.getMinimum(Calendar.MILLISECOND));
                calCheckIn.set(Calendar.YEAR, year);
                calCheckIn.set(Calendar.MONTH, month);
                calCheckIn.set(Calendar.DAY_OF_MONTH, day);
                dateViewCheckIn.setDate(calCheckIn);


                Calendar calCheckOutDate = dateViewCheckOut.getDate();
                // Example: with check-out on day D, picking check-in on day D clears check-out
                // because the test is <=; a check-in on day D-1 keeps it.
                if(calCheckOutDate != null && calCheckOutDate.getTimeInMillis() <= calCheckIn.getTimeInMillis()){
                    dateViewCheckOut.reset();
                }

                break;

            // Checkout date for Hotel Search
            case AppConstants.CHOOSE_DATE_TO:
                // The check-out is not compared with the check-in here; showDialogDatePicker stops
                // the picker from going below the day after check-in.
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
                break;
        }

    }

    private void updateViews() {
        // An unset city shows empty text; the radius label is always refreshed from both radii
        // through the radius_label format.
        String selected = "";
        if(mSelectedCity != null){
            selected = mSelectedCity.getDisplayName();
        }
        tvLocation.setText(selected);

        tvRadiusLabel.setText(getString(R.string.radius_label,mMinRadius,mMaxRadius));
    }



    private void showRadiusDialog() {
        // The dialog starts from the current city and radii and answers through onRadiusSelected,
        // or through onLookupCity or onLookupPlace when a destination is looked up from inside it.
        DialogFragment newFragment = RadiusDialogFragment.newInstance(mSelectedCity,mMinRadius,mMaxRadius);
        newFragment.show(getSupportFragmentManager(),"showRadiusDialog");
    }

    private void showDialogDatePicker(String title) {
        // The picker opens on the date already set in the target view; if none is set, it opens on
        // the minimum date worked out below.
        Calendar cal = null;
        // Get Min Date
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        // Today at midnight, the lowest date allowed for check-in.
        calendar.set(Calendar.HOUR_OF_DAY, calendar.getMinimum(Calendar.HOUR_OF_DAY));
        calendar.set(Calendar.MINUTE, calendar.getMinimum(Calendar.MINUTE));
        calendar.set(Calendar.SECOND, calendar.getMinimum(Calendar.SECOND));
        calendar.set(Calendar.MILLISECOND, calendar.getMinimum(Calendar.MILLISECOND));

        Long minDate = null;
        // get Selected Date
        switch (mChooseResultDate) {
            case AppConstants.CHOOSE_DATE_FROM:
                cal = dateViewCheckIn.getDate();
                break;
            case AppConstants.CHOOSE_DATE_TO:
                cal = dateViewCheckOut.getDate();
                break;
        }

        if(cal == null){
            switch (mChooseResultDate) {
                case AppConstants.CHOOSE_DATE_FROM:
                    minDate = calendar.getTimeInMillis();
                    cal = calendar;
                    break;
                // Check-out must be at least one day after check-in: with check-in on day D the
                // picker opens on and cannot go below D+1; with no check-in the lower bound is
                // tomorrow.
                case AppConstants.CHOOSE_DATE_TO:
                    //minimum date will be one day after checkin date
                    Calendar checkIn = dateViewCheckIn.getDate();
                    if(checkIn == null){
                        calendar.add(Calendar.DAY_OF_MONTH, 1);
                        minDate = calendar.getTimeInMillis();
                        cal = calendar;
                    }else{
                        long timeMillisCheckIn = checkIn.getTimeInMillis();
                        Calendar dayAfterCheckIn = Calendar.getInstance();
                        Date date = new Date(timeMillisCheckIn);
                        dayAfterCheckIn.setTime(date);
                        dayAfterCheckIn.add(Calendar.DAY_OF_MONTH, 1);
                        minDate = dayAfterCheckIn.getTimeInMillis();
                        cal = dayAfterCheckIn;

                    }
                    break;


            }
        }else{
            // A date is already set, so only the lower bound is worked out, by the same rules as
            // above.
            switch (mChooseResultDate) {
                case AppConstants.CHOOSE_DATE_FROM:
                    minDate = calendar.getTimeInMillis();
                    break;
                case AppConstants.CHOOSE_DATE_TO:
                    Calendar checkIn = dateViewCheckIn.getDate();
                    if(checkIn == null){
                        calendar.add(Calendar.DAY_OF_MONTH, 1);
                        minDate = calendar.getTimeInMillis();
                    }else{
                        long timeMillisCheckIn = checkIn.getTimeInMillis();
                        Calendar dayAfterCheckIn = Calendar.getInstance();
                        Date date = new Date(timeMillisCheckIn);
                        dayAfterCheckIn.setTime(date);
                        dayAfterCheckIn.add(Calendar.DAY_OF_MONTH, 1);
                        minDate = dayAfterCheckIn.getTimeInMillis();
                    }
                    break;
            }
        }

        // Upper bound: one year from now, plus one more day for check-out, at the last millisecond
        // of that day; for example, today day D gives check-in up to day D next year and check-out
        // up to D+1.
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
        // The picker is opened on cal's day, month and year, with both bounds in epoch
        // milliseconds.
        DialogFragment newFragment = DatePickerFragment.newInstance(false, false, title, cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.MONTH), cal.get(Calendar.YEAR), minDate, maxDate);
        newFragment.show(getSupportFragmentManager(), "DatePickerFragment");
    }

    private void showLookupDialog() {
        // Queries need at least HOTEL_SEARCH_MINIMUM_LENGTH characters; the chosen place comes
        // back through onLookupPlace.
        DialogFragment newFragment = LookupGooglePlacesDialogFragment.newInstance(AppConstants.HOTEL_SEARCH_MINIMUM_LENGTH,R.string.destination_location,R.string.hint_city);
        if(newFragment != null){
            newFragment.show(getSupportFragmentManager(), "showLookupDialog");
        }


    }

    @Override
    public void onLookupCity(City city) {
        // A chosen city is also passed on to an open radius dialog; the views are refreshed even
        // when no city came back.
        if(city != null){
            mSelectedCity = city;
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("showRadiusDialog");
            if(fragment instanceof RadiusDialogFragment){
                ((RadiusDialogFragment)fragment).onLookupCity(city);
            }

        }
        updateViews();
    }

    @Override
    public void update(Observable observable, Object data){
        // The budget slider switches to rupee mode when the new currency code is "INR", and its
        // range labels take the current currency symbol as prefix.
        if (observable instanceof GTLocaleManager){
            mBudgetSeekBar.setRupee(data.toString().equals("INR"));
            mBudgetSeekBar.setRangeLabelPrefix(GTLocaleManager.getInstance().getGTCurrencySymbol());
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        mLocationClientAvailable = true;
        mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(mLocationClient);

        long prevLocTime = 0;
        if (mCurrentLocation != null && mCurrentLocation.hasAccuracy() && mCurrentLocation.getAccuracy() < AppConstants.MINIMUM_ACCURACY) {
            prevLocTime = mCurrentLocation.getTime();
        }

        // The progress dialog opens for both paths; getLocationFromGoogle closes it in the first,
        // and onLocationChanged's city request or the timeout closes it in the second.
        showProgressDialog(R.string.genius_searching, true);
        if (mCurrentLocation != null && ((new Date()).getTime() - prevLocTime)  < (30 * DateUtils.MINUTE_IN_MILLIS)) {
            //last location determined less than 30minutes .. use this one.
            disconnectLocationClient();
            getLocationFromGoogle(new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude()));
        } else{
            //stop updating location after some time - battery safe
            mHandler.removeCallbacks(mRemoveLocationUpdates);
            mHandler.postDelayed(mRemoveLocationUpdates,EST_LOADING_TIME);
            mLocationRequest = LocationRequest.create()
                    .setInterval(AppConstants.LOCATION_UPDATE_INTERVAL);
            // Permission is checked again here because requestLocationUpdates needs it, and it may
            // have been revoked since the tap.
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
        // A failure with a resolution starts the Play services resolution screen; any other
        // failure shows the error dialog for its code.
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

    @Override
    public void onRequestCitiesFailure(Exception exception) {
        // Each cities answer, success or failure, removes the listener, hides progress and stops
        // the location client.
        APIController.getInstance().removeCitiesListener(this);
        dismissProgress();
        disconnectLocationClient();
    }

    @Override
    public void onRequestCitiesSuccess(CityList response) {
        APIController.getInstance().removeCitiesListener(this);
        dismissProgress();
        disconnectLocationClient();
        // The first city returned is taken. A Google place name and position are laid over it
        // first, and then the device coordinates, so the device position wins when both are set.
        if (response != null && response.size() > 0) {
            mSelectedCity = response.get(0);

            //location was choosen from google place search
            if (mTempDisplayName != null && mTempLatlng != null) {
                mSelectedCity.setDisplayName(mTempDisplayName);
                mSelectedCity.setLatitude(mTempLatlng.latitude);
                mSelectedCity.setLongitude(mTempLatlng.longitude);

            }
            if (mCurrentLocation != null) {
                // set with the current device location
                mSelectedCity.setLatitude(mCurrentLocation.getLatitude());
                mSelectedCity.setLongitude(mCurrentLocation.getLongitude());
            }
            // The place values are cleared so that a later cities answer does not reuse them.
            mTempDisplayName = null;
            mTempLatlng = null;
            updateViews();
        }

    }

    @Override
    public void onLocationChanged(Location location) {
        // Only a fix with accuracy under MINIMUM_ACCURACY is used; other updates are ignored while
        // the timeout keeps running.
        if(location != null && location.hasAccuracy() && location.getAccuracy() < AppConstants.MINIMUM_ACCURACY){
            mHandler.removeCallbacks(mRemoveLocationUpdates);
            disconnectLocationClient();
            mCurrentLocation = location;
            // The device's city is asked for, so a place chosen earlier lends it no name.
            mTempDisplayName = null;
            mTempLatlng = null;
            APIController.getInstance().addCitiesListener(this);
            // Asks for one city near the fix; the answer arrives in onRequestCitiesSuccess or
            // onRequestCitiesFailure.
            APIController.getInstance().requestCitiesFromAPI("1", gtLocaleMngr.getGTLanguageCode(), location);
        }

    }

    private void disconnectLocationClient(){
        mLocationClientAvailable = false;
        // Updates are removed before disconnecting, and only while connected; a client that was
        // never built or is already disconnected is left as it is.
        if (mLocationClient != null && mLocationClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mLocationClient, this);
            mLocationClient.disconnect();
        }
    }

    @Override
    public void onRequestLocationsFailure(Exception exception) {
    }

    @Override
    public void onRequestLocationsSuccess(LocationList locations) {
        // The listener is removed after the first answer. A location whose country matches the
        // selected city's country, ignoring case, is preferred; otherwise the first one is taken,
        // and a null or empty list leaves the stored car-hire location unchanged.
        APIController.getInstance().removeLocationsListener(this);
        com.valrenex.geniustravel.model.carshire.Location location = null;
        if (locations != null && locations.size() > 0) {
            String country = null;
            // Cities built from a Google place have no country name, so for them the first
            // location is always chosen.
            if (mSelectedCity != null) {
                country = mSelectedCity.getCountryName();
            }
            if (country != null) {
                //search for location that matches country name
                for (com.valrenex.geniustravel.model.carshire.Location tempLocation : locations) {
                    if (tempLocation.getCountryName().equalsIgnoreCase(country)) {
                        location = tempLocation;
                        break;
                    }
                }
            }
            if (location == null) {
                //anyways fall back to first location
                location = locations.get(0);
            }
        }

        if (location != null) {
            SettingsManager.setAppsetting(this,"com.valrenex.geniustravel.APPSETTINGS_CARSHIRE_LOCATION", location);
        }

    }

    @Override
    public void onRadiusSelected(City city, double minRadius, double maxRadius) {
        mSelectedCity = city;
        mMinRadius = minRadius;
        mMaxRadius = maxRadius;
        llRadiusLabelContainer.setVisibility(View.VISIBLE);
        updateViews();
    }


    @Override
    public void onLookupPlace(Place place) {
        // While the radius dialog is open the place goes to it; otherwise a new City is built from
        // the place's name and position only, with no city or country name.
        if(place != null){
            mSelectedPlace = place;

            Fragment fragment = getSupportFragmentManager().findFragmentByTag("showRadiusDialog");
            if(fragment instanceof RadiusDialogFragment){
                ((RadiusDialogFragment)fragment).onLookupPlace(place);
            }else{
                //use the place name and latlng returned by google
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

    private void getLocationFromGoogle(final LatLng latlng){
        // Progress is closed and the client stopped before the lookup starts, so the geocoding
        // runs with no progress shown.
        dismissProgress();
        disconnectLocationClient();
        final Geocoder gcd = new Geocoder(this, Locale.getDefault());
        // The lookup may go to the network, so it runs off the main thread and its answer is
        // posted back to it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Address> addresses = null;
                try {
                    // This lookup asks for at most one address. On IOException, or when no
                    // address is found, mSelectedCity is left as it was and only the views are
                    // refreshed.
                    addresses = gcd.getFromLocation(latlng.latitude, latlng.longitude, 1);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                final List<Address> found = addresses;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (found != null && found.size() > 0) {

                            // The first address line becomes the display name; the locality
                            // becomes the city name used by the locations request, and the country
                            // becomes the name matched in onRequestLocationsSuccess.
                            Address address = found.get(0);
                            mSelectedCity = new City();
                            mSelectedCity.setDisplayName(address.getAddressLine(0));
                            mSelectedCity.setLatitude(latlng.latitude);
                            mSelectedCity.setLongitude(latlng.longitude);
                            mSelectedCity.setCityName(address.getLocality());
                            mSelectedCity.setCountryName(address.getCountryName());


                        }
                        updateViews();
                    }
                });
            }
        }).start();
    }



    @Override
    public void removeResultListener(int callback) {
        switch (callback){
            case DIALOG_SEARCH_HOTELS_CB:
                if(mCurrentHotelsRequest != null){
                    mCurrentHotelsRequest.cancel();
                }else{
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

                // The toast shows on every return from the settings screen, whatever the result
                // code.
                Toast.makeText(this, "permissions changed!", Toast.LENGTH_LONG).show();


                break;
        }
    }

    @Override
    public void dismissTutorialFragment() {
        FragmentManager mngr = getSupportFragmentManager();
        Fragment fragment = mngr.findFragmentById(R.id.tutorial);
        if(fragment != null){
            mngr.beginTransaction().remove(fragment).commit();
        }
    }

    @Override
    public void onQuickTipsActivated(boolean activate) {
        SettingsManager.setAppsetting(this,"com.valrenex.geniustravel.SHOW_BUDGETSLIDER_QUICKTIPS",activate);
        SettingsManager.setAppsetting(this,"com.valrenex.geniustravel.SHOW_RADIUS_QUICKTIPS",activate);
        showQuickTips();
    }
}
