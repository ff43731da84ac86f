/*
 * Hosts a CitiesFragment in R.id.container and turns its selections into CityActivity launches.
 * onCreate adds the fragment only on first creation, and onAddFragment passes the chosen URL under
 * "EXTRA_CITY_URL". The two overrides return this screen's layout and its AppConstants item for
 * BaseActionBarActivity.
 */
package com.valrenex.geniustravel.ui.activity.travelTips;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.valrenex.geniustravel.R;
import com.valrenex.geniustravel.app.AppConstants;
import com.valrenex.geniustravel.ui.activity.BaseActionBarActivity;
import com.valrenex.geniustravel.ui.fragment.city.CitiesFragment;

public class TravelTipsActivity extends BaseActionBarActivity implements CitiesFragment.OnFragmentInteractionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        // The tag is the fragment's simple class name, the same convention CityFragment uses to
        // find HotelSearchFragment. After recreation the fragment manager restores the fragment.
        if (savedInstanceState == null) {
            transaction.add(R.id.container, CitiesFragment.newInstance(), CitiesFragment.class.getSimpleName())
                    .commit();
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
    public void onAddFragment(String url) {
        Intent i = new Intent(TravelTipsActivity.this, CityActivity.class);
        i.putExtra("EXTRA_CITY_URL", url);
        // REORDER_TO_FRONT brings a CityActivity already in the task forward instead of creating
        // another one; with SINGLE_TOP, an instance already on top receives the intent in
        // onNewIntent rather than going through a fresh onCreate.
        i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(i);
    }
}
