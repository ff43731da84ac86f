/*
 * Hosts a stack of CityFragment pages, each loaded from a URL. mUrlList works as the back stack:
 * onAddFragment pushes a URL (at most MAX_PAGES), onBackPressed pops one, and loadFragment
 * replaces the container with the page for the last URL. The dialog callbacks are relayed to the
 * HotelSearchFragment nested inside the current CityFragment. That fragment starts searches
 * through callRequestHotelsFromAPI, which records the request state. APIController answers through
 * the HotelsListener methods. A non-empty result is placed in HotelSearchResultsSingleton and
 * HotelSearchResultsActivity is started. The URL list survives recreation through the saved
 * instance state, and the request state survives a configuration change through the retained
 * object array.
 */
package com.valrenex.geniustravel.ui.activity.travelTips;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;
import com.valrenex.geniustravel.R;
import com.valrenex.geniustravel.api.APIController;
import com.valrenex.geniustravel.api.HotelsListener;
import com.valrenex.geniustravel.app.AppConstants;
import com.valrenex.geniustravel.model.hotels.City;
import com.valrenex.geniustravel.model.hotels.Hotel;
import com.valrenex.geniustravel.model.hotels.HotelList;
import com.valrenex.geniustravel.network.request.HotelsRequest;
import com.valrenex.geniustravel.ui.activity.BaseActionBarActivity;
import com.valrenex.geniustravel.ui.activity.BaseActivity;
import com.valrenex.geniustravel.ui.activity.hotel.HotelSearchResultsActivity;
import com.valrenex.geniustravel.ui.fragment.TutorialFragment;
import com.valrenex.geniustravel.ui.fragment.city.CitiesFragment;
import com.valrenex.geniustravel.ui.fragment.city.CityFragment;
import com.valrenex.geniustravel.ui.fragment.dialog.DatePickerFragment;
import com.valrenex.geniustravel.ui.fragment.dialog.GTAlertDialogFragment;
import com.valrenex.geniustravel.ui.fragment.dialog.LookupCityDialogFragment;
import com.valrenex.geniustravel.ui.fragment.dialog.LookupGooglePlacesDialogFragment;
import com.valrenex.geniustravel.ui.fragment.dialog.RadiusDialogFragment;
import com.valrenex.geniustravel.ui.fragment.dialog.SearchingDialogFragment;
import com.valrenex.geniustravel.ui.fragment.hotel.HotelSearchFragment;
import com.valrenex.geniustravel.util.HotelSearchResultsSingleton;

import java.util.ArrayList;
import java.util.Iterator;

/****************************************************************************************
 *
 * --------CityActivity.java----------
 *
 * This Activity is used to display specific Cities, Countries & Attractions. The
 * content displayed will depend on the specified URL. Loaded URLs are kept in a list
 * so that a backward action reloads the previous URL.
 *
 ***************************************************************************************/
public class CityActivity extends BaseActionBarActivity implements CityFragment.OnCityFragmentInteractionListener, HotelSearchFragment.ActivityActionsListener, LookupCityDialogFragment.OnLookupCityListener<City>, SearchingDialogFragment.OnFakeSearchDialogListener,
        RadiusDialogFragment.OnRadiusListener, DatePickerFragment.ChooseDatePickerListener, HotelsListener,LookupGooglePlacesDialogFragment.OnLookupGooglePlacesListener<Place>, CitiesFragment.OnFragmentInteractionListener, TutorialFragment.OnFragmentInteractionListener {

    /**
     * Intent extra holding the URL of the first page to load.
     */
    public static final String EXTRA_CITY_URL = "EXTRA_CITY_URL";
    private static final String STORE_STATE_URL_LIST = "STORE_STATE_URL_LIST";
    /**
     * Maximum number of URLs kept in mUrlList; further pages are refused.
     */
    private static final int MAX_PAGES = 10;

    /**
     * The last entry is the page currently shown. Earlier entries are the pages that Back returns
     * to.
     */
    private ArrayList<String> mUrlList = new ArrayList<>();
    private City mSelectedCity;
    private HotelsRequest mCurrentHotelsRequest;
    private HotelList mFirstHotelsResult;
    /**
     * True while waiting for the first response of a search. In a radius search with a minimum
     * radius it becomes false before the second request is sent.
     */
    private boolean mFirstRequest;
    private double mMinRadius;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On recreation the FragmentManager restores the CityFragment itself, and
        // onRestoreInstanceState restores mUrlList, so nothing is added here.
        if (savedInstanceState == null){
            //New instance, create a new CityFragment with the URL loaded as an argument
            final String destination = getIntent().getStringExtra(EXTRA_CITY_URL);
            FragmentManager fm = getSupportFragmentManager();

            if (!TextUtils.isEmpty(destination)){
                mUrlList.add(destination);
                fm.beginTransaction()
                        .add(R.id.container,
                                CityFragment.newInstance(destination, false),
                                CityFragment.class.getSimpleName()).commit();
            } else {
                // Without a start URL there is no page to show, so the activity closes.
                finish();
            }

        }
        // The indices must match the array order in onRetainCustomNonConfigurationInstance.
        // Elements 3 and 4 were boxed from primitive fields, so unboxing them cannot meet null.
        Object[] search = (Object[]) getLastCustomNonConfigurationInstance();
        if (search != null){
            mCurrentHotelsRequest = (HotelsRequest) search[0];
            mSelectedCity = (City) search[1];
            mFirstHotelsResult = (HotelList) search[2];
            mFirstRequest = (Boolean) search[3];
            mMinRadius = (Double) search[4];
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A page brought forward for another city starts over with that city, as onCreate does.
        final String destination = intent.getStringExtra(EXTRA_CITY_URL);
        // An intent without a URL leaves the current stack and page unchanged.
        if (!TextUtils.isEmpty(destination)){
            mUrlList.clear();
            mUrlList.add(destination);
            loadFragment();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This activity receives hotel responses only between onResume and onPause; the receiver
        // registered on the next line follows the same span.
        APIController.getInstance().addHotelsListener(this);
        //Register BroadcastReceiver to track currency changes.
        LocalBroadcastManager.getInstance(this).registerReceiver(mCurrencyChanged, new IntentFilter("BROADCAST_CURRENCY_CHANGED"));

    }

    @Override
    protected void onPause() {
        super.onPause();
        APIController.getInstance().removeHotelsListener(this);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mCurrencyChanged);

    }

    /**
     * A hotel search still running when the screen is recreated, e.g. on rotation, is answered to
     * the new instance, which takes these over in onCreate.
     */
    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // The element order here is the order onCreate reads back by index.
        return new Object[]{mCurrentHotelsRequest, mSelectedCity, mFirstHotelsResult, mFirstRequest, mMinRadius};
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the URL stack goes into the Bundle; the hotel search state travels through the
        // retained object array instead.
        outState.putStringArrayList(STORE_STATE_URL_LIST, mUrlList);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A missing list keeps the empty list set at construction, so later size checks never meet
        // null.
        if (savedInstanceState.getStringArrayList(STORE_STATE_URL_LIST) != null){
            mUrlList = savedInstanceState.getStringArrayList(STORE_STATE_URL_LIST);
        }
    }

    @Override
    public int getMainView() {
        return R.layout.activity_city;
    }

    @Override
    protected int getSelectedItem() {
        return AppConstants.GENIUS_TRAVEL_TIPS;
    }

    @Override
    public void checkPermissionActivity(String permission, final BaseActivity.OnPermissionRequestedListener listener) {
        // Wraps the caller's listener and forwards the callback value unchanged.
        checkPermission(permission, new BaseActivity.OnPermissionRequestedListener() {
            @Override
            public void permissionCallback(int callbackVal) {
                listener.permissionCallback(callbackVal);
            }
        });
    }

    @Override
    public boolean callServiceConnected() {
        return servicesConnected();
    }

    @Override
    public boolean callCheckProvidersEnabled() {
        return checkProvidersEnabled();
    }

    @Override
    public void callDismissProgress() {
        dismissProgress();
    }

    @Override
    public void callShowFakeSearchDialog(String destination, int loadingTime, int callbackId) {
        showFakeSearchDialog(destination, loadingTime, callbackId);
    }

    @Override
    public void callShowToast(int res) {
        showToast(getString(res));
    }

    @Override
    public void callShowProgressDialog(int msg, boolean isIndeterminate) {
        showProgressDialog(msg, isIndeterminate);
    }

    @Override
    public void callShowErrorDialog(int errorCode) {
        showErrorDialog(errorCode);
    }

    @Override
    public void callRequestHotelsFromAPI(HotelsRequest hotelsRequest, boolean firstRequest, double minRadius, City selectedCity) {
        // The fields are stored before the request because onRequestHotelsSuccess and
        // onRequestHotelsFailure read them to decide what to do.
        mCurrentHotelsRequest = hotelsRequest;
        mFirstRequest = firstRequest;
        mMinRadius = minRadius;
        mSelectedCity = selectedCity;
        APIController.getInstance().requestHotelsFromAPI(hotelsRequest);
    }

    @Override
    public void removeResultListener(int callbackId) {
        // The same relay is used by the dialog callbacks below: find the CityFragment by its
        // class-name tag, then the HotelSearchFragment in its child manager. If either is missing,
        // the call is dropped.
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragParent = fm.findFragmentByTag(CityFragment.class.getSimpleName());
        if (fragParent instanceof CityFragment){
            FragmentManager childFragmentManager = fragParent.getChildFragmentManager();
            Fragment hotelSearchFragment = childFragmentManager.findFragmentByTag(HotelSearchFragment.class.getSimpleName());
            if (hotelSearchFragment instanceof HotelSearchFragment){
                ((HotelSearchFragment)hotelSearchFragment).removeResultListener(callbackId);
            }
        }
    }

    @Override
    public void onChooseDatePicker(int day, int month, int year, int hour, int minute, boolean wholeMonth) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragParent = fm.findFragmentByTag(CityFragment.class.getSimpleName());
        if (fragParent instanceof CityFragment){
            FragmentManager childFragmentManager = fragParent.getChildFragmentManager();
            Fragment hotelSearchFragment = childFragmentManager.findFragmentByTag(HotelSearchFragment.class.getSimpleName());
            if (hotelSearchFragment instanceof HotelSearchFragment){
                ((HotelSearchFragment)hotelSearchFragment).chooseDatePicker(day, month, year, hour, minute, wholeMonth);
            }
        }
    }

    @Override
    public void onLookupCity(City object) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragParent = fm.findFragmentByTag(CityFragment.class.getSimpleName());
        if (fragParent instanceof CityFragment){
            Fragment frag = fragParent.getChildFragmentManager().findFragmentByTag(HotelSearchFragment.class.getSimpleName());
            if (frag instanceof HotelSearchFragment){
                ((HotelSearchFragment)frag).onLookupCity(object);
            }
        }
    }

    @Override
    public void onRadiusSelected(City city, double minRadius, double maxRadius) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragParent = fm.findFragmentByTag(CityFragment.class.getSimpleName());
        if (fragParent instanceof CityFragment){
            FragmentManager childFragmentManager = fragParent.getChildFragmentManager();
            Fragment hotelSearchFragment = childFragmentManager.findFragmentByTag(HotelSearchFragment.class.getSimpleName());
            if (hotelSearchFragment instanceof HotelSearchFragment){
                ((HotelSearchFragment)hotelSearchFragment).radiusSelected(city, minRadius, maxRadius);
            }
        }
    }

    @Override
    public void onLookupPlace(Place object) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragParent = fm.findFragmentByTag(CityFragment.class.getSimpleName());
        if (fragParent instanceof CityFragment){
            FragmentManager childFragmentManager = fragParent.getChildFragmentManager();
            Fragment hotelSearchFragment = childFragmentManager.findFragmentByTag(HotelSearchFragment.class.getSimpleName());
            if (hotelSearchFragment instanceof HotelSearchFragment){
                ((HotelSearchFragment)hotelSearchFragment).onLookupPlace(object);
            }
        }

    }

    @Override
    public void onRequestHotelsFailure(Exception e) {

        dismissProgress();

        // Only a failure of the first request shows a toast. A failed second, minimum-radius
        // request just closes the progress.
        if (mFirstRequest) {
            callShowToast(R.string.msg_request_fail);
        }
    }

    @Override
    public void onRequestHotelsSuccess(HotelList hotelList) {
        GTAlertDialogFragment mAlertDialog;

        // An empty first response ends the search with a dialog, so no second radius request is
        // made.
        if (mFirstRequest && hotelList.size() == 0) {
            dismissProgress();

            mAlertDialog = GTAlertDialogFragment.newInstance(R.string.error, R.string.no_results_found);
            mAlertDialog.show(getFragmentManager(), "succesDialog");
        }
        else {
            // Radius search with a minimum radius is done in two steps. For example, the first
            // request returns hotels A, B and C and is kept. The radius is then set to the minimum
            // and the search is sent again. If it returns B, removing B leaves A and C, the hotels
            // between the two radii.
            if (mCurrentHotelsRequest.isRadiusSearch()) {
                // With a minimum radius, a second request is made and its hotels are removed from the first result
                if (mFirstRequest) {
                    // With a minimum radius of 0 there is no inner area to remove, so the first
                    // result is shown directly.
                    if (mMinRadius > 0) {
                        mFirstHotelsResult = hotelList;
                        mFirstRequest = false;
                        // The shared request object is changed in place, so mCurrentHotelsRequest
                        // then carries the minimum radius.
                        mCurrentHotelsRequest.setRadiusInKm(mMinRadius);
                        // The return keeps the progress open and skips showing results until the
                        // second response arrives.
                        APIController.getInstance().requestHotelsFromAPI(mCurrentHotelsRequest);
                        return;
                    }
                }
                else {
                    // Each hotel of the inner result removes at most one entry with the same id
                    // from the first result; the break stops the search after the first match.
                    for (Hotel hotel2remove : hotelList) {
                        Iterator<Hotel> it = mFirstHotelsResult.iterator();
                        while (it.hasNext()) {
                            final Hotel hotel = it.next();
                            if (hotel2remove.getHotelId() == hotel.getHotelId()){
                                it.remove();
                                break;
                            }
                        }
                    }
                    // If every hotel lay inside the minimum radius, the remaining list is empty
                    // and the same "no results" dialog as above is shown.
                    hotelList = mFirstHotelsResult;
                    if (hotelList.size() == 0) {
                        dismissProgress();

                        mAlertDialog = GTAlertDialogFragment.newInstance(R.string.error, R.string.no_results_found);
                        mAlertDialog.show(getFragmentManager(), "succesDialog");
                        return;
                    }
                }
            }

            dismissProgress();

            // An empty list that reaches this point, for example from a later non-radius response,
            // only closes the progress.
            if (hotelList.size() > 0) {
                // Create an intent to start the Search List.
                Intent intent = new Intent(this, HotelSearchResultsActivity.class);

                // Extras are key/value pairs put inside a bundle that we can access later.
                intent.putExtra("hotel_location_city", mSelectedCity.getDisplayName());
                // These extra keys are the ones HotelSearchResultsActivity reads in onCreate.
                intent.putExtra("hotel_check_in_date", mCurrentHotelsRequest.getCheckinDate());
                intent.putExtra("hotel_check_out_date", mCurrentHotelsRequest.getCheckoutDate());
                intent.putExtra("hotel_location_selected_city", mSelectedCity);
                intent.putExtra("hotel_selected_city_latlng", new LatLng(mSelectedCity.getLatitude(), mSelectedCity.getLongitude()));

                // The holder must be filled before startActivity, because the results screen reads
                // it in onCreate and closes itself when it finds nothing.
                HotelSearchResultsSingleton.getInstance().clear();
                HotelSearchResultsSingleton.getInstance().setHotels(hotelList);

                startActivity(intent);
            }
        }
    }

    /**
     * Adds a URL to List<String>. When the Fragment is assigned a new URL, we give the option
     * of navigating backwards.
     *
     * @return returns true if URL was added
     */
    private boolean addUrlToList(String url){
        // Returns false when the list already holds MAX_PAGES entries. For example, with 10 URLs
        // stored, an eleventh is neither added nor loaded.
        boolean success = false;
        // The list holds at most MAX_PAGES entries. When full, the URL is ignored and no fragment
        // is loaded.
        if (mUrlList.size() < MAX_PAGES){
            success = mUrlList.add(url);
        }
        return success;
    }

    /**
     * Removes the last URL added to List<String>.
     * @return returns true if URL was removed
     *         returns false if URL was not removed
     */
    private boolean removeUrlFromList(){
        // Keeps at least one URL. With a single entry it returns false, so onBackPressed falls
        // back to the default behaviour and leaves the screen.
        boolean success = true;
        final int size = mUrlList.size();
        if (size > 1){
            mUrlList.remove(size - 1);
        } else {
            success = false;
        }
        return success;
    }

    /**
     * Listens to interface method onAddFragment() called in CityFragment. When a new CityFragment
     * is executed, the URL is added to a List. 'onCreate()' has the first URL added.
     *
     * @param url to be added
     */
    @Override
    public void onAddFragment(String url) {
        // The new page is loaded only if its URL was actually pushed, so the shown page and the
        // last list entry stay in step.
        if (addUrlToList(url)){
            loadFragment();
        }
    }

    /**
     * Overrides default Back behavior and displays previous Fragment if 1+ URLs have been
     * loaded. It cycles through all loaded URLs.
     */
    @Override
    public void onBackPressed() {
        // Popping first and then loading shows the page that is now last. For example, with [a, b,
        // c], Back shows b, then a, then the activity closes.
        if (removeUrlFromList()){
            loadFragment();
        }
        else {
            super.onBackPressed();
        }
    }

    /**
     * Loads a CityFragment for the last URL in the list.
     */
    private void loadFragment(){
        final FragmentManager fm = getSupportFragmentManager();
        // Requires a non-empty list. The second argument to newInstance is true whenever there is
        // an earlier page to return to.
        final String url = mUrlList.get(mUrlList.size() - 1);
        fm.beginTransaction()
                .replace(R.id.container,
                        CityFragment.newInstance(url, mUrlList.size() > 1),
                        CityFragment.class.getSimpleName()).commit();
    }

    @Override
    public void dismissTutorialFragment() {
        FragmentManager mngr = getSupportFragmentManager();
        // The tutorial lives in its own container, so removing it leaves the CityFragment page in
        // place.
        Fragment fragment = mngr.findFragmentById(R.id.tutorial);
        if (fragment != null) {
            mngr.beginTransaction().remove(fragment).commit();
        }
    }

    /**
     * Registered in onResume and unregistered in onPause, so currency changes are handled only
     * while this screen is in the foreground.
     */
    BroadcastReceiver mCurrencyChanged = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            FragmentManager fm = getSupportFragmentManager();
            Fragment fragment = fm.findFragmentById(R.id.container);
            // A current CityFragment refreshes itself. Otherwise the page for the last URL is
            // loaded again, if there is one.
            if (fragment instanceof CityFragment) {
                ((CityFragment)fragment).onCurrencyChanged();
            }
            else if (mUrlList.size() > 0) {
                loadFragment();
            }
        }
    };
}
