/*
 * Common base for the flight screens. After the parent's setup it swaps in the flight action-bar
 * background, and it fixes the selected item to the flight section so subclasses cannot change it.
 */
package com.valrenex.geniustravel.ui.activity.flight;

import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import com.valrenex.geniustravel.R;
import com.valrenex.geniustravel.app.AppConstants;
import com.valrenex.geniustravel.ui.activity.BaseActionBarActivity;

public abstract class BaseFlightActivity extends BaseActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setBackgroundDrawable(ActivityCompat.getDrawable(this, R.drawable.bg_logo_geniusflight_actionbar));
    }

    @Override
    protected final int getSelectedItem() {
        return AppConstants.GENIUS_FLIGHT;
    }
}
