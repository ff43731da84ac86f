/*
 * Lists the flight prices for one destination and leads to the details of a chosen price.
 * mbRefreshData builds a price request from the flight search and the destination, shows a search
 * dialog and sends the request through APIController. onRequestPriceSuccess fills the
 * sticky-header list; the screen closes on failure or when there are no results. Tapping a row's
 * view control sends a details request, and its success starts FlightDetailsActivity with the
 * search, the price and the details. The direct-flight switch filters the stored results, and the
 * dialog's callback ids let removeResultListener cancel the matching pending request.
 */
package com.valrenex.geniustravel.ui.activity.flight;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.valrenex.geniustravel.R;
import com.valrenex.geniustravel.adapter.FlightOptionAdapter;
import com.valrenex.geniustravel.api.APIController;
import com.valrenex.geniustravel.api.FlightDetailsListener;
import com.valrenex.geniustravel.api.MBRefreshDataController;
import com.valrenex.geniustravel.api.PriceListener;
import com.valrenex.geniustravel.app.GTApplication;
import com.valrenex.geniustravel.manager.GTLocaleManager;
import com.valrenex.geniustravel.model.flights.FlightDetailList;
import com.valrenex.geniustravel.model.flights.Flights;
import com.valrenex.geniustravel.model.flights.GeniusFlight;
import com.valrenex.geniustravel.model.flights.Price;
import com.valrenex.geniustravel.model.flights.PriceList;
import com.valrenex.geniustravel.network.request.FlightDetailsRequest;
import com.valrenex.geniustravel.network.request.PriceRequest;
import com.valrenex.geniustravel.ui.fragment.dialog.GTAlertDialogFragment;
import com.valrenex.geniustravel.ui.fragment.dialog.SearchingDialogFragment;
import com.valrenex.library.customviews.Button;

import java.util.Observable;
import java.util.Observer;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Class show Flight option list.
 */
public class FlightOptionActivity extends BaseFlightActivity implements View.OnClickListener, PriceListener,
		FlightDetailsListener, Observer, FlightOptionAdapter.FlightOptionListener,
		SearchingDialogFragment.OnFakeSearchDialogListener {

	private static final int MAP_ZOOM_LEVEL = 10;
	/**
	 * Callback ids handed to the search dialog; removeResultListener uses them to tell which
	 * request to cancel.
	 */
	private static final int DIALOG_SEARCH_PRICE_CB = 23;
	private static final int DIALOG_SEARCH_DETAIL_CB = 24;
	/**
	 * Passed to the search dialog as its estimated loading time.
	 */
	private static final int EST_LOADING_TIME = 6000;

	// View
	private StickyListHeadersListView stickyListFlight;
	private Button btnMapViewOverlay;

	// Google Map
	private GoogleMap mMap;

	// Data
	private GeniusFlight mGeniusFlight;
	private Price mPrice;
	private Flights mFlights;
	/**
	 * Full, unfiltered results of the last successful price search; the direct-flight filter
	 * always starts again from this list.
	 */
	private PriceList priceList;
	private String mDestination;
	private FlightOptionAdapter adapterFlightOption;
	/**
	 * Kept so that a cancel from the search dialog can target the request still in flight.
	 */
	private PriceRequest mCurrentPriceRequest;
	private FlightDetailsRequest mCurrentflightDetailsRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		stickyListFlight = (StickyListHeadersListView) findViewById(R.id.list);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			mFlights = extras.getParcelable("flight_option");
			mGeniusFlight = extras.getParcelable("genius_flight");
		} else {
			mFlights = new Flights();
			mGeniusFlight = new GeniusFlight();
		}
		priceList = new PriceList();
		// Destination name, passed to the adapter and used as the map marker title.
		mDestination = mFlights.getName();

		// Price results arrive through this listener, which stays registered until onDestroy.
		APIController.getInstance().addPriceListener(this);

		// The map header is added only when both coordinates are non-zero, so a latitude of
		// exactly 0 alone is enough to leave it out.
		if (mFlights.getLatitude() != 0 && mFlights.getLongitude() != 0) {
			View headerView = getViewHeaderFlightOption();
			stickyListFlight.addHeaderView(headerView);
			// The header is now part of the list, so the overlay button is looked up through the
			// list.
			btnMapViewOverlay = (Button) stickyListFlight.findViewById(R.id.btnMapViewOverlay);
			btnMapViewOverlay.setOnClickListener(this);
		}
	}

	@Override
	public String getTrackingPageName() {
		return "FlightsToDestination";
	}

	@Override
	protected void onResume() {
		super.onResume();
		GTLocaleManager.getInstance().addObserver(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		GTLocaleManager.getInstance().deleteObserver(this);
		APIController.getInstance().removePriceListener(this);
		APIController.getInstance().removeFlightDetailsListener(this);
	}

	@Override
	public int getMainView() {
		return R.layout.activity_flight_option;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tvFlightView:
			// The tapped view's tag is read as the row position in the adapter.
			int position = (Integer) v.getTag();
			mPrice = (Price) adapterFlightOption.getItem(position);
			// The details listener is registered on each tap and removed in onDestroy.
			APIController.getInstance().addFlightDetailsListener(this);
			// The request carries the price's session key, the ids of the outbound and return
			// legs, and the passenger counts as strings.
			mCurrentflightDetailsRequest = new FlightDetailsRequest(mPrice.getSessionKey(), mPrice.getOutbound().getId(), mPrice
					.getReturn().getId(), String.valueOf(mGeniusFlight.getPassengerAdult()), String.valueOf(mGeniusFlight.getPassengerChild()),
					String.valueOf(mGeniusFlight.getPassengerBaby()));
			APIController.getInstance().requestFlightDetailsFromAPI(mCurrentflightDetailsRequest);
			showFakeSearchDialog(getString(R.string.menu_flight), EST_LOADING_TIME, DIALOG_SEARCH_DETAIL_CB);
			break;
		case R.id.btnMapViewOverlay:
			startDestinationMap();
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			filterDirectFlight();
		} else {
			removeFilterDirectFlight();
		}

	}

	private void startDestinationMap() {
		Intent startDestinationMap = new Intent(FlightOptionActivity.this, FlightDestinationMapActivity.class);
		startDestinationMap.putExtra(FlightDestinationMapActivity.EXTRA_LATITUDE, mFlights.getLatitude());
		startDestinationMap.putExtra(FlightDestinationMapActivity.EXTRA_LONGITUDE, mFlights.getLongitude());
		startDestinationMap.putExtra(FlightDestinationMapActivity.EXTRA_DESTINATION_TITLE, mFlights.getName());
		startDestinationMap.putExtra(FlightDestinationMapActivity.EXTRA_ZOOM_LEVEL, MAP_ZOOM_LEVEL);
		startActivity(startDestinationMap);
	}

	/**
	 * Filter data array list by direct flight.
	 */
	private void filterDirectFlight() {
		PriceList filteredData = new PriceList();
		if (priceList != null) {
			for (Price price : priceList) {
				// A price is kept only when neither leg has a stop; for example, an outbound leg
				// with 0 stops and a return leg with 1 stop is dropped.
				if (price.getOutbound().getStops().size() < 1 && price.getReturn().getStops().size() < 1) {
					filteredData.add(price);
				}
			}
		}
		adapterFlightOption.updateFlights(filteredData, mDestination);
	}

	/**
	 * Remove filter data array list by direct flight.
	 */
	private void removeFilterDirectFlight() {
		adapterFlightOption.updateFlights(priceList, mDestination);
	}

	// ///////////////////////////////////////////////////////////////////////////
	// HANDLE Callback
	// ///////////////////////////////////////////////////////////////////////////

	/**
	 * Callback request search flight price failure
	 */
	@Override
	public void onRequestPriceFailure(Exception e) {
		dismissProgress();
		showToast(R.string.msg_request_fail);
		// A failed price search closes the screen after the toast.
		finish();
	}

	/**
	 * Callback request search flight price success
	 */
	@Override
	public void onRequestPriceSuccess(PriceList prices) {
		if (prices.size() > 0) {
			priceList = prices;
			// The adapter is created only here, with the search dates, the destination name and
			// this activity as its row listener.
			adapterFlightOption = new FlightOptionAdapter(GTApplication.getAppContext(), priceList, mGeniusFlight.getCheckInDate(),
					mGeniusFlight.getCheckOutDate(), mDestination, FlightOptionActivity.this);
			stickyListFlight.setAdapter(adapterFlightOption);
			dismissProgress();
		} else {
			dismissProgress();
			showToast(R.string.no_results_found);
			// An empty result also closes the screen.
			finish();
		}
	}

	/**
	 * Callback request flight details failure
	 */
	@Override
	public void onRequestFlightDetailsFailure(Exception e) {
		dismissProgress();
		// Unlike a failed price search, a failed details request leaves the list open.
		showToast(R.string.msg_request_fail);
	}

	/**
	 * Callback request flight details success.
	 */
	@Override
	public void onRequestFlightDetailsSuccess(FlightDetailList flightDetails) {
		dismissProgress();
		if (flightDetails.size() > 0) {
			Intent intent = new Intent(GTApplication.getAppContext(), FlightDetailsActivity.class);
			Bundle bundleOption = new Bundle();
			bundleOption.putParcelable("genius_flight", mGeniusFlight);
			bundleOption.putParcelable("flight_price_detail", mPrice);
			// Keys match those read by FlightDetailsActivity.onCreate.
			bundleOption.putParcelable("flight_option_detail", flightDetails);
			intent.putExtras(bundleOption);
			startActivity(intent);
		} else {
			// An empty details list shows an error dialog instead of opening the details screen.
			GTAlertDialogFragment mAlertDialog = GTAlertDialogFragment.newInstance(R.string.error, R.string.no_results_found);
			mAlertDialog.show(getFragmentManager(), "succesDialog");
		}
	}

	// ///////////////////////////////////////////////////////////////////////////
	// FLIGHT OPTION HEADER
	// ///////////////////////////////////////////////////////////////////////////
	private View getViewHeaderFlightOption() {
		View headerView = getLayoutInflater().inflate(R.layout.flight_option_header_view, null);
		// The map is set up right after inflating, using the map fragment found by id in the
		// fragment manager.
		setUpMapIfNeeded();
		return headerView;
	}

	/**
	 * Initialize reference to Google Map (Map Flight Option.)
	 */
	private void setUpMapIfNeeded() {
		if (mMap == null) {
			// Try to obtain the map from the MapFragment.
			mMap = ((MapFragment) getFragmentManager().findFragmentById(R.id.mapFlightOption)).getMap();
			// getMap can return null; then setUpMap is skipped, and a later call tries again
			// because mMap is still null.
			if (mMap != null) {
				setUpMap();
			}
		}
	}

	/**
	 * Setup map view.
	 */
	private void setUpMap() {
		mMap.getUiSettings().setZoomControlsEnabled(false);
		LatLng firstView = new LatLng(mFlights.getLatitude(), mFlights.getLongitude());
		MarkerOptions options = new MarkerOptions();
		options.draggable(true);
		options.position(firstView);
		options.title(mDestination);
		options.icon(BitmapDescriptorFactory.fromResource(R.drawable.ico_mapview_pin));
		// Adds a draggable pin titled with the destination and shows its info window at once. The
		// camera is centered on the pin at MAP_ZOOM_LEVEL, with zoom buttons hidden.
		mMap.addMarker(options).showInfoWindow();
		mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(firstView, MAP_ZOOM_LEVEL));
	}

	@Override
	public void mbRefreshData(MBRefreshDataController refreshDataController) {
		// Format input data request
		String arrivalPlace = mFlights.getSkyScannerCode();
		String departurePlace = mGeniusFlight.getLocationId();

		// Date format id: month only when a whole month is selected, otherwise day and month
		int checkInFormat = mGeniusFlight.isMonthSelection() ? GTLocaleManager.DATE_FORMAT_SIMPLE_YEAR_MONTH : GTLocaleManager.DATE_FORMAT_SIMPLE_YEAR_MONTH_DAY;
		int checkOutFormat = mGeniusFlight.isMonthSelection() ? GTLocaleManager.DATE_FORMAT_SIMPLE_YEAR_MONTH : GTLocaleManager.DATE_FORMAT_SIMPLE_YEAR_MONTH_DAY;
		String checkInDate = gtLocaleMngr.getFormattedDate(checkInFormat, mGeniusFlight.getCheckInDate());
		String checkOutDate = gtLocaleMngr.getFormattedDate(checkOutFormat, mGeniusFlight.getCheckOutDate());

		// Min and max prices are truncated to whole numbers: 149.99 becomes "149".
		mCurrentPriceRequest = new PriceRequest(null, gtLocaleMngr.getGTCurrencyCode(), gtLocaleMngr.getGTLanguageName(), departurePlace,
				arrivalPlace, checkInDate, checkOutDate, String.valueOf((int) mGeniusFlight.getMinPrice()), String.valueOf((int) mGeniusFlight
						.getMaxPrice()), String.valueOf(mGeniusFlight.getPassengerAdult()), String.valueOf(mGeniusFlight.getPassengerChild()),
				String.valueOf(mGeniusFlight.getPassengerBaby()));
		// The dialog is shown before the request is sent, and it carries the price callback id for
		// cancellation.
		showFakeSearchDialog(getString(R.string.menu_flight), EST_LOADING_TIME, DIALOG_SEARCH_PRICE_CB);
		APIController.getInstance().requestPriceFromAPI(mCurrentPriceRequest);
	}

	@Override
	public void update(Observable observable, Object data) {
		if (observable instanceof GTLocaleManager) {
			// Any notification from the locale manager closes the screen.
			finish();
		}
	}

	@Override
	public void removeResultListener(int callback) {
		// Cancels the tracked request for the given dialog; if no request is tracked, every
		// request pending on the spice manager is cancelled. Other ids are ignored.
		switch (callback) {
		case DIALOG_SEARCH_PRICE_CB:
			if (mCurrentPriceRequest != null) {
				mCurrentPriceRequest.cancel();
			} else {
				APIController.getInstance().getSpiceManager().cancelAllRequests();
			}
			break;
		case DIALOG_SEARCH_DETAIL_CB:
			if (mCurrentflightDetailsRequest != null) {
				mCurrentflightDetailsRequest.cancel();
			} else {
				APIController.getInstance().getSpiceManager().cancelAllRequests();
			}
			break;
		}
	}
}
