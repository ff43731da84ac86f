/*
 * Base screen for activities that share a toolbar, a navigation drawer and a content container.
 * onCreate inflates the subclass layout from getMainView() beneath anything else in the container
 * and wires up the drawer. Drawer and info-menu choices are run 200 ms later, either by opening
 * another activity or by replacing the container with a fragment. The saved drawer list state is
 * written on pause and read back on resume under one shared settings key. On each resume, until it
 * has run once, a 15-second rating prompt is scheduled, and a STOP_RATING_INTENT broadcast can
 * cancel it.
 */
package com.valrenex.geniustravel.ui.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrenex.geniustravel.R;
import com.valrenex.geniustravel.app.AppConstants;
import com.valrenex.geniustravel.app.GTApplication;
import com.valrenex.geniustravel.manager.GTLocaleManager;
import com.valrenex.geniustravel.manager.SettingsManager;
import com.valrenex.geniustravel.model.app.ListViewSaveState;
import com.valrenex.geniustravel.ui.activity.carhire.CarHireSearchActivity;
import com.valrenex.geniustravel.ui.activity.flight.FlightSearchActivity;
import com.valrenex.geniustravel.ui.activity.hotel.HotelSearchActivity;
import com.valrenex.geniustravel.ui.activity.travelTips.TravelTipsActivity;
import com.valrenex.geniustravel.ui.fragment.dialog.CurrencyDialogFragment;
import com.valrenex.geniustravel.ui.fragment.dialog.GeniusInfoDialogFragment;
import com.valrenex.geniustravel.ui.fragment.menu.NavigationDrawerFragment;
import com.valrenex.geniustravel.ui.fragment.menu.StaticWebFragment;
import com.valrenex.geniustravel.util.apprate.AppRate;

/**
 * Subclasses supply the content layout and the drawer entry to highlight; the drawer, currency and
 * info-dialog callbacks all route back to this class.
 */
public abstract class BaseActionBarActivity extends BaseActivity implements NavigationDrawerFragment.NavigationDrawerCallbacks, CurrencyDialogFragment.ChooseCurrencyListener, GeniusInfoDialogFragment.ChooseGeniusInfoListener, View.OnClickListener {

    private CharSequence mTitle;
    protected DrawerLayout drawerLayout;
    private NavigationDrawerFragment mNavigationDrawerFragment;
    private View mainView;

    /**
     * Layout resource id that onCreate inflates and places into the container.
     */
    public abstract int getMainView();
    /**
     * Drawer position that is highlighted again after restore and when back is pressed.
     */
    protected abstract int getSelectedItem();

    /**
     * Once this is true, onResume no longer schedules the task or registers the receiver, and
     * onPause no longer unregisters it, so registration and unregistration stay paired.
     */
    private boolean mAppRateRunned = false;

    /**
     * Shows the app rating dialog after a delay unless a STOP_RATING_INTENT broadcast cancels it.
     */

    public Handler handler = new Handler();
    /**
     * Unregisters the receiver before setting the flag's effect in onPause, so the receiver is
     * unregistered exactly once; unregistering a receiver that is not registered throws
     * IllegalArgumentException.
     */
    final Runnable appRateTask = new Runnable() {
        @Override
        public void run() {
            mAppRateRunned = true;
            unregisterReceiver(mStopRatingReceiver);
            initAppRate();
        }
    };
    /**
     * Cancels only the pending task; the receiver itself stays registered until onPause.
     */
    private BroadcastReceiver mStopRatingReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("STOP_RATING_INTENT")) {
                handler.removeCallbacks(appRateTask);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        Toolbar toolbar = (Toolbar) findViewById(R.id.bat_customCenterTitleBar);
        setSupportActionBar(toolbar);

        if ("release".equalsIgnoreCase("debug") || !"production".equalsIgnoreCase("production")) {
            TextView env = (TextView) findViewById(R.id.tvEnvironment);
            if (env != null) {
                env.setText("production");
            }
        }

        this.drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mNavigationDrawerFragment = (NavigationDrawerFragment) getFragmentManager().findFragmentById(R.id.navigation_drawer);

        int mainViewLayoutId = getMainView();

        // Inflated with no parent, so the root's layout attributes are dropped, and
        // FrameLayout.addView gives it match-parent size on both axes.
        mainView = getLayoutInflater().inflate(mainViewLayoutId, null, false);

        FrameLayout container = (FrameLayout) findViewById(R.id.container);
        // Index 0 keeps the main view beneath fragments later put into the same container; replace
        // only swaps fragments, so this view stays in place.
        container.addView(mainView,0);

        ImageView homeButton = (ImageView) findViewById(R.id.btnHome);
        homeButton.setOnClickListener(this);
        getSupportActionBar().setHomeButtonEnabled(false);

        // Clears the custom title view, and the title on the action bar itself stays empty.
        setTitle(null);
        // Needs drawerLayout to have been looked up first.
        mNavigationDrawerFragment.setUp(R.id.navigation_drawer, drawerLayout);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drops any pending prompt, so each resume restarts the full 15-second wait.
        handler.removeCallbacks(appRateTask);
        if (!mAppRateRunned) {
            unregisterReceiver(mStopRatingReceiver);
        }
        // Written under one shared key, so the drawer list position carries over between every
        // activity that extends this class.
        saveNavigationDrawerListView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!mAppRateRunned) {
            // The prompt appears 15000 ms after resume, unless a pause or a broadcast cancels it
            // first.
            handler.postDelayed(appRateTask, 15000);
            IntentFilter filter = new IntentFilter("STOP_RATING_INTENT");
            registerReceiver(mStopRatingReceiver, filter);
        }
        restoreNavigationDrawerListView();
    }

    private void saveNavigationDrawerListView() {
        if (mNavigationDrawerFragment != null) {
            ListViewSaveState state = new ListViewSaveState();
            mNavigationDrawerFragment.onSaveListViewState(state);
            SettingsManager.setAppsetting(GTApplication.getAppContext(),
                    "com.valrenex.geniustravel.APPSETTINGS_SIDE_MENU", state);
        }
    }

    private void restoreNavigationDrawerListView() {
        if (mNavigationDrawerFragment != null) {
            ListViewSaveState state = SettingsManager.getAppsettingObject(
                    GTApplication.getAppContext(), ListViewSaveState.class,
                    "com.valrenex.geniustravel.APPSETTINGS_SIDE_MENU");
            if (state != null) {
                mNavigationDrawerFragment.onRestoreListViewState(state);
            }

            // Runs even when nothing was saved, so the subclass's entry is always the one
            // highlighted.
            mNavigationDrawerFragment.setSelectedItem(getSelectedItem());
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitle = title;
        if (findViewById(R.id.tvCustomTitle) != null) {
            ((com.valrenex.library.customviews.TextView) findViewById(R.id.tvCustomTitle)).setText(mTitle);
        } else {
            // Without the custom title view, no title is kept.
            mTitle = null;
        }
        // Passing null keeps the built-in action bar title empty; only the custom view shows text.
        super.setTitle(null);
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getString(titleId));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;

        // The superclass gets the first chance; the home item toggles the drawer, and other items
        // return false.
        if (!super.onOptionsItemSelected(item)) {

            int id = item.getItemId();

            switch (id) {
                case android.R.id.home:
                    if (this.mNavigationDrawerFragment != null) {
                        if (this.mNavigationDrawerFragment.isDrawerOpen()) {
                            this.mNavigationDrawerFragment.closeMenu();
                        } else {
                            this.mNavigationDrawerFragment.openMenu();
                        }
                    }
                    break;
                default:
                    handled = false;
                    break;
            }
        }

        return handled;
    }

    @Override
    public void onNavigationDrawerItemSelected(int item) {
        // open the screen for the selected menu entry
        Fragment fragment = null;
        Intent intent = null;

        mNavigationDrawerFragment.closeMenu();

        // Only the four search screens produce an intent; currency, info and unknown items leave
        // both values null, so startSelectedItem then does nothing.
        switch (item){
            case AppConstants.GENIUS_FLIGHT:
                intent = new Intent(this, FlightSearchActivity.class);
                break;
            case AppConstants.GENIUS_HOTELS:
                intent = new Intent(this, HotelSearchActivity.class);
                break;
            case AppConstants.GENIUS_CARHIRE:
                intent = new Intent(this, CarHireSearchActivity.class);
                break;
            case AppConstants.GENIUS_TRAVEL_TIPS:
                intent = new Intent(this, TravelTipsActivity.class);
                break;
            case AppConstants.CURRENCY:
            case AppConstants.GENIUS_INFO:
                Log.d(BaseActionBarActivity.class.toString(), "HIER");
                break;
        }
        startSelectedItem(fragment, intent, 0);
    }

    /**
     * A fragment takes precedence over an intent; the title argument is not read here.
     */
    private void startSelectedItem(final Fragment fragment,final Intent intent, final int title) {
        Handler mHandler = new Handler();

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (fragment != null) {
                    FragmentManager fragmentManager = getFragmentManager();
                    fragmentManager.beginTransaction().replace(R.id.container, fragment).commit();
                } else if (intent != null) {
                    // Removes a visible fragment from the container before leaving, so returning
                    // to this activity shows the main view again.
                    fragmentRemoved();
                    // These flags bring an existing instance of the target activity to the front
                    // instead of stacking a new copy.
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                }
            }
        },200);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btnHome:
                if (this.mNavigationDrawerFragment != null) {
                    if (this.mNavigationDrawerFragment.isDrawerOpen()) {
                        this.mNavigationDrawerFragment.closeMenu();
                    } else {
                        this.mNavigationDrawerFragment.openMenu();
                    }
                }
                break;
        }
    }

    @Override
    public void onChooseCurrency(GTLocaleManager.GTCurrency currency) {
        GTLocaleManager.getInstance().setGTCurrency(currency);
        // Refreshes the drawer's currency display, then announces the change through an in-process
        // local broadcast.
        mNavigationDrawerFragment.updateCurrency();
        mNavigationDrawerFragment.closeMenu();

        Intent intent = new Intent("BROADCAST_CURRENCY_CHANGED");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void initAppRate() {
        View customTitle = getLayoutInflater().inflate(R.layout.dialog_rating_custom_title, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomDialogTheme);
        builder.setCustomTitle(customTitle);
        // The rating helper gets the styled dialog builder, a minimum of 5 launches and 2 days,
        // and false for the has-crashed option.
        new AppRate(this)
                .setCustomDialog(builder)
                .setMinLaunchesUntilPrompt(5)
                .setMinDaysUntilPrompt(2)
                .setShowIfAppHasCrashed(false)
                .init();
    }

    @Override
    public void onChooseGeniusInfo(int value) {
        // update the main content by replacing fragments
        Fragment fragment = null;
        Intent intent = null;
        int title = 0;

        mNavigationDrawerFragment.closeMenu();

        // Each known value builds a StaticWebFragment from the value and the current drawer entry;
        // an unknown value leaves fragment null, so startSelectedItem does nothing.
        switch (value){
            case AppConstants.GENIUS_INFO_MY_BOOKING:
                title = R.string.my_booking;
                fragment =  StaticWebFragment.newInstance(value, getSelectedItem());
                break;
            case AppConstants.GENIUS_INFO_PRIVACY_COOKIES:
                title = R.string.privacy_cookies;
                fragment =  StaticWebFragment.newInstance(value, getSelectedItem());
                break;
            case AppConstants.GENIUS_INFO_WHO_WE_ARE:
                title = R.string.who_we_are;
                fragment =  StaticWebFragment.newInstance(value, getSelectedItem());
                break;
            case AppConstants.GENIUS_INFO_TERMS_CONDITIONS:
                title = R.string.terms_condition;
                fragment =  StaticWebFragment.newInstance(value, getSelectedItem());
                break;
            case AppConstants.GENIUS_INFO_CONTACT:
                title = R.string.contact;
                fragment =  StaticWebFragment.newInstance(value, getSelectedItem());
                break;
            default:
                Log.e(BaseActionBarActivity.class.toString(), "Unhandled pulldown genius info value");
                break;
        }
        startSelectedItem(fragment, intent, title);
    }

    @Override
    public void onBackPressed() {
        // An open drawer is closed first; otherwise the highlight is reset and any visible
        // fragment is removed, and the activity is finished only when there was none.
        if(mNavigationDrawerFragment.isDrawerOpen()){
            mNavigationDrawerFragment.closeMenu();
        } else {

            if (mNavigationDrawerFragment != null){
                mNavigationDrawerFragment.setSelectedItem(getSelectedItem());
            }

            if(!fragmentRemoved()) {
                // otherwise, close activity
                super.onBackPressed();
            }

        }
    }

    /**
     * Returns true only when a visible fragment in the container was removed; the inflated main
     * view is not a fragment, so it is never removed here.
     */
    private boolean fragmentRemoved() {
        boolean ret;
        FragmentManager fragmentManager = getFragmentManager();

        Fragment frag = fragmentManager.findFragmentById(R.id.container);
        if (frag != null && frag.isVisible()) {
            fragmentManager.beginTransaction().remove(frag).commit();
            ret = true;
        } else {
            ret = false;
        }
        return ret;
    }

}
