/*
 * Shows one bookable flight offer per row, with a line for each outbound leg followed by a line
 * for each return leg, plus the formatted total price and a book button. getView reuses rows
 * through the ViewHole kept in the row tag, clears the leg container and then builds each leg line
 * with getViewItemBook. One click listener serves every book button, and each button's tag holds
 * the booking URL of its offer.
 */
package com.valrenex.geniustravel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.valrenex.geniustravel.R;
import com.valrenex.geniustravel.app.GTApplication;
import com.valrenex.geniustravel.manager.GTLocaleManager;
import com.valrenex.geniustravel.model.flights.FlightDetail;
import com.valrenex.geniustravel.model.flights.FlightDetailList;
import com.valrenex.geniustravel.model.flights.Travel;
import com.valrenex.library.customviews.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FlightMultiBookAdapter extends BaseAdapter {

	private static final int TYPE_OUTBOUND = 1;
	private static final int TYPE_RETURN = 2;

	/**
	 * Holds the list passed to the constructor, so FlightDetailList has to be assignable to an
	 * ArrayList of FlightDetail.
	 */
	private ArrayList<FlightDetail> flightDetails;
	private LayoutInflater layoutInflater;
	private GTLocaleManager gtLocaleManager;
	/**
	 * Shared by every row's book button; the listener tells offers apart by the booking URL tag
	 * set in getView.
	 */
	private android.view.View.OnClickListener mListener;

	public FlightMultiBookAdapter(FlightDetailList aList, View.OnClickListener listener) {
		mListener = listener;
		flightDetails = aList;
		// Takes the application context instead of a caller-supplied one, so the constructor needs
		// no Context argument.
		layoutInflater = (LayoutInflater) GTApplication.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		gtLocaleManager = GTLocaleManager.getInstance();
	}

	@Override
	public int getCount() {
		return flightDetails.size();
	}

	@Override
	public Object getItem(int position) {
		return flightDetails.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so rows can't be told apart by id.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHole hole = null;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.item_flight_multi_book, parent, false);
			hole = new ViewHole();
			hole.llRoot = (LinearLayout)convertView.findViewById(R.id.llMultiBookDetail);
			hole.tvOperatorHeader = (TextView)convertView.findViewById(R.id.tvOperatorHeader);
			hole.tvOperatorFooter = (TextView)convertView.findViewById(R.id.tvOperatorFooter);
			hole.tvBook = (TextView)convertView.findViewById(R.id.tvMultiBook);
			hole.tvPrice = (TextView)convertView.findViewById(R.id.tvFlightBookPrice);
			// Attached only once, when the row is inflated; on reuse only the button's tag
			// changes.
			hole.tvBook.setOnClickListener(mListener);
			convertView.setTag(hole);
		} else {
			hole = (ViewHole) convertView.getTag();
		}
		// A recycled row still holds the leg lines of the flight it showed before.
		hole.llRoot.removeAllViews();

		FlightDetail flight = flightDetails.get(position);
		
		//getting travel detail
		List<Travel> outTravel = flight.getOutboundFlightPlan();
		if (outTravel == null) {
			outTravel = new ArrayList<Travel>();
		}
		// Outbound legs are added before return legs, so they appear first in the container.
		for (int i = 0; i < outTravel.size(); i++) {
			Travel travel = outTravel.get(i);
			View itemView = getViewItemBook(travel, TYPE_OUTBOUND);
			hole.llRoot.addView(itemView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			// Set again on each pass, so the header and footer end up showing the operators of the
			// last leg added, which is a return leg when one exists.
			hole.tvOperatorHeader.setText(travel.getOperatorsAsString());
			hole.tvOperatorFooter.setText(travel.getOperatorsAsString());
		}
		
		List<Travel> retTravel = flight.getReturnFlightPlan();
		if(retTravel == null){
			retTravel = new ArrayList<Travel>();
		}
		for(int i=0; i<retTravel.size(); i++){
			Travel travel = retTravel.get(i);
			View itemView = getViewItemBook(travel, TYPE_RETURN);
			hole.llRoot.addView(itemView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			hole.tvOperatorHeader.setText(travel.getOperatorsAsString());
			hole.tvOperatorFooter.setText(travel.getOperatorsAsString());
		}
		
		hole.tvPrice.setText(gtLocaleManager.getFormattedCurrency(GTLocaleManager.CURRENCY_FORMAT_AMOUNT, flight.getTotalPrice()));
		// Gives the shared click listener the booking URL of the offer whose button was tapped.
		hole.tvBook.setTag(flight.getBookingUrl());
		return convertView;
	}
	
	private View getViewItemBook(Travel travel, int typeFlight) {
		// Inflated without a parent because the caller adds it to llRoot with its own layout
		// params.
		View vwBook = layoutInflater.inflate(R.layout.item_multi_booking, null, false);
		TextView tvFlight = (TextView)vwBook.findViewById(R.id.tvFlightNameMTBook);
		// Route label built from the two place codes, for example ABC-DEF.
		tvFlight.setText(String.format(Locale.US, "%s-%s", travel.getDeparturePlace().getCode(),travel.getArrivalPlace().getCode()));
		// Any other type leaves the label without an icon.
		switch(typeFlight){
		case TYPE_OUTBOUND:
			tvFlight.setCompoundDrawablesWithIntrinsicBounds(GTApplication.getAppContext().getResources().getDrawable(R.drawable.ico_flight_outbound_large), null, null, null);
			break;
		case TYPE_RETURN:
			tvFlight.setCompoundDrawablesWithIntrinsicBounds(GTApplication.getAppContext().getResources().getDrawable(R.drawable.ico_flight_retour_large), null, null, null);
			break;
		}
		
		// The departure string is parsed with the long full format and reformatted to the long
		// abbreviated one; if parsing fails the raw string is kept, and in either case it is
		// upper-cased.
		String resFormat = travel.getDepartureDateTime();
		SimpleDateFormat sf = this.gtLocaleManager.getDateFormatter(GTLocaleManager.DATE_FORMAT_LONG_FULL);
		try {
			Date outDate = sf.parse(resFormat);
			resFormat = this.gtLocaleManager.getFormattedDate(GTLocaleManager.DATE_FORMAT_LONG_ABBR, outDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		TextView tvFlightDate = (TextView)vwBook.findViewById(R.id.tvFlightDateMTBook);
		tvFlightDate.setText(resFormat.toUpperCase());
		return vwBook;
	}

	/**
	 * Caches the row's views in the row tag so that recycled rows skip findViewById.
	 */
	public static class ViewHole {
		public LinearLayout llRoot;
		public TextView tvBook;
		public TextView tvPrice;
		public TextView tvOperatorHeader;
		public TextView tvOperatorFooter;
	}	
}
