/*
 * Lists the offers of a car-hire search: the GeniusCarHireResults parcel from the starting intent
 * supplies the rows, CarHireSearchResultAdapter draws each one with item_car_hire, getMainView
 * names the screen's layout, and every resume is reported to the tracker as CarHireSearchResults.
 */
package com.valrenex.geniustravel.ui.activity.carhire;

import android.os.Bundle;
import android.widget.ListView;

import com.valrenex.geniustravel.R;
import com.valrenex.geniustravel.adapter.CarHireSearchResultAdapter;
import com.valrenex.geniustravel.model.carshire.GeniusCarHireResults;

/**
 * Shows the rental car offers of a car-hire search, handed over as "KEY_CAR_HIRE_DATA".
 */
public class CarHireSearchResultsActivity extends BaseCarHireActivity {

    private ListView lvCarHireResults;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        GeniusCarHireResults carHire = getIntent().getParcelableExtra("KEY_CAR_HIRE_DATA");

        lvCarHireResults = (ListView) findViewById(R.id.lvCarHireResults);
        // A missing extra leaves the list without an adapter, so the screen shows no rows.
        if (carHire != null) {
            lvCarHireResults.setAdapter(new CarHireSearchResultAdapter(this, R.layout.item_car_hire, carHire.getResults()));
        }
    }

    @Override
    public String getTrackingPageName() {
        return "CarHireSearchResults";
    }

    @Override
    public int getMainView() {
        return R.layout.activity_car_hire_search_results;
    }
}
