/*
 * Shows flight destinations with a price, using a holder class for each of two row layouts.
 * getView inflates the layout for the row's view type, stores its holder in the tag and then binds
 * by the same type. Special rows show the city and country, a network image loaded from the first
 * image path, and a flag whose resource id comes from the Flights object. Prices are formatted
 * through the shared GTLocaleManager.
 */
package com.valrenex.geniustravel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.valrenex.geniustravel.R;
import com.valrenex.geniustravel.app.AppConstants;
import com.valrenex.geniustravel.manager.GTLocaleManager;
import com.valrenex.geniustravel.model.flights.Flights;
import com.valrenex.library.customviews.NetworkImageView;
import com.valrenex.library.customviews.TextView;

import java.util.ArrayList;

public class FlightSearchResultAdapter extends BaseAdapter {

	private static final int NUMBER_OF_SPECIAL_VIEWS = 3;
	private static final int NUMBER_OF_VIEWS = 2;

	private ArrayList<Flights> flightList;
	private final LayoutInflater layoutInflater;
	private final GTLocaleManager gtLocaleMngr;
	private final Context mContext;

	public FlightSearchResultAdapter(Context context, ArrayList<Flights> aList) {
		mContext = context;
		flightList = aList;
		gtLocaleMngr = GTLocaleManager.getInstance();
		layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return flightList.size();
	}

	@Override
	public Flights getItem(int position) {
		return flightList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Every position reports the special type, so every row uses the special layout.
		return AppConstants.ITEM_SPECIAL;
	}		
	
	@Override
	public int getViewTypeCount() {
		return NUMBER_OF_VIEWS;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object hole = null;
		// Holders are built only for new views; a recycled view brings its holder in its tag.
		if (convertView == null) {
			int type = getItemViewType(position);
			switch (type) {
			case AppConstants.ITEM_NORMAL:
				convertView = layoutInflater.inflate(R.layout.item_flight_destination, parent, false);
				ViewNormalHole normalHole = new ViewNormalHole();
				normalHole.tvName = (TextView) convertView.findViewById(R.id.tvFlightDestinationCity);
				normalHole.tvPrice = (TextView) convertView.findViewById(R.id.tvFlightDestinationPrice);
				convertView.setTag(normalHole);
				hole = normalHole;
				break;
				
			case AppConstants.ITEM_SPECIAL:
				ViewSpecialHole specialHole = new ViewSpecialHole();
				convertView = layoutInflater.inflate(R.layout.item_special_flight_destination, parent, false);
				specialHole.tvCity = (TextView) convertView.findViewById(R.id.tvFlightSpecialCity);
				specialHole.tvCountry = (TextView) convertView.findViewById(R.id.tvFlightSpecialCountry);
				specialHole.tvPrice = (TextView) convertView.findViewById(R.id.tvFlightSpecialPrice);
				specialHole.ivCity = (NetworkImageView) convertView.findViewById(R.id.ivFlightSpecialImage);
				specialHole.ivFlag = (ImageView) convertView.findViewById(R.id.ivFlightSpecialFlag);
				convertView.setTag(specialHole);
				hole = specialHole;
			}
		} else {
			hole = convertView.getTag();
		}

		Flights flight = flightList.get(position);
		
		switch (getItemViewType(position)) {
		case AppConstants.ITEM_NORMAL:
			ViewNormalHole holeNormal = (ViewNormalHole) hole;
			holeNormal.tvName.setText(flight.getName());
			holeNormal.tvPrice.setText(getCurrencyAsNumber(flight.getPrice()));
			break;
			
		case AppConstants.ITEM_SPECIAL:
			ViewSpecialHole viewSpecialHole = (ViewSpecialHole) hole;
			
			String cityname = flight.getName();
			String countryName = "";
			// The country is added only for a nonzero type id: a name of Paris with country France
			// gives Paris, in the city view and France in the country view, while an empty country
			// adds no comma.
			if(flight.getTypeId() != 0){
				cityname += (TextUtils.isEmpty(flight.getCountry())?"":", ");
				countryName = flight.getCountry();
			}
			viewSpecialHole.tvCity.setText(cityname);
			viewSpecialHole.tvCountry.setText(countryName);
			viewSpecialHole.tvPrice.setText(getCurrencyAsNumber(flight.getPrice()));
			// Only the first image path is used, prefixed with a fixed host; otherwise the bitmap
			// is cleared so that a recycled row doesn't keep the previous image.
			if(flight.getImageUrls()!=null && flight.getImageUrls().size() > 0){
				viewSpecialHole.ivCity.loadImage(mContext, "http://images.example:81"+flight.getImageUrls().get(0));
			}else{
				viewSpecialHole.ivCity.setImageBitmap(null);
			}
			
			// The flag is looked up only when a country is shown, and any exception from the
			// lookup leaves the id at 0, which clears the flag.
			int imageFlagResId = 0;
			if (TextUtils.isEmpty(countryName)) {
			}else{
				try {
					imageFlagResId = flight.getCountryFlagResourceId();
				} catch (Exception e) {
				}
			}
			
			if(imageFlagResId > 0){
				viewSpecialHole.ivFlag.setImageResource(imageFlagResId);
			}else{
				viewSpecialHole.ivFlag.setImageDrawable(null);
			}
			
			break;
		}
		return convertView;
	}

	/**
	 * Formats the amount with the number currency format of the locale manager.
	 */
	private String getCurrencyAsNumber(double priceInCent) {
		return gtLocaleMngr.getFormattedCurrency(GTLocaleManager.CURRENCY_FORMAT_NUMBER, priceInCent);
	}

	static class ViewNormalHole {
		public TextView tvName;
		public TextView tvPrice;
	}

	static class ViewSpecialHole {
		public TextView tvCity;
		public TextView tvCountry;
		public TextView tvPrice;
		public NetworkImageView ivCity;
		public ImageView ivFlag;
	}
}
