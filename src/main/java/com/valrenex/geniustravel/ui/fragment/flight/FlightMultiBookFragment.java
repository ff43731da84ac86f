/*
 * Shows a list of flight bookings with the sum of their total prices, and opens a booking link in
 * an external viewer when a book view is tapped. The list arrives through newInstance as a
 * Parcelable argument and is read back in onCreate, with an empty list as the fallback.
 * onCreateView then sums the list and hands it to FlightMultiBookAdapter together with this
 * fragment. As a View.OnClickListener, the fragment handles taps on views with id tvMultiBook by
 * logging a tracker event and firing an ACTION_VIEW intent.
 */
package com.valrenex.geniustravel.ui.fragment.flight;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.valrenex.geniustravel.R;
import com.valrenex.geniustravel.adapter.FlightMultiBookAdapter;
import com.valrenex.geniustravel.app.GTApplication;
import com.valrenex.geniustravel.manager.GTLocaleManager;
import com.valrenex.geniustravel.model.flights.FlightDetailList;
import com.valrenex.library.customviews.TextView;
import com.valrenex.tracker.MBEventTrackerObject;
import com.valrenex.tracker.MBTracker;

public class FlightMultiBookFragment extends Fragment implements View.OnClickListener {

	private ListView lvMultiBook;
	private FlightDetailList flightDetailList;
	private FlightMultiBookAdapter multiBookAdapter;
	private GTLocaleManager gtLocaleMngr;
	
	public FlightMultiBookFragment() {
		// Required empty public constructor
	}

	/**
	 * The key "flight_detail" must match the one read back in onCreate.
	 */
	public static FlightMultiBookFragment newInstance(FlightDetailList flightDetailList) {
		FlightMultiBookFragment fragment = new FlightMultiBookFragment();
		Bundle args = new Bundle();
		args.putParcelable("flight_detail", flightDetailList);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments an empty list is used, so the summing loop and the adapter have a list
		// to work on.
		if (getArguments() != null) {
			flightDetailList = getArguments().getParcelable("flight_detail");
		} else {
			flightDetailList = new FlightDetailList();
		}
		
		gtLocaleMngr = GTLocaleManager.getInstance();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_flight_multi_book, container, false);
		
		// Example: entries with total prices 120.5 and 80.0 give 200.5, which is then formatted as
		// an amount; an empty list gives 0.0.
		double price = 0.0;
		for (int i = 0; i < flightDetailList.size(); i++) {
			price += flightDetailList.get(i).getTotalPrice();
		}
		
		((TextView) rootView.findViewById(R.id.tvMultiTotalPrice)).setText(getCurrencyAsAmount(price));
		
		lvMultiBook = (ListView) rootView.findViewById(R.id.lvFlightMultiBook);
		multiBookAdapter = new FlightMultiBookAdapter(flightDetailList, this);
		lvMultiBook.setAdapter(multiBookAdapter);
		return rootView;
	}
	
	/**
	 * Relies on gtLocaleMngr, which is set in onCreate and so is ready before onCreateView runs.
	 */
	private String getCurrencyAsAmount(double price) {
		return gtLocaleMngr.getFormattedCurrency(GTLocaleManager.CURRENCY_FORMAT_AMOUNT, price);
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()) {
		case R.id.tvMultiBook:
			// The URL is carried in the tapped view's tag, so that view must hold a String tag or
			// this cast fails.
			String url = (String) view.getTag();
			
			// Event tracker
			MBEventTrackerObject event = new MBEventTrackerObject()
            .setCategory("Flight")
            .setAction("Book")
            .setLabel(url);
			
			// The event is tracked before the viewer is started, with the URL as its label.
			MBTracker.getInstance(GTApplication.getAppContext()).trackEvent(event);
			
			Uri uri = Uri.parse(url);
			startActivity(new Intent(Intent.ACTION_VIEW, uri));
			break;
		}
	}
}
