/*
 * Shows flight search results as either a list or a map, switched by two toggle buttons. onCreate
 * reads the search criteria from the intent extras and the results from the shared results
 * singleton, fills the header with the count and dates, then shows the list fragment.
 * changeFragment keeps both fragments in one container and hides one while showing the other, so
 * each is built at most once and keeps its state. Any locale manager notification closes the
 * screen, and a selected flight either opens its booking URL or moves on to the flight option
 * screen.
 */
package com.valrenex.geniustravel.ui.activity.flight;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.valrenex.geniustravel.R;
import com.valrenex.geniustravel.app.GTApplication;
import com.valrenex.geniustravel.manager.GTLocaleManager;
import com.valrenex.geniustravel.model.flights.Flights;
import com.valrenex.geniustravel.model.flights.GeniusFlight;
import com.valrenex.geniustravel.ui.fragment.flight.ListFlightFragment;
import com.valrenex.geniustravel.ui.fragment.flight.MapFlightFragment;
import com.valrenex.geniustravel.util.FlightSearchResultsSingleton;
import com.valrenex.library.customviews.TextView;
import com.valrenex.tracker.MBEventTrackerObject;
import com.valrenex.tracker.MBTracker;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * GeniusTravel Flight search results
 */
public class FlightSearchResultsActivity extends BaseFlightActivity implements View.OnClickListener, Observer, MapFlightFragment.OnFragmentInteractionListener, ListFlightFragment.OnFragmentInteractionListener {

    private LinearLayout llListMap;
    private LinearLayout llListView;
    private TextView tvTitleResultList;
    private TextView tvTitleResultMap;

    /**
     * Tracks which of the two views is showing; it starts in list mode to match the fragment shown
     * from onCreate.
     */
    private boolean isListView = true;

    private TextView tvOutDate;
    private TextView tvReturnDate;

    private TextView tvCountResults;

    private GeniusFlight mGeniusFlight;

    private ArrayList<Flights> flightResults;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle b = getIntent().getExtras();

        // Without extras a blank GeniusFlight is used, so the header and both fragments never
        // receive null criteria.
        if (b != null) {
            mGeniusFlight = b.getParcelable("genius_flight");
        } else {
            mGeniusFlight = new GeniusFlight();
        }

        // The results come from the singleton rather than the intent, and the same list reference
        // is handed to both fragments; if it is null the count label keeps its layout text.
        flightResults = FlightSearchResultsSingleton.getInstance().getFlights();

        llListMap = (LinearLayout) findViewById(R.id.llListMap);
        llListView = (LinearLayout) findViewById(R.id.llList);

        tvOutDate = (TextView) findViewById(R.id.tvDestinationOutDate);
        tvReturnDate = (TextView) findViewById(R.id.tvDestinationReturnDate);

        tvCountResults = (TextView) findViewById(R.id.tvDestinationCountResult);

        tvTitleResultList = (TextView) findViewById(R.id.tvSearchList);
        tvTitleResultMap = (TextView) findViewById(R.id.tvSearchMap);

        llListMap.setOnClickListener(this);
        llListView.setOnClickListener(this);

        mGeniusFlight.getArea();

        if (flightResults != null) {
            // The size both picks the plural form and fills the number in, so 1 selects the
            // singular string while 12 selects the plural one and shows 12.
            tvCountResults.setText(getResources().getQuantityString(R.plurals.destination_found, flightResults.size(), flightResults.size()));
        }

        // Dates are formatted through the inherited gtLocaleMngr and upper-cased for the header.
        tvOutDate.setText(mGeniusFlight.getCheckInDateAsString(gtLocaleMngr).toUpperCase());
        tvReturnDate.setText(mGeniusFlight.getCheckOutDateAsString(gtLocaleMngr).toUpperCase());

        // Only the list fragment is added here; the map fragment is created on the first switch to
        // it.
        changeFragment("tag_list_flight");

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Observable.addObserver skips an observer already in its list, so repeated resumes
        // register once, and the activity stays registered while paused until onDestroy removes
        // it.
        GTLocaleManager.getInstance().addObserver(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GTLocaleManager.getInstance().deleteObserver(this);
    }


    @Override
    public int getMainView() {
        return R.layout.activity_flight_search_results;
    }

    @Override
    public void onClick(View v) {
        // The base class gets the click first; ids not handled below fall through the switch
        // untouched.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.llList:

                changeFragment("tag_list_flight");

                // The fragment is swapped first, then the flag is set and the toggle restyled to
                // match.
                isListView = true;
                updateButton(isListView);
                break;
            case R.id.llListMap:

                changeFragment("tag_map_flight");

                isListView = false;
                updateButton(isListView);
                break;
        }
    }

    /**
     * Shows the fragment for the given tag and hides the other one, looking up by tag first so
     * later switches reuse the existing instance; an unknown tag leaves fragment null and no
     * transaction runs. Example: the first tap on map finds no map fragment, adds a new one under
     * tag_map_flight and hides the list; a later tap on list finds both and only toggles
     * visibility.
     */
    private void changeFragment(String tagFragment) {

        FragmentManager fm = getFragmentManager();

        Fragment fragment = fm.findFragmentByTag(tagFragment);
        if (fragment == null) {
            if (tagFragment.equals("tag_list_flight")) {
                fragment = ListFlightFragment.newInstance(flightResults, mGeniusFlight);
            } else if (tagFragment.equals("tag_map_flight")) {
                fragment = MapFlightFragment.newInstance(flightResults, mGeniusFlight);
            }
        }

        // The other of the two is the one to hide; the container holds both once both were added.
        Fragment currentFragment = fm.findFragmentByTag(tagFragment.equals("tag_list_flight") ? "tag_map_flight" : "tag_list_flight");

        if (fragment != null) {
            FragmentTransaction ft = fm.beginTransaction();

            if (currentFragment != null) {
                ft.hide(currentFragment);
            }
            // An already added fragment is only shown, while a new one is added under its tag so
            // the next lookup finds it.
            if (fragment.isAdded()) {
                ft.show(fragment);
            } else {
                ft.add(R.id.contentDestinationSearch, fragment, tagFragment);
            }
            ft.commit();

        }

    }

    /**
     * Restyles the two-part toggle: the active half gets a silver background, white text and its
     * active icon, the other half a white background, silvertree text and its inactive icon.
     */
    private void updateButton(boolean isListView) {
        if (isListView) {
            llListView.setBackgroundResource(R.drawable.bg_silver_corner_left);
            tvTitleResultList.setTextColor(getResources().getColor(R.color.white));
            tvTitleResultList.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ico_results_listview_active), null, null, null);

            llListMap.setBackgroundResource(R.drawable.bg_white_corner_right);
            tvTitleResultMap.setTextColor(getResources().getColor(R.color.silvertree));
            tvTitleResultMap.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ico_results_mapview_inactive), null, null, null);

        } else {
            llListView.setBackgroundResource(R.drawable.bg_white_corner_left);
            tvTitleResultList.setTextColor(getResources().getColor(R.color.silvertree));
            tvTitleResultList.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ico_results_listview_inactive), null, null, null);

            llListMap.setBackgroundResource(R.drawable.bg_silver_corner_right);
            tvTitleResultMap.setTextColor(getResources().getColor(R.color.white));
            tvTitleResultMap.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ico_results_mapview_active), null, null, null);
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // Notifications from other observables are ignored.
        if (observable instanceof GTLocaleManager) {
            finish();
        }
    }

    @Override
    public String getTrackingPageName() {
        return "FlightSearchResults";
    }

    @Override
    public void onFlightSelected(Flights item) {
        // A null selection does nothing.
        if (item != null) {

            // Country-departure and month-selection searches book straight from the result: a Book
            // event labelled with the URL is tracked, then the URL is opened with ACTION_VIEW.
            // Other searches open FlightOptionActivity with the chosen flight and the search
            // criteria.
            if (mGeniusFlight.isCountryDeparture() || mGeniusFlight.isMonthSelection()) {
                MBEventTrackerObject event = new MBEventTrackerObject()
                        .setCategory("Flight")
                        .setAction("Book")
                        .setLabel(item.getUrl());

                MBTracker.getInstance(GTApplication.getAppContext())
                        .trackEvent(event);

                Uri uri = Uri.parse(item.getUrl());
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } else {

                Intent intent = new Intent(this, FlightOptionActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("flight_option", item);
                bundle.putParcelable("genius_flight", mGeniusFlight);
                intent.putExtras(bundle);
                startActivity(intent);

            }
        }
    }
}
