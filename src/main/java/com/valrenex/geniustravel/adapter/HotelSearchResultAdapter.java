/*
 * Binds a list of Hotel objects to list rows, each showing the hotel's name, its formatted average
 * nightly price, its star rating and, in the image layout, the first image URL. getView picks a
 * layout with getItemViewType and inflates it only when the list passes no recycled view. It
 * caches the found child views in a holder stored as the view's tag, then fills that holder from
 * the hotel at the same position. The adapter reads the caller's list directly rather than a copy
 * of it.
 */
package com.valrenex.geniustravel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;

import com.valrenex.geniustravel.R;
import com.valrenex.geniustravel.app.AppConstants;
import com.valrenex.geniustravel.manager.GTLocaleManager;
import com.valrenex.geniustravel.model.hotels.Hotel;
import com.valrenex.library.bitmapworkers.ImageFetcher;
import com.valrenex.library.customviews.NetworkImageView;
import com.valrenex.library.customviews.TextView;

import java.util.ArrayList;

public class HotelSearchResultAdapter extends BaseAdapter {

	private static final int NUMBER_OF_SPECIAL_VIEWS = 3;  
	/**
	 * Count of row layouts the list keeps apart when recycling; BaseAdapter requires every value
	 * getItemViewType returns to lie between 0 and this count minus one.
	 */
	private static final int NUMBER_OF_VIEWS = 2;  
	private ArrayList<Hotel> hotelList;

	private GTLocaleManager gtLocaleManager;
	private Context mContext;
	private LayoutInflater layoutInflater;
	private ImageFetcher imageFetcher;
	
	public HotelSearchResultAdapter (Context context, ArrayList<Hotel> hotelList) {
		this.mContext = context;
		this.hotelList = hotelList;
		this.gtLocaleManager = GTLocaleManager.getInstance();
		this.imageFetcher = new ImageFetcher(mContext, 1024);
		layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return hotelList.size();
	}

	@Override
	public Object getItem(int position) {
		return hotelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are the positions themselves, so an id follows the position, not the hotel, if
		// the list order changes.
		return position;
	}
		
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewNormalHole holeNormal = null;
		ViewSpecialHole holeSpecial = null;
		
		// The list only passes a convertView built earlier by this method for the same view type,
		// so the else branch can cast its tag to the matching holder.
		if (convertView == null) {
            
			switch (getItemViewType(position)) {

	            case AppConstants.ITEM_NORMAL:
	            	holeNormal = new ViewNormalHole();
	            	v = layoutInflater.inflate(R.layout.item_hotel, parent, false);
	    			
	            	holeNormal.tvName = (TextView) v.findViewById(R.id.tvHotelName);
	            	holeNormal.tvPrice = (TextView) v.findViewById(R.id.tvHotelPrice);
	            	holeNormal.rbRating = (RatingBar) v.findViewById(R.id.rbHotel);

	            	v.setTag(holeNormal);
	                break;
	            case AppConstants.ITEM_SPECIAL:
	            	holeSpecial = new ViewSpecialHole();
	            	v = layoutInflater.inflate(R.layout.item_special_hotel, parent, false);
	    			
	            	holeSpecial.tvName = (TextView) v.findViewById(R.id.tvHotelSpecialName);
	            	holeSpecial.ivAvatar = (NetworkImageView) v.findViewById(R.id.ivHotelSpecialImage);
	            	holeSpecial.rbRating = (RatingBar) v.findViewById(R.id.rbHotelSpecial);
	            	holeSpecial.tvPrice = (TextView) v.findViewById(R.id.tvHotelSpecialPrice);
	            	
	            	v.setTag(holeSpecial);
	                break;
	        }

		}
		else{
			switch (getItemViewType(position)) {

	            case AppConstants.ITEM_NORMAL:
	            	holeNormal = (ViewNormalHole) v.getTag();
	            	break;
	            case AppConstants.ITEM_SPECIAL:
	            	holeSpecial = (ViewSpecialHole) v.getTag();
	            	break;
	        }
		}

		// The hotel is fetched only after one of the two holders has been set up, and the switch
		// below fills that same holder.
		Hotel hotel = hotelList.get(position);
		
		switch (getItemViewType(position)) {

            case AppConstants.ITEM_NORMAL:
            	holeNormal.tvName.setText(hotel.getName());
                // Formatted by the shared GTLocaleManager instance, so the currency setting active
                // at bind time decides the price text.
                holeNormal.tvPrice.setText(gtLocaleManager.getFormattedCurrency(GTLocaleManager.CURRENCY_FORMAT_NUMBER, hotel.getAveragePricePerNight()));
                // A zero or negative rating hides the bar so a recycled row shows no stars; a
                // rating of 4 makes the bar draw four stars.
                if(hotel.getStarRating() > 0)
                {
                	holeNormal.rbRating.setVisibility(View.VISIBLE);
                	holeNormal.rbRating.setNumStars(hotel.getStarRating());
                }
                else
                	holeNormal.rbRating.setVisibility(View.GONE);
                break;
            case AppConstants.ITEM_SPECIAL:

            	holeSpecial.tvName.setText(hotel.getName());
            	holeSpecial.tvPrice.setText(gtLocaleManager.getFormattedCurrency(GTLocaleManager.CURRENCY_FORMAT_NUMBER, hotel.getAveragePricePerNight()));
                if(hotel.getStarRating() > 0)
                {
                	holeSpecial.rbRating.setVisibility(View.VISIBLE);
                	holeSpecial.rbRating.setNumStars(hotel.getStarRating());
                }
                else
                	holeSpecial.rbRating.setVisibility(View.GONE);
                // Only the first URL is loaded; with an empty list the drawable is cleared so a
                // recycled row doesn't keep the previous hotel's picture.
                if(hotel.getImageUrls().size() > 0)
                	holeSpecial.ivAvatar.loadImage(mContext, hotel.getImageUrls().get(0));
                else
                	holeSpecial.ivAvatar.setImageDrawable(null);
                break;
        }
		
		return v;
	}
	
    @Override  
    public int getViewTypeCount() {  
        return NUMBER_OF_VIEWS;  
    }  
      
    // Every row uses the special layout
    @Override  
    public int getItemViewType(int position) {  
        return AppConstants.ITEM_SPECIAL;
    }
	
	/**
	 * Holds the child views found once at inflation, so later binds of a recycled row skip
	 * findViewById.
	 */
	static class ViewNormalHole {
		public TextView tvName;
		public TextView tvPrice;
		public RatingBar rbRating;
	}
	
	/**
	 * Same role for the image layout, adding the network image view.
	 */
	static class ViewSpecialHole {
		public TextView tvName;
		public TextView tvPrice;
		public NetworkImageView ivAvatar;
		public RatingBar rbRating;
	}
}
