/*
 * Supplies the rows of a menu list built from the menu_title string array, where each position
 * maps to one of seven view types with its own row layout. Title rows show the upper-cased title.
 * The currency row shows the name of the currency GTLocaleManager currently holds, found through
 * the parallel currency and currency_name arrays. The currency and info rows attach the caller's
 * click listener to their button. Layouts are inflated only when no recycled view is passed, and a
 * ViewHolder stored as the view's tag keeps the found text views.
 */
package com.valrenex.geniustravel.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valrenex.geniustravel.R;
import com.valrenex.geniustravel.app.AppConstants;
import com.valrenex.geniustravel.manager.GTLocaleManager;
import com.valrenex.library.customviews.TextView;

import java.util.Arrays;
import java.util.List;

public class MenuAdapter extends BaseAdapter {
    
    /**
     * Seven types, matching the ViewCode values 0 to 6; BaseAdapter requires getItemViewType to
     * stay below this count.
     */
    private static final int NUMBER_OF_VIEWS = 7;
    
    private final Context mContext;
    private final List<String> mCurrencyCodes; 
    private String [] mMenuTitle;
    private final String[] mCurrencyNames;
    private final LayoutInflater layoutInflater;
    /**
     * The same listener is set on both the info button and the currency button.
     */
    private final View.OnClickListener mOnClickListener;
	
    public MenuAdapter(Context context, View.OnClickListener onClickListener) {
        mContext = context;
        mOnClickListener = onClickListener;
        layoutInflater = (LayoutInflater) mContext.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
        Resources res = mContext.getResources();
        mMenuTitle = res.getStringArray(R.array.menu_title);
        // Wrapped as a List so indexOf can give a code's position, and that position is then used
        // in mCurrencyNames, so both arrays must list currencies in the same order.
        mCurrencyCodes = Arrays.asList(res.getStringArray(R.array.currency));
        mCurrencyNames = res.getStringArray(R.array.currency_name);
    }
    
    @Override
    public int getCount() {
        // Row count equals the number of menu titles, so an AppConstants menu position gets its
        // own row type only if it is a valid index into that array.
        return mMenuTitle.length;
    }
    
	@Override
	public String getItem(int position) {
		// toUpperCase without a Locale upper-cases by the device's default locale.
		return mMenuTitle[position].toUpperCase();
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
    @Override
    public int getViewTypeCount() {
        return NUMBER_OF_VIEWS;
    }

    @Override
    public int getItemViewType(int position) {
        int posType = 0;
        // Positions are matched against the AppConstants menu positions; any other position gets
        // the general type 0.
        switch (position) {
            case AppConstants.GENIUS_FLIGHT:
                posType = ViewCode.TYPE_TITLE_FLIGHT;
                break;
            case AppConstants.GENIUS_HOTELS:
                posType = ViewCode.TYPE_TITLE_HOTELS;
                break;
            case AppConstants.GENIUS_CARHIRE:
                posType = ViewCode.TYPE_TITLE_CARS;
                break;
            case AppConstants.GENIUS_TRAVEL_TIPS:
                posType = ViewCode.TYPE_TITLE_TRAVEL_TIP;
                break;
            case AppConstants.CURRENCY:
                posType = ViewCode.TYPE_CURRENCY;
                break;
            case AppConstants.GENIUS_INFO:
                posType = ViewCode.TYPE_GENIUS_INFO;
                break;
            default:
                posType = ViewCode.TYPE_TITLE_GENERAL;
                break;
        }
        return posType;
    }

    static class ViewHolder {
		public TextView tvTitle;
		public TextView tvMenuPullDown;
	}
	
    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // The type is worked out once and chooses both the layout to inflate and how the row is
        // filled.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case ViewCode.TYPE_GENIUS_INFO:
                if (v == null) {
                    v = layoutInflater.inflate(R.layout.item_menu_genius_info, parent, false);
                    ViewHolder holder = new ViewHolder();
                    holder.tvMenuPullDown = (TextView) v.findViewById(R.id.tvMenuGeniusInfo);
                    v.setTag(holder);
                }
                // The button is looked up and given the listener on every bind, whether the row
                // was just inflated or recycled.
                View mBtnGeniusInfo = v.findViewById(R.id.btnGeniusInfo);
                mBtnGeniusInfo.setOnClickListener(mOnClickListener);
                break;     
            case ViewCode.TYPE_TITLE_FLIGHT:
                // The four title branches follow one pattern and differ only in the layout
                // inflated; each reads the same tvItemMenu id.
                ViewHolder holder;
                if (v == null) {
                    v = layoutInflater.inflate(R.layout.item_menu_channel_flight, parent, false);
                    holder = new ViewHolder();
                    holder.tvTitle = (TextView) v.findViewById(R.id.tvItemMenu);
                    v.setTag(holder);
                }else{
                    holder = (ViewHolder) v.getTag();
                }
                holder.tvTitle.setText(getItem(position));
                break;
            case ViewCode.TYPE_TITLE_HOTELS:
                ViewHolder holder1;
                if (v == null) {
                    v = layoutInflater.inflate(R.layout.item_menu_channel_hotels, parent, false);
                    holder1 = new ViewHolder();
                    holder1.tvTitle = (TextView) v.findViewById(R.id.tvItemMenu);
                    v.setTag(holder1);
                }else{
                    holder1 = (ViewHolder) v.getTag();
                }
                holder1.tvTitle.setText(getItem(position));
                break;
            case ViewCode.TYPE_TITLE_CARS:
                ViewHolder holder2;
                if (v == null) {
                    v = layoutInflater.inflate(R.layout.item_menu_channel_cars, parent, false);
                    holder2 = new ViewHolder();
                    holder2.tvTitle = (TextView) v.findViewById(R.id.tvItemMenu);
                    v.setTag(holder2);
                }else{
                    holder2 = (ViewHolder) v.getTag();
                }
                holder2.tvTitle.setText(getItem(position));
                break;
            case ViewCode.TYPE_TITLE_TRAVEL_TIP:
                ViewHolder holder3;
                if (v == null) {
                    v = layoutInflater.inflate(R.layout.item_menu_channel_travel_tips, parent, false);
                    holder3 = new ViewHolder();
                    holder3.tvTitle = (TextView) v.findViewById(R.id.tvItemMenu);
                    v.setTag(holder3);
                }else{
                    holder3 = (ViewHolder) v.getTag();
                }
                holder3.tvTitle.setText(getItem(position));
                break;
            case ViewCode.TYPE_CURRENCY: 
                ViewHolder holder4;
                if (v == null) {
                    v = layoutInflater.inflate(R.layout.item_menu_currency, parent, false);
                    holder4 = new ViewHolder();
                    holder4.tvMenuPullDown = (TextView) v.findViewById(R.id.tvMenuCurrency);
                    v.setTag(holder4);
                }else{
                    holder4 = (ViewHolder) v.getTag();
                }
                View mBtnCurrency = v.findViewById(R.id.btnCurrency);
                mBtnCurrency.setOnClickListener(mOnClickListener);
                // Example: if the current code is the third entry of the currency array, indexOf
                // gives 2 and the third name of currency_name is shown; a code not in the array
                // gives -1, and indexing with it throws ArrayIndexOutOfBoundsException.
                GTLocaleManager.GTCurrency gtcurrency = GTLocaleManager.getInstance().getGTCurrency();
                holder4.tvMenuPullDown.setText(mCurrencyNames[mCurrencyCodes.indexOf(gtcurrency.getCurrencyCode())]);         
                break;
            default:
                // Every type except TYPE_TITLE_GENERAL has its own case, so only that type reaches
                // here; it is logged and the view is returned as it was passed in.
                Log.e(MenuAdapter.class.toString(), "Unhandled viewType");
                break;
        }

        return v;
	}
	
	/**
	 * View type codes with distinct values 0 to 6, so each fits under getViewTypeCount; adding a
	 * code needs NUMBER_OF_VIEWS raised to match.
	 */
	public class ViewCode {
	    private static final int TYPE_TITLE_FLIGHT = 2;
	    private static final int TYPE_TITLE_HOTELS = 3;
	    private static final int TYPE_TITLE_CARS = 4;
	    private static final int TYPE_TITLE_GENERAL= 0;
	    private static final int TYPE_CURRENCY = 1;
	    private static final int TYPE_GENIUS_INFO = 5;
	    private static final int TYPE_TITLE_TRAVEL_TIP = 6;
	}
	
}
