package com.valrenex.geniustravel.ui.activity.carhire;

import com.valrenex.geniustravel.app.AppConstants;
import com.valrenex.geniustravel.ui.activity.BaseActionBarActivity;

public abstract class BaseCarHireActivity extends BaseActionBarActivity {

    /**
     * Final, so all car-hire screens report item 2 as selected.
     */
    @Override
    protected final int getSelectedItem() {
        return AppConstants.GENIUS_CARHIRE;
    }
}
