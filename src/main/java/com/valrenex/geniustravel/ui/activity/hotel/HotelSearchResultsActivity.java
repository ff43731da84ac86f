/*
 * Shows hotel search results as a list or a map and lets the user narrow them by a star range.
 * onCreate takes the hotels from HotelSearchResultsSingleton and closes the screen if there are
 * none. It then filters them with the full star range, reads the city, dates and coordinates from
 * the intent extras, fills the header and attaches the list fragment. The two buttons switch
 * between list and map fragments, which are kept in the FragmentManager by tag and hidden or shown
 * instead of being recreated. A star-slider change rebuilds filteredHotels, updates the count and
 * pushes the new list to every fragment that exists.
 */
package com.valrenex.geniustravel.ui.activity.hotel;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.valrenex.geniustravel.R;
import com.valrenex.geniustravel.manager.GTLocaleManager;
import com.valrenex.geniustravel.manager.SettingsManager;
import com.valrenex.geniustravel.model.hotels.City;
import com.valrenex.geniustravel.model.hotels.Hotel;
import com.valrenex.geniustravel.ui.fragment.hotel.ListHotelFragment;
import com.valrenex.geniustravel.ui.fragment.hotel.MapHotelFragment;
import com.valrenex.geniustravel.ui.fragment.hotel.OnHotelDataChangeListener;
import com.valrenex.geniustravel.ui.view.StarsSeekBarView;
import com.valrenex.geniustravel.util.HotelSearchResultsSingleton;
import com.valrenex.library.customviews.TextView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class HotelSearchResultsActivity extends BaseHotelActivity implements View.OnClickListener, Observer, StarsSeekBarView.OnStarsRangeChangeListener {

    /**
     * Star bounds. A range spanning at least 0 to 5 is treated as "no filter" and copies every
     * hotel, even one rated outside these bounds.
     */
    private static final int MIN_STARS = 0;
    private static final int MAX_STARS = 5;

    private LinearLayout llListMap;
    private LinearLayout llListView;
    private TextView tvOutDate;
    private TextView tvReturnDate;
    private TextView tvCountResults;
    private TextView tvTitleResultList;
    private TextView tvTitleResultMap;

    private String mCity = "";
    private String mCountry = "";
    private City mSelectedCity;
    private LatLng mLatlng;
    private ArrayList<Hotel> hotelResults;
    private String mOutDate = "";
    private String mReturnDate = "";

    /**
     * Records which tab is active. onClick sets it before updateButton restyles the two buttons.
     */
    private boolean isListView = true;

    /**
     * Each filter pass replaces this list with a new one. Fragments already holding the older list
     * see the new one only through onHotelDataChanged.
     */
    private ArrayList<Hotel> filteredHotels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // CityActivity clears and refills this holder just before it starts this screen.
        hotelResults = HotelSearchResultsSingleton.getInstance().getHotels();

        if(hotelResults == null) {
            Toast.makeText(this, R.string.toast_no_results, Toast.LENGTH_LONG).show();
            // The return is needed because no views have been bound yet, so the rest of the setup
            // must not run.
            finish();
            return;
        }

        // Must run before updateHeader, which reads the size of filteredHotels.
        filterHotels(MIN_STARS, MAX_STARS);

        llListMap = (LinearLayout) this.findViewById(R.id.llListMap);
        llListView = (LinearLayout) this.findViewById(R.id.llList);
        tvOutDate = (TextView) this.findViewById(R.id.tvDestinationOutDate);
        tvReturnDate = (TextView) this.findViewById(R.id.tvDestinationReturnDate);
        tvCountResults = (TextView) this.findViewById(R.id.tvDestinationCountResult);
        tvTitleResultList = (TextView) this.findViewById(R.id.tvSearchList);
        tvTitleResultMap = (TextView) this.findViewById(R.id.tvSearchMap);

        llListMap.setOnClickListener(this);
        llListView.setOnClickListener(this);

        if (getIntent() != null) {
            if(getIntent().getExtras() != null) {
                Bundle bundle = getIntent().getExtras();

                // mCountry is set only when the city parcelable is present; otherwise it keeps its
                // initial empty value.
                mSelectedCity = bundle.getParcelable("hotel_location_selected_city");
                if (mSelectedCity != null) {
                    mCountry = mSelectedCity.getCountryName();
                }

                mCity = bundle.getString("hotel_location_city");

                mLatlng = bundle.getParcelable("hotel_selected_city_latlng");

                mOutDate = bundle.getString("hotel_check_in_date");
                mReturnDate = bundle.getString("hotel_check_out_date");
            }
        }

        updateHeader();

        tvOutDate.setText(getCheckDateAsString(mOutDate).toUpperCase());
        tvReturnDate.setText(getCheckDateAsString(mReturnDate).toUpperCase());

        StarsSeekBarView starsSeekBarView = (StarsSeekBarView) findViewById(R.id.starsSeekBar);
        starsSeekBarView.setOnStarsChangedListener(this);
        // The hint flag defaults to true and is written back as false straight away, so only the
        // first opening shows the slider hint.
        starsSeekBarView.setShowSliderHint(SettingsManager.getAppsettingBoolean(this, "com.valrenex.geniustravel.SHOW_HOTEL_STARS_SLIDER_HINT", true));
        SettingsManager.setAppsetting(this, "com.valrenex.geniustravel.SHOW_HOTEL_STARS_SLIDER_HINT", false);

        // isListView already starts as true, so the buttons are not restyled for this first list
        // fragment.
        changeFragment("tag_list_hotel");
    }

    /**
     * BigDecimal.valueOf goes through Double.toString, so 2.675 is taken as exactly 2.675 and
     * HALF_UP at 2 places gives 2.68. A negative places value throws.
     */
    public static double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        BigDecimal bd = BigDecimal.valueOf(value);
        bd = bd.setScale(places, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }


    @Override
    public String getTrackingPageName() {
        return "HotelSearchResults";
    }

    @Override
    protected void onResume() {
        super.onResume();

        // This runs on every resume, but removal happens only in onDestroy. java.util.Observable
        // ignores an observer that is already registered, so repeated resumes add no duplicates.
        GTLocaleManager.getInstance().addObserver(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        GTLocaleManager.getInstance().deleteObserver(this);
    }

    @Override
    public int getMainView() {
        return R.layout.activity_hotel_search_results;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.llList:
                changeFragment("tag_list_hotel");
                isListView = true;
                updateButton(isListView);
                break;

            case R.id.llListMap:
                changeFragment("tag_map_hotel");
                isListView = false;
                updateButton(isListView);
                break;
        }
    }

    /**
     * Keeps hotels whose rating lies within minStars to maxStars, both inclusive. For example, a
     * range of 3 to 4 keeps ratings 3 and 4 and drops 5.
     */
    private void filterHotels(int minStars, int maxStars) {
        filteredHotels  = new ArrayList<Hotel>();

        if(minStars <= MIN_STARS && maxStars >= MAX_STARS) {
            filteredHotels.addAll(hotelResults);
        } else {
            for(Hotel hotel : hotelResults) {
                int rating = hotel.getStarRating();
                if (rating >= minStars && rating <= maxStars) {
                    filteredHotels.add(hotel);
                }
            }
        }

    }

    /**
     * Returns the live list, not a copy. It creates an empty list if called before any filtering.
     */
    public ArrayList<Hotel> getFilteredHotels() {
        if(filteredHotels == null) {
            filteredHotels  = new ArrayList<Hotel>();
        }

        return filteredHotels;
    }

    /**
     * get the number of results
     */
    private int getNumberOfResults() {
        getFilteredHotels();
        return filteredHotels.size();
    }

    /**
     * update header count result
     */
    private void updateHeader() {

        // The count is passed twice: once to choose the plural form and once as a format argument.
        tvCountResults.setText(getResources().getQuantityString(R.plurals.hotel_found, getNumberOfResults(), getNumberOfResults(), ""));
    }

    /**
     * create & attach fragments
     *
     * @param tagFragment tag to determine what fragment we want to create
     */
    private void changeFragment(String tagFragment) {

        FragmentManager fragmentManager = this.getFragmentManager();
        // A fragment found by its tag is reused with its own state. Only a newly built fragment
        // receives the current filteredHotels here.
        Fragment fragment = fragmentManager.findFragmentByTag(tagFragment);

        if (fragment == null) {
            if (tagFragment.equals("tag_list_hotel")) {
                fragment = ListHotelFragment.newInstance(getFilteredHotels(), mOutDate, mReturnDate);
            } else if (tagFragment.equals("tag_map_hotel")) {
                fragment = MapHotelFragment.newInstance(getFilteredHotels(), mOutDate, mReturnDate, mLatlng);
            }
        }

        // The fragment now in the container is hidden rather than removed, so switching back can
        // show it again.
        Fragment currentFragment = fragmentManager.findFragmentById(R.id.contentHotelSearch);

        if (fragment != null) {

            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (currentFragment != null) {
                transaction.hide(currentFragment);
            }
            if (fragment.isAdded()) {
                transaction.show(fragment);
            } else {
                transaction.add(R.id.contentHotelSearch, fragment, tagFragment);
            }

            // commit is asynchronous; the switch takes effect when the FragmentManager runs its
            // pending transactions.
            transaction.commit();
        }
    }

    /**
     * update button style
     */
    private void updateButton(boolean isListView) {

        // Highlights exactly one of the two buttons, giving it the silver background, white text
        // and the active icon.
        if (isListView) {
            llListView.setBackgroundResource(R.drawable.bg_silver_corner_left);
            tvTitleResultList.setTextColor(ContextCompat.getColor(this, R.color.white));
            tvTitleResultList.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.ico_results_listview_active), null, null, null);
            llListMap.setBackgroundResource(R.drawable.bg_white_corner_right);
            tvTitleResultMap.setTextColor(ContextCompat.getColor(this, R.color.silvertree));
            tvTitleResultMap.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.ico_results_mapview_inactive), null, null, null);
        } else {
            llListView.setBackgroundResource(R.drawable.bg_white_corner_left);
            tvTitleResultList.setTextColor(ContextCompat.getColor(this, R.color.silvertree));
            tvTitleResultList.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.ico_results_listview_inactive), null, null, null);
            llListMap.setBackgroundResource(R.drawable.bg_silver_corner_right);
            tvTitleResultMap.setTextColor(ContextCompat.getColor(this, R.color.white));
            tvTitleResultMap.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.ico_results_mapview_active), null, null, null);
        }
    }

    /**
     * get formatted date for top headline
     *
     * @return formatted date
     */
    private String getCheckDateAsString(String dateString) {
        return gtLocaleMngr.getFormattedDateLongAbbr(dateString);
    }

    @Override
    public void update(Observable observable, Object data) {
        // Any notification from the locale manager closes this screen.
        if (observable instanceof GTLocaleManager) {
            finish();
        }
    }

    @Override
    public void onStarsRangeChanged(int minValue, int maxValue) {

        // The order matters: filter first, then refresh the header count from the new list, then
        // hand that same list to the fragments.
        filterHotels(minValue, maxValue);

        updateHeader();

        FragmentManager fragmentManager = this.getFragmentManager();
        Fragment listFragment = fragmentManager.findFragmentByTag("tag_list_hotel");
        Fragment mapFragment = fragmentManager.findFragmentByTag("tag_map_hotel");

        // Both fragments are updated, including a hidden one, so switching tabs later shows the
        // current star filter.
        if(listFragment != null && listFragment instanceof OnHotelDataChangeListener){
            ((OnHotelDataChangeListener) listFragment).onHotelDataChanged(getFilteredHotels());
        }

        if(mapFragment != null && mapFragment instanceof OnHotelDataChangeListener){
            ((OnHotelDataChangeListener) mapFragment).onHotelDataChanged(getFilteredHotels());
        }

    }
}
