/*
 * Lists flight price options under a single sticky header that shows the dates, a result count for
 * the destination, and a direct-flights checkbox. For each Price, getView fills operators, the
 * price, and for each leg present its stop count, duration, and departure and arrival times with
 * place codes. Row clicks reach the FlightOptionListener through a position tag. Checkbox changes
 * pass through onCheckedChanged, which stores the state in mIsChecked before forwarding it,
 * because the header is rebuilt on every call. An empty list still yields one hidden row.
 */
package com.valrenex.geniustravel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.valrenex.geniustravel.R;
import com.valrenex.geniustravel.manager.GTLocaleManager;
import com.valrenex.geniustravel.model.flights.Price;
import com.valrenex.geniustravel.model.flights.PriceList;
import com.valrenex.geniustravel.model.flights.Travel;
import com.valrenex.library.customviews.TextView;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class FlightOptionAdapter extends BaseAdapter implements StickyListHeadersAdapter ,CompoundButton.OnCheckedChangeListener{

	/**
	 * Receives option clicks as well as the checkbox changes forwarded by onCheckedChanged.
	 */
	private FlightOptionListener mListener;
	private Context mContext;
	private PriceList priceList;
	/**
	 * Kept as long values and formatted by the locale manager only for the header.
	 */
	private long outDate;
	private long returnDate;
	private LayoutInflater layoutInflater;
	private GTLocaleManager gtLocaleMngr;
	private String mDestination;

	public FlightOptionAdapter(Context context, PriceList list, long outdate, long retourdate, String destination, FlightOptionListener aListener) {
		mContext = context;
		priceList = list;
		outDate = outdate;
		returnDate = retourdate;
		mDestination = destination;
		mListener = aListener;
		gtLocaleMngr = GTLocaleManager.getInstance();
		layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// With an empty list one placeholder row is still reported, and getView hides it, so the
		// sticky header still has a row to sit above and can show the zero-results text.
		return priceList.size() > 0 ? priceList.size() : 1;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for the placeholder row.
		return priceList.size() > 0 ? priceList.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHole hole = null;
		if (convertView == null) {
			hole = new ViewHole();

			convertView = layoutInflater.inflate(R.layout.item_flight, parent, false);

			hole.tvView = (TextView) convertView.findViewById(R.id.tvFlightView);
			hole.tvOperatorHeader = (TextView)convertView.findViewById(R.id.tvOperatorHeader);
			hole.tvOperatorFooter = (TextView)convertView.findViewById(R.id.tvOperatorFooter);

			hole.tvFlightTotalPrice = (TextView) convertView.findViewById(R.id.tvFlightPrice);
			
			hole.vwOutBoundDirect = convertView.findViewById(R.id.ivOutbound_direct);
			hole.vwOutBoundStops = convertView.findViewById(R.id.ivOutbound_flightchanges);
			hole.tvOutBoundFlightCount = (TextView)convertView.findViewById(R.id.tvOutboundFlightCount); 
			
			hole.vwRetourDirect = convertView.findViewById(R.id.ivRetour_direct);
			hole.vwReTourStops = convertView.findViewById(R.id.ivRetour_flightchanges);
			hole.tvReTourFlightCount = (TextView)convertView.findViewById(R.id.tvRetourFlightCount);

			hole.tvOutBoundFlightTime = (TextView) convertView.findViewById(R.id.tvOutboundFlightOptionTime);
			hole.tvReTourFlightTime = (TextView) convertView.findViewById(R.id.tvRetourFlightOptionTime);

			hole.tvOutBoundTimeFrom = (TextView) convertView.findViewById(R.id.tvOutboundFlightOptionFromTime);
			hole.tvOutBoundTimeTo = (TextView) convertView.findViewById(R.id.tvOutboundFlightOptionToTime);
			hole.tvReTourTimeFrom = (TextView) convertView.findViewById(R.id.tvRetourFlightOptionFromTime);
			hole.tvReTourTimeTo = (TextView) convertView.findViewById(R.id.tvRetourFlightoptionToTime);

			// One listener serves every row; it finds the tapped option through the position tag
			// set below.
			hole.tvView.setOnClickListener(mListener);
			convertView.setTag(hole);
		} else {
			hole = (ViewHole) convertView.getTag();
		}

		if(priceList.size()>0){
			// Reset because a recycled view may be the hidden placeholder.
			convertView.setVisibility(View.VISIBLE);
			Price price = priceList.get(position);

			hole.tvView.setTag(position);
			String operators = price.getOperatorsAsString();
			hole.tvOperatorHeader.setText(operators);
			hole.tvOperatorFooter.setText(operators);

			hole.tvFlightTotalPrice.setText(getCurrencyAsNumber(price.getPrice()));

			Travel outDateTravel = price.getOutbound();

			// Each leg's views are refreshed only when that leg is present.
			if (outDateTravel != null)
			{
				// The stop count picks the icon: 2 stops shows the changes icon with the text 2,
				// and 0 shows the direct icon with a blank count.
				int stops = outDateTravel.getStops().size();
				
				if(stops>0){
					hole.vwOutBoundDirect.setVisibility(View.GONE);
					hole.vwOutBoundStops.setVisibility(View.VISIBLE);
					hole.tvOutBoundFlightCount.setText(String.valueOf(stops));
				} else{
					hole.vwOutBoundDirect.setVisibility(View.VISIBLE);
					hole.vwOutBoundStops.setVisibility(View.GONE);
					hole.tvOutBoundFlightCount.setText("");
				}

				hole.tvOutBoundFlightTime.setText(getTimeShortDuration(outDateTravel.getTravelTime()));
				// Short departure time, a space, then the departure place code; the arrival line
				// is built the same way.
				hole.tvOutBoundTimeFrom.setText(getTimeShort(outDateTravel.getDepartureDateTime()) + " " + outDateTravel.getDeparturePlace().getCode());
				hole.tvOutBoundTimeTo.setText(getTimeShort(outDateTravel.getArrivalDateTime()) + " " + outDateTravel.getArrivalPlace().getCode());
			}

			Travel returnDateTravel = price.getReturn();

			if (returnDateTravel != null) {
				
				int stops = returnDateTravel.getStops().size();
				
				if(stops>0){
					hole.vwRetourDirect.setVisibility(View.GONE);
					hole.vwReTourStops.setVisibility(View.VISIBLE);
					hole.tvReTourFlightCount.setText(String.valueOf(stops));
				} else{
					hole.vwRetourDirect.setVisibility(View.VISIBLE);
					hole.vwReTourStops.setVisibility(View.GONE);
					hole.tvReTourFlightCount.setText("");
				}
				
				hole.tvReTourFlightTime.setText(getTimeShortDuration(returnDateTravel.getTravelTime()));

				hole.tvReTourTimeFrom.setText(getTimeShort(returnDateTravel.getDepartureDateTime()) + " " + returnDateTravel.getDeparturePlace().getCode());
				hole.tvReTourTimeTo.setText(getTimeShort(returnDateTravel.getArrivalDateTime()) + " " + returnDateTravel.getArrivalPlace().getCode());

			}
		} else{//if no item set invisible
			// Invisible rather than gone, so the placeholder row keeps its height under the
			// header.
			convertView.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	/**
	 * Holds the checkbox state across header rebuilds, because getHeaderView inflates a new view
	 * every time.
	 */
	private boolean mIsChecked;

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		// The convertView argument is overwritten, so a fresh header is inflated on every call.
		convertView = layoutInflater.inflate(R.layout.flight_header_view, parent, false);

		TextView tvOutDate = (TextView) convertView.findViewById(R.id.tvFlightOptionHeaderOutDate);
		TextView tvReturnDate = (TextView) convertView.findViewById(R.id.tvFlightOptionHeaderReturnDate);
		TextView tvFlightResultCount = (TextView) convertView.findViewById(R.id.tvFlightOptionHeaderCountResult);
		CheckBox cbCheck = (CheckBox)convertView.findViewById(R.id.cbDirectFlights);
		
		// The result count selects the plural form and is also passed, together with the
		// destination, as the format arguments.
		tvFlightResultCount.setText(mContext.getResources().getQuantityString(R.plurals.flight_found_to, priceList.size(), priceList.size(), mDestination));
		tvOutDate.setText(gtLocaleMngr.getFormattedDate(GTLocaleManager.DATE_FORMAT_LONG_ABBR, outDate).toUpperCase());
		tvReturnDate.setText(gtLocaleMngr.getFormattedDate(GTLocaleManager.DATE_FORMAT_LONG_ABBR, returnDate).toUpperCase());		
		
		// The state is restored before the listener is attached, so restoring it doesn't fire
		// onCheckedChanged and notify the listener again.
		cbCheck.setChecked(mIsChecked);
		cbCheck.setOnCheckedChangeListener(this);
		
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		// Every position returns the same id, so all rows share one header.
		return 0;
	}

	private String getCheckDateAsString(String value) {
		return gtLocaleMngr.getFormattedDateLongAbbr(value);
	}

	private String getTimeShort(String value) {
		return gtLocaleMngr.getFormattedTimeShort(value);
	}

	/**
	 * Splits minutes into whole hours and the remainder, so 135 gives 2h 15m and 45 gives 0h 45m.
	 */
	private String getTimeShortDuration(int totalMinutes) {
		int hour = totalMinutes / 60;
		int minutes = totalMinutes % 60;
		return hour + "h " + minutes + "m";
	}

	private String getCurrencyAsNumber(int price) {
		return gtLocaleMngr.getFormattedCurrency(GTLocaleManager.CURRENCY_FORMAT_NUMBER, price);
	}

	/**
	 * Replaces the list and destination, then redraws; the header count and destination update
	 * through getHeaderView.
	 */
	public void updateFlights(PriceList aList, String destination) {
		priceList = aList;
		mDestination = destination;
		notifyDataSetChanged();
	}

	static class ViewHole {
		public View vwOutBoundDirect;
		public View vwOutBoundStops;
		public View vwRetourDirect;
		public View vwReTourStops;
		public TextView tvOutBoundFlightCount;
		public TextView tvReTourFlightCount;
		public TextView tvView;
		public TextView tvFlightTotalPrice;
		public TextView tvOutBoundFlightTime;
		public TextView tvReTourFlightTime;
		public TextView tvOutBoundTimeFrom;
		public TextView tvOutBoundTimeTo;
		public TextView tvReTourTimeFrom;
		public TextView tvReTourTimeTo;
		public TextView tvOperatorHeader;
		public TextView tvOperatorFooter;
	}
	
	/**
	 * Combines the click and checked-change callbacks so that one object can take both.
	 */
	public interface FlightOptionListener extends android.view.View.OnClickListener, android.widget.CompoundButton.OnCheckedChangeListener{
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		mIsChecked = isChecked;
		if(mListener != null){
			mListener.onCheckedChanged(buttonView, isChecked);
		}
	}
}
