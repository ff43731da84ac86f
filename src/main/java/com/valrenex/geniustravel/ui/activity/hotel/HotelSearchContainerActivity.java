/*
 * Hosts the hotel search fragment and receives callbacks from the dialogs it opens: city and place
 * lookup, radius, date picker, quick tips and tutorial. Most of these look up the search fragment
 * by its class simple name tag and forward the call, doing nothing if it is absent. Through the
 * call* methods of the fragment's listener interface it also exposes base activity helpers:
 * progress and error dialogs, toasts, service and provider checks, and permissions. The options
 * menu adds a quick tips entry, and the back key closes an open tutorial before leaving the
 * screen.
 */
package com.valrenex.geniustravel.ui.activity.hotel;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.google.android.gms.location.places.Place;
import com.valrenex.geniustravel.R;
import com.valrenex.geniustravel.manager.SettingsManager;
import com.valrenex.geniustravel.model.hotels.City;
import com.valrenex.geniustravel.network.request.HotelsRequest;
import com.valrenex.geniustravel.ui.activity.BaseActivity;
import com.valrenex.geniustravel.ui.fragment.TutorialFragment;
import com.valrenex.geniustravel.ui.fragment.dialog.DatePickerFragment;
import com.valrenex.geniustravel.ui.fragment.dialog.GTQuickTipsDialogFragment;
import com.valrenex.geniustravel.ui.fragment.dialog.LookupCityDialogFragment;
import com.valrenex.geniustravel.ui.fragment.dialog.LookupGooglePlacesDialogFragment;
import com.valrenex.geniustravel.ui.fragment.dialog.RadiusDialogFragment;
import com.valrenex.geniustravel.ui.fragment.dialog.SearchingDialogFragment;
import com.valrenex.geniustravel.ui.fragment.hotel.HotelSearchFragment;

public class HotelSearchContainerActivity extends BaseHotelActivity
    implements HotelSearchFragment.ActivityActionsListener,
               LookupCityDialogFragment.OnLookupCityListener<City>,
               RadiusDialogFragment.OnRadiusListener,
               DatePickerFragment.ChooseDatePickerListener,
               SearchingDialogFragment.OnFakeSearchDialogListener,
               GTQuickTipsDialogFragment.OnQuickTipsActivatedListener,
               TutorialFragment.OnFragmentInteractionListener,
               LookupGooglePlacesDialogFragment.OnLookupGooglePlacesListener<Place> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentManager fm = getSupportFragmentManager();
        // The tag must match the lookups in the forwarding methods, or their callbacks are
        // dropped. After recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            fm.beginTransaction().add(R.id.container,
                    HotelSearchFragment.newInstance(),
                    HotelSearchFragment.class.getSimpleName()).commit();
        }
    }

    @Override
    public String getTrackingPageName() {
        return "HotelSearch";
    }

    @Override
    public int getMainView() {
        return R.layout.activity_city;
    }

    /**
     * Forwards the chosen city to the search fragment. If the tag lookup fails, the city is
     * dropped.
     */
    @Override
    public void onLookupCity(City city) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment frag = fm.findFragmentByTag(HotelSearchFragment.class.getSimpleName());
        if (frag instanceof HotelSearchFragment) {
            ((HotelSearchFragment) frag).onLookupCity(city);
        }
    }

    @Override
    public void onLookupPlace(Place place) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment frag = fm.findFragmentByTag(HotelSearchFragment.class.getSimpleName());
        if (frag instanceof HotelSearchFragment) {
            ((HotelSearchFragment) frag).onLookupPlace(place);
        }
    }

    @Override
    public void onBackPressed() {
        // close tutorial if it's open
        Fragment fragment = this.getSupportFragmentManager().findFragmentById(R.id.tutorial);
        // A tutorial sits in its own container. While one is present, back triggers its close
        // button behaviour instead of leaving the activity.
        if (fragment != null && fragment instanceof TutorialFragment) {
            ((TutorialFragment)fragment).applyCloseButton();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void checkPermissionActivity(String permission, final BaseActivity.OnPermissionRequestedListener listener) {
        // Wraps the fragment's listener so the result of the base permission check reaches it
        // unchanged.
        checkPermission(permission, new BaseActivity.OnPermissionRequestedListener(){
            @Override
            public void permissionCallback(int permission_result) {
                listener.permissionCallback(permission_result);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the fragment's settings request code shows a toast. Every other result goes only to
        // super.
        switch (requestCode) {
            case HotelSearchFragment.REQUEST_PERMISSION_SETTING:
            {
                // permissions changed
                Toast.makeText(this, "permissions changed!", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.hotel_search, menu);
        // The menu returned by super also decides whether the menu is displayed.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // First call super
        if (!super.onOptionsItemSelected(item)) {
            // Reached only when super did not handle the item.
            int id = item.getItemId();

            switch (id) {
                // Shows the quick tips dialog under the tag "QuickTips" and consumes the click.
                // Any other id returns false.
                case R.id.action_tutorial: {
                    GTQuickTipsDialogFragment dlg = GTQuickTipsDialogFragment.newInstance();
                    dlg.show(getSupportFragmentManager(), "QuickTips");
                    return true;
                }
            }
            return false;
        }
        // Super already handled the item.
        return true;
    }

    /**
     * This and the following call* methods expose the activity's helpers to the fragment by plain
     * delegation.
     */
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
    public void callShowFakeSearchDialog(String message, int loadingTime, int callback) {
        showFakeSearchDialog(message, loadingTime, callback);
    }

    @Override
    public void callShowToast(int resourceIdentifier) {
        // Resolves the string resource to text before passing it to showToast.
        showToast(getString(resourceIdentifier));
    }

    @Override
    public void callRequestHotelsFromAPI(HotelsRequest request, boolean firstRequest, double minRadius, City city) {
    }

    @Override
    public void callShowProgressDialog(int resourceIdentifier, boolean indeterminate) {
        showProgressDialog(resourceIdentifier, indeterminate);
    }

    @Override
    public void callShowErrorDialog(int errorCode) {
        showErrorDialog(errorCode);
    }

    @Override
    public void onRadiusSelected(City city, double minRadius, double maxRadius) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment frag = fm.findFragmentByTag(HotelSearchFragment.class.getSimpleName());
        if (frag instanceof HotelSearchFragment) {
            ((HotelSearchFragment) frag).radiusSelected(city, minRadius, maxRadius);
        }
    }

    @Override
    public void onChooseDatePicker(int day, int month, int year, int hour, int minute, boolean wholeMonth) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment frag = fm.findFragmentByTag(HotelSearchFragment.class.getSimpleName());
        if (frag instanceof HotelSearchFragment) {
            ((HotelSearchFragment) frag).chooseDatePicker(day, month, year, hour, minute, wholeMonth);
        }

    }

    @Override
    public void removeResultListener(int dialogId) {

    }

    @Override
    public void onQuickTipsActivated(boolean value) {
        // Writes the same flag to both quick tip settings, then asks the fragment to show its
        // quick tips.
        SettingsManager.setAppsetting(this, "com.valrenex.geniustravel.SHOW_BUDGETSLIDER_QUICKTIPS", value);
        SettingsManager.setAppsetting(this, "com.valrenex.geniustravel.SHOW_RADIUS_QUICKTIPS", value);
        FragmentManager fm = getSupportFragmentManager();
        Fragment frag = fm.findFragmentByTag(HotelSearchFragment.class.getSimpleName());
        if (frag instanceof HotelSearchFragment) {
            ((HotelSearchFragment) frag).showQuickTips();
        }
    }

    @Override
    public void dismissTutorialFragment() {
        FragmentManager mngr = getSupportFragmentManager();
        Fragment fragment = mngr.findFragmentById(R.id.tutorial);
        if (fragment != null) {
            // Removes whatever fragment occupies the tutorial container. When it is empty, nothing
            // happens.
            mngr.beginTransaction().remove(fragment).commit();
        }
    }

}
