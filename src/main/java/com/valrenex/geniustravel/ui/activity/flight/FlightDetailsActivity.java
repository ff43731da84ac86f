/*
 * Shows the details of one chosen flight price and lets the user go on to booking. onCreate reads
 * the flight search, the chosen price and its detail list from intent extras, fills the header
 * with route and dates, and shows the detail fragment. The detail fragment's booking callback
 * swaps in the multi-book fragment, and Back swaps it out again. Both fragments share one
 * container and are switched by hiding and showing them under fixed tags, so each is created at
 * most once per fragment manager. Any change reported by the locale manager closes the screen.
 */
package com.valrenex.geniustravel.ui.activity.flight;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import com.valrenex.geniustravel.R;
import com.valrenex.geniustravel.api.MBRefreshDataController;
import com.valrenex.geniustravel.manager.GTLocaleManager;
import com.valrenex.geniustravel.model.flights.FlightDetailList;
import com.valrenex.geniustravel.model.flights.GeniusFlight;
import com.valrenex.geniustravel.model.flights.Price;
import com.valrenex.geniustravel.ui.fragment.flight.FlightDetailFragment;
import com.valrenex.geniustravel.ui.fragment.flight.FlightMultiBookFragment;
import com.valrenex.library.customviews.TextView;

import java.util.Observable;
import java.util.Observer;

public class FlightDetailsActivity extends BaseFlightActivity implements FlightDetailFragment.OnFlightBookListener,
        Observer {

    // Fragment Tag
    private static final String tagFlightDetail    = "tag_flight_detail";
    private static final String tagFlightMultiBook = "tag_flight_multi_book";

    // Data
    private GeniusFlight        mGeniusFlight;
    private Price               mPrice;
    private FlightDetailList    flightDetailList;

    // View
    private TextView            tvBook;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        // Keys match those that FlightOptionActivity puts into the bundle; without extras, empty
        // model objects are used.
        if (extras != null) {
            mGeniusFlight = extras.getParcelable("genius_flight");
            mPrice = extras.getParcelable("flight_price_detail");
            flightDetailList = extras.getParcelable("flight_option_detail");
        } else {
            mGeniusFlight = new GeniusFlight();
            mPrice = new Price();
            flightDetailList = new FlightDetailList();
        }
        TextView tvFlightPlace = (TextView) findViewById(R.id.tvFlightOptionHeaderCountResult);
        // The title uses the departure and arrival place names of the outbound leg.
        tvFlightPlace.setText(getString(R.string.flight_details_title, mPrice.getOutbound().getDeparturePlace().getName(), mPrice
                .getOutbound().getArrivalPlace().getName()));
        TextView tvCheckInDate = (TextView) findViewById(R.id.tvFlightOptionHeaderOutDate);
        tvCheckInDate.setText(mGeniusFlight.getCheckInDateAsString(gtLocaleMngr).toUpperCase());
        TextView tvCheckOutDate = (TextView) findViewById(R.id.tvFlightOptionHeaderReturnDate);
        tvCheckOutDate.setText(mGeniusFlight.getCheckOutDateAsString(gtLocaleMngr).toUpperCase());
        // Reuses a fragment already restored under the tag instead of adding a duplicate, so no
        // savedInstanceState check is needed here.
        changeFragment(tagFlightDetail);
    }

    @Override
    public void mbRefreshData(MBRefreshDataController controller) {
        super.mbRefreshData(controller);
    }

    @Override
    public String getTrackingPageName() {
        return "FlightDetails";
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on each resume, but java.util.Observable adds an observer only once. It is
        // removed only in onDestroy, so locale changes are also seen while paused.
        GTLocaleManager.getInstance().addObserver(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GTLocaleManager.getInstance().deleteObserver(this);
    }

    @Override
    public int getMainView() {
        return R.layout.activity_flight_details;
    }

    @Override
    public void onFlightBook(boolean isBook) {
        // A false value keeps the detail fragment on screen.
        if (isBook) {
            changeFragment(tagFlightMultiBook);
        }
    }

    private String getCheckDateAsString(String date) {
        return gtLocaleMngr.getFormattedDateLongAbbr(date).toUpperCase();
    }

    /**
     * Example: the first call with the detail tag finds nothing, then creates the detail fragment
     * and adds it. A later multi-book call creates that fragment, hides the detail one and adds
     * the new one. A following detail call finds the detail fragment already added and just shows
     * it while hiding the multi-book one. An unknown tag leaves fragment null and commits nothing.
     */
    private void changeFragment(String tagFragment) {
        FragmentManager mFragmentManager = getFragmentManager();
        Fragment fragment = mFragmentManager.findFragmentByTag(tagFragment);
        if (fragment == null) {

            if (tagFragment.equals(tagFlightDetail)) {
                fragment = FlightDetailFragment.newInstance(flightDetailList, mPrice, mGeniusFlight);
            } else if (tagFragment.equals(tagFlightMultiBook)) {
                fragment = FlightMultiBookFragment.newInstance(flightDetailList);
            }
        }

        // The other of the two is the one to hide; the container holds both once both were added.
        Fragment currentFragment = mFragmentManager.findFragmentByTag(tagFragment.equals(tagFlightDetail) ? tagFlightMultiBook : tagFlightDetail);
        if (fragment != null) {
            FragmentTransaction ft = mFragmentManager.beginTransaction();

            if (currentFragment != null) {
                ft.hide(currentFragment);
            }
            if (fragment.isAdded()) {
                ft.show(fragment);
            } else {
                ft.add(R.id.contentFlightBook, fragment, tagFragment);
            }
            ft.commit();
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getFragmentManager().findFragmentByTag(tagFlightMultiBook);
        // Back first returns from a visible booking fragment to the details, and closes the screen
        // only otherwise.
        if (fragment != null && !fragment.isHidden()) {
            changeFragment(tagFlightDetail);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof GTLocaleManager) {
            finish();
        }
    }
}
