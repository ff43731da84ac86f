/*
 * Acts as the home screen: three entries open the flight, hotel and car hire searches, a button
 * opens travel tips, and a pager shows featured travel tips. onCreate clears a set of stored
 * settings on a fresh start, styles the pager, registers for featured item callbacks and starts
 * the request, keeping the returned cache key. The success callback fills the adapter and
 * indicator and then applies any page position restored from saved state, while onDestroy cancels
 * the request by that key and unregisters. mCurrentItem carries the restored position across the
 * asynchronous load.
 */
package com.valrenex.geniustravel.ui.activity.home;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.transition.Explode;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.valrenex.geniustravel.R;
import com.valrenex.geniustravel.adapter.TravelTipsPagerAdapter;
import com.valrenex.geniustravel.api.APIController;
import com.valrenex.geniustravel.api.FeaturedItemsListener;
import com.valrenex.geniustravel.manager.GTLocaleManager;
import com.valrenex.geniustravel.manager.SettingsManager;
import com.valrenex.geniustravel.model.travelTips.TravelTipItem;
import com.valrenex.geniustravel.network.request.FeaturedItemsRequest;
import com.valrenex.geniustravel.ui.activity.BaseActivity;
import com.valrenex.geniustravel.ui.activity.carhire.CarHireSearchActivity;
import com.valrenex.geniustravel.ui.activity.flight.FlightSearchActivity;
import com.valrenex.geniustravel.ui.activity.hotel.HotelSearchActivity;
import com.valrenex.geniustravel.ui.activity.travelTips.CityActivity;
import com.valrenex.geniustravel.ui.activity.travelTips.TravelTipsActivity;
import com.valrenex.geniustravel.ui.view.VizzehViewPageIndicator;
import com.valrenex.library.customviews.Button;

import java.util.ArrayList;

public class MainActivity extends BaseActivity implements View.OnClickListener,FeaturedItemsListener,TravelTipsPagerAdapter.OnViewFeaturedItemPagerClicked {

    private static final String CURRENT_ITEM_POSITION = "CurrentItemPosition";
    private static final String TAG = MainActivity.class.getCanonicalName();
    private Button mTravelTipsBtn;
    private ViewPager mTraveltipPager;
    private VizzehViewPageIndicator mViewPageIndicator;
    private final GTLocaleManager gtLocaleMngr = GTLocaleManager.getInstance();
    private TravelTipsPagerAdapter mAdapter;
    private ArrayList<TravelTipItem> mFeaturedItems;
    /**
     * -1 means no position is waiting; a value of 0 or more is a page to select once the featured
     * items arrive.
     */
    private int mCurrentItem = -1;
    private FeaturedItemsRequest mFeaturedItemsRequest;
    /**
     * Key returned when the request starts; onDestroy uses it to cancel that same request.
     */
    private String mCacheKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setExitTransition(new Explode());
        }
        // Only on a fresh start are the stored side menu, location and slider hint settings
        // removed; recreation after a configuration change keeps them.
        if (savedInstanceState == null) {
            SettingsManager.removeAppsetting(this, "com.valrenex.geniustravel.APPSETTINGS_SIDE_MENU");
            SettingsManager.removeAppsetting(this, "com.valrenex.geniustravel.APPSETTINGS_HOTEL_LOCATION");
            SettingsManager.removeAppsetting(this, "com.valrenex.geniustravel.APPSETTINGS_CARSHIRE_LOCATION");

            SettingsManager.removeAppsetting(this, "com.valrenex.geniustravel.SHOW_FLIGHT_SLIDER_HINT");
            SettingsManager.removeAppsetting(this, "com.valrenex.geniustravel.SHOW_HOTEL_SLIDER_HINT");
            SettingsManager.removeAppsetting(this, "com.valrenex.geniustravel.SHOW_HOTEL_STARS_SLIDER_HINT");
            SettingsManager.removeAppsetting(this, "com.valrenex.geniustravel.SHOW_CARHIRE_SLIDER_HINT");
        }

        mTravelTipsBtn = (Button) findViewById(R.id.btnShowTravelTips);

        mTravelTipsBtn.setOnClickListener(this);

        findViewById(R.id.llGeniusCarHire).setOnClickListener(this);
        findViewById(R.id.llGeniusHotel).setOnClickListener(this);
        findViewById(R.id.llGeniusFlight).setOnClickListener(this);

        mAdapter = new TravelTipsPagerAdapter(getSupportFragmentManager(),this,this);
        mTraveltipPager = (ViewPager) findViewById(R.id.vpTravelTips);
        mViewPageIndicator = (VizzehViewPageIndicator) findViewById(R.id.viewPageIndicator);

        if(mTraveltipPager != null){
            // Keeps three pages on each side of the current one alive, so nearby tips are not
            // rebuilt while swiping.
            mTraveltipPager.setOffscreenPageLimit(3);
            mTraveltipPager.setClipToPadding(false);
            // With clipToPadding off, pages draw into the padding so neighbours peek in at the
            // edges, and the negative margin pulls pages closer. Example at density 2.0: 25dp
            // gives 50px side padding, 20dp gives 40px, and -15dp gives a -30px margin.
            int paddingHor = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25,
                    getResources().getDisplayMetrics());
            int paddingVer = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                    getResources().getDisplayMetrics());
            mTraveltipPager.setPadding(paddingHor, paddingVer, paddingHor, paddingVer);
            float px = -TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15,
                    getResources().getDisplayMetrics());
            mTraveltipPager.setPageMargin((int) px);
            mTraveltipPager.setAdapter(mAdapter);
            mViewPageIndicator.setViewpager(mTraveltipPager);
            
            // The restored page cannot be selected yet because the adapter is still empty, so it
            // is held in mCurrentItem; the default 0 applies only when the key is absent.
            if(savedInstanceState != null)
                mCurrentItem = savedInstanceState.getInt(CURRENT_ITEM_POSITION, 0);
        }

        Drawable myIcon = getResources().getDrawable(R.drawable.ico_form_budget);
        int colorForBudgetIcon = getResources().getColor(R.color.madison);
        // SRC_ATOP paints the madison colour over the icon's opaque pixels, keeping its shape.
        myIcon.setColorFilter(colorForBudgetIcon, PorterDuff.Mode.SRC_ATOP);
        ImageView ivBudgetIcon = (ImageView)findViewById(R.id.ivBudgetIcon);
        ivBudgetIcon.setImageDrawable(myIcon);

        // The listener is registered before the request starts so the response reaches this
        // activity.
        APIController.getInstance().addFeaturedItemsListener(this);

        mFeaturedItemsRequest = new FeaturedItemsRequest(gtLocaleMngr.getGTLanguageName());
        mCacheKey = APIController.getInstance().requestFeaturedItemsFromAPI(mFeaturedItemsRequest);
    }

    @Override
    public String getTrackingPageName() {
        return "ServiceSelect";
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The current page is saved so it can be restored after recreation; a page still waiting
        // for the featured items is saved as it is.
        outState.putInt(CURRENT_ITEM_POSITION, mCurrentItem >= 0 ? mCurrentItem : mTraveltipPager.getCurrentItem());
    }

    @Override
    public void onClick(View v) {
        // The target screen depends on which view was clicked.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.llGeniusFlight:

                intent = new Intent(this, FlightSearchActivity.class);
                break;
            case R.id.llGeniusHotel:

                intent = new Intent(this, HotelSearchActivity.class);
                break;
            case R.id.llGeniusCarHire:

                intent = new Intent(this, CarHireSearchActivity.class);
                break;
            case R.id.btnShowTravelTips:
                intent = new Intent(this, TravelTipsActivity.class);
                break;
        }

        startActivity(intent);
    }


    /**
     * Pushes the loaded items into the adapter and refreshes the indicator, then jumps without
     * animation to a pending restored page and resets mCurrentItem to -1 so later loads leave the
     * pager where the user put it.
     */
    private void initViewPager()
    {
        mAdapter.updateData(mFeaturedItems);
        mViewPageIndicator.notifyDataChanged();
        if(mCurrentItem >= 0){
            mTraveltipPager.setCurrentItem(mCurrentItem, false);
            mCurrentItem = -1;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the request started in onCreate, identified by its class and cache key, then
        // unregisters the listener.
        APIController.getInstance().cancelRequest(FeaturedItemsRequest.class, mCacheKey);
        APIController.getInstance().removeFeaturedItemsListener(this);
    }

    @Override
    public void onRequestFeaturedItemsFailure(Exception error) {
        // A failure is only logged; the pager stays empty and any pending position stays in
        // mCurrentItem.
        Log.w(TAG,""+error);
    }

    @Override
    public void onRequestFeaturedItemsSuccess(ArrayList<TravelTipItem> travelTipItems) {
        Log.w(TAG,""+travelTipItems);

        // An empty list shows a toast but still goes on to update the adapter, so the pager shows
        // no tips.
        if(travelTipItems.size() == 0)
        {
            Toast.makeText(this,"your language is not supported",Toast.LENGTH_LONG).show();
        }
        mFeaturedItems = travelTipItems;
        initViewPager();
    }

    @Override
    public void featuredItemClicked(String cityPath, View view) {
        Intent intent = new Intent(this, CityActivity.class);
        intent.putExtra("EXTRA_CITY_URL", cityPath);
        // REORDER_TO_FRONT brings an existing CityActivity in the task forward instead of starting
        // another, and SINGLE_TOP delivers the intent to onNewIntent when it is already on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT|Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }
}
