package com.valrenex.geniustravel.ui.activity.hotel;

import com.valrenex.geniustravel.app.AppConstants;
import com.valrenex.geniustravel.ui.activity.BaseActionBarActivity;

public abstract class BaseHotelActivity extends BaseActionBarActivity {

    /**
     * Final, so all hotel screens report item 1 as selected.
     */
    @Override
    protected final int getSelectedItem() {
        return AppConstants.GENIUS_HOTELS;
    }
}
