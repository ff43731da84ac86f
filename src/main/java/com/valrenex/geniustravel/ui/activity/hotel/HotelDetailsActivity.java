/*
 * Shows details for the hotel passed in the intent. In onCreate it registers with the API
 * controller, requests full details in the current language and shows a progress dialog. The
 * success callback fills the views and the failure callback closes the screen. An embedded MapView
 * receives each lifecycle call forwarded from the activity and gets a pin at the hotel's
 * coordinates on first resume. A photo pager's previous and next buttons follow the current page.
 * Registrations with the API controller and locale manager are dropped in onDestroy, and any
 * locale change finishes the screen.
 */
package com.valrenex.geniustravel.ui.activity.hotel;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RatingBar;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.valrenex.geniustravel.R;
import com.valrenex.geniustravel.adapter.PhotoSliderAdapter;
import com.valrenex.geniustravel.api.APIController;
import com.valrenex.geniustravel.api.HotelDetailsListener;
import com.valrenex.geniustravel.app.GTApplication;
import com.valrenex.geniustravel.manager.GTLocaleManager;
import com.valrenex.geniustravel.model.hotels.Hotel;
import com.valrenex.geniustravel.model.hotels.HotelDetails;
import com.valrenex.library.customviews.TextView;
import com.valrenex.tracker.MBEventTrackerObject;
import com.valrenex.tracker.MBTracker;

import java.util.Observable;
import java.util.Observer;

public class HotelDetailsActivity extends BaseHotelActivity implements HotelDetailsListener, View.OnClickListener, Observer {

    /**
     * Used both for the embedded map camera and as the zoom extra for the full map screen.
     */
    private static final int MAP_ZOOM_LEVEL = 12;

	private ImageButton ibNextPhoto;
	private ImageButton ibPreviousPhoto;

	private TextView tvDestinationOutDate;
	private TextView tvDestinationReturnDate;
	private TextView tvHotelName;
	private TextView tvHotelDescription;
	private TextView tvHotelDetailPrice;
	private TextView tvHotelDetailCity;
	private RatingBar rbRating;

	private ViewPager vpPhotoSlider;
	private GoogleMap mMap;
	private MapView mapView;

	/**
	 * Summary data from the intent. Price and coordinates come from it, while name, description,
	 * rating and city come from mHotelDetail.
	 */
	private Hotel mHotel;
	private HotelDetails mHotelDetail;
	private String mCheckIn;
	private String mCheckOut;

	/**
	 * Stays null until details arrive. The navigation handlers check it, so taps before loading
	 * only refresh button visibility.
	 */
	private PhotoSliderAdapter mPhotoSliderAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Without extras a default-constructed Hotel is used instead, so the later getter
			// calls still have an object.
			mHotel = bundle.getParcelable("hotel_detail");
			mCheckIn = bundle.getString("hotel_check_in_date");
			mCheckOut = bundle.getString("hotel_check_out_date");
		} else {
			mHotel = new Hotel();
		}
		
		findViewById(R.id.tvHotelDetailView).setOnClickListener(this);

		ibPreviousPhoto = (ImageButton) findViewById(R.id.ibPreviousPhoto);
		ibPreviousPhoto.setOnClickListener(this);
		ibNextPhoto = (ImageButton) findViewById(R.id.ibNextPhoto);
		ibNextPhoto.setOnClickListener(this);

		tvDestinationOutDate = (TextView) findViewById(R.id.tvDestinationOutDate);
		tvDestinationReturnDate = (TextView) findViewById(R.id.tvDestinationReturnDate);
		tvHotelName = (TextView) findViewById(R.id.tvHotelDetailName);
		tvHotelDescription = (TextView) findViewById(R.id.tvHotelDetailDescription);
		tvHotelDetailPrice = (TextView) findViewById(R.id.tvHotelDetailPrice);
		tvHotelDetailCity = (TextView) findViewById(R.id.tvHotelDetailCity);
		rbRating = (RatingBar) findViewById(R.id.rbHotelDetail);
		vpPhotoSlider = (ViewPager) findViewById(R.id.vpPhotoSlider);
		// onPageScrolled fires while swiping and settling, so button visibility follows swipes as
		// well as button taps.
		vpPhotoSlider.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				updatePhotoSliderNavigationControls();
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		// Initializes the maps library so the factory classes used in setUpMap can create icons
		// and camera updates.
		MapsInitializer.initialize(this);
		findViewById(R.id.btnMapViewOverlay).setOnClickListener(this);
		mapView = (MapView) findViewById(R.id.mapView);
		// MapView needs its host's lifecycle forwarded. This and the overrides below pass
		// onCreate, onResume, onPause, onDestroy, onSaveInstanceState and onLowMemory through.
		mapView.onCreate(savedInstanceState);
		
		// The listener is registered before the request is sent so the callback has a target. The
		// progress dialog shown next is dismissed by either callback.
		APIController.getInstance().addHotelDetailsListener(this);
		APIController.getInstance().requestHotelDetailsFromAPI(mHotel.getHotelId(), GTLocaleManager.getInstance().getGTLanguageCode());
		showProgressDialog(R.string.loading, true);
	}

    @Override
    public String getTrackingPageName() {
        return "HotelDetails";
    }

	@Override
	protected void onResume() {
		super.onResume();
		// java.util.Observable skips an observer that is already present, so repeated resumes
		// register only once.
		GTLocaleManager.getInstance().addObserver(this);
		// If getMap returns null, mMap stays null and setup is retried on the next resume.
		setUpMapIfNeeded();
		if (mapView != null) {
			mapView.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mapView != null) {
			mapView.onPause();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		GTLocaleManager.getInstance().deleteObserver(this);
		APIController.getInstance().removeHotelDetailsListener(this);
		if (mapView != null) {
			mapView.onDestroy();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mapView != null) {
			mapView.onSaveInstanceState(outState);
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		if (mapView != null) {
			mapView.onLowMemory();
		}
	}

	@Override
	public int getMainView() {
		return R.layout.activity_hotel_details;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btnMapViewOverlay:
			startDestinationMap();
			break;
		case R.id.ibPreviousPhoto:
			if (mPhotoSliderAdapter != null) {
				// Moves back only when not already on the first page.
				if (vpPhotoSlider.getCurrentItem() != 0)
					vpPhotoSlider.setCurrentItem(vpPhotoSlider.getCurrentItem() - 1);
			}

			updatePhotoSliderNavigationControls();
			break;
		case R.id.ibNextPhoto:
			if (mPhotoSliderAdapter != null) {
				// Moves forward only when not on the last page. For example, with 3 photos at item
				// 2, 3 equals 2 + 1, so nothing moves.
				if (mPhotoSliderAdapter.getCount() != vpPhotoSlider.getCurrentItem() + 1)
					vpPhotoSlider.setCurrentItem(vpPhotoSlider.getCurrentItem() + 1);
			}

			updatePhotoSliderNavigationControls();
			break;
		case R.id.tvHotelDetailView:
			if (mHotel.getBookingsUrl() != null) {
				String url = mHotel.getBookingsUrl();
				// Only a URL starting with the www host is rewritten to the m host, keeping its
				// scheme. replace changes every occurrence in the string.
				if (url.startsWith("http://www.booking.com") || url.startsWith("https://www.booking.com")) {
					url = url.replace("http://www.booking.com", "http://m.booking.com").replace("https://www.booking.com", "https://m.booking.com");
				}
				// Track
				MBEventTrackerObject event = new MBEventTrackerObject()
                        .setCategory("Hotel")
                        .setAction("Book")
                        .setLabel(url);
                // The event carries the final, possibly rewritten URL as its label and is sent
                // before the browser is opened.
                MBTracker.getInstance(GTApplication.getAppContext()).trackEvent(event);
				
				//START ACTIVITY
				Uri uri = Uri.parse(url);
				// ACTION_VIEW lets whichever app handles the URL open it.
				startActivity(new Intent(Intent.ACTION_VIEW, uri));
			}

			break;
		default:
			break;
		}
	}

	@Override
	public void onRequestHotelDetailsSuccess(final HotelDetails hotelDetail) {
		dismissProgress();

		// Check-in and check-out strings from the intent are formatted by the locale manager, then
		// uppercased.
		if (mHotel != null) {
			tvDestinationOutDate.setText(getCheckDateAsString(mCheckIn).toUpperCase());
			tvDestinationReturnDate.setText(getCheckDateAsString(mCheckOut).toUpperCase());
		}

		if (hotelDetail != null) {
			// A new adapter is built from this response's image URLs, and the buttons are
			// refreshed for its count.
			mPhotoSliderAdapter = new PhotoSliderAdapter(this, hotelDetail.getImageUrls());
			vpPhotoSlider.setAdapter(mPhotoSliderAdapter);
			updatePhotoSliderNavigationControls();
		}
		
		if (hotelDetail != null) {
			mHotelDetail = hotelDetail;
			tvHotelName.setText(mHotelDetail.getName());
			// The price comes from the summary hotel, not from the detail response.
			tvHotelDetailPrice.setText(gtLocaleMngr.getFormattedCurrency(
					GTLocaleManager.CURRENCY_FORMAT_NUMBER, mHotel.getAveragePricePerNight()));
			tvHotelDescription.setText(mHotelDetail.getDescription());
			// A rating of 0 hides the bar. Otherwise the star count equals the rating, so 4 shows
			// four stars.
			if (mHotelDetail.getStarRating() != 0) {
				rbRating.setNumStars(mHotelDetail.getStarRating());
				rbRating.setVisibility(View.VISIBLE);
			} else {
				rbRating.setVisibility(View.GONE);
			}

			// Gives text such as "City (Country)" from the detail fields.
			tvHotelDetailCity.setText(String.format("%s (%s)", mHotelDetail.getCity(), mHotelDetail.getCountry()));
		} else {
			// A null detail response counts as no results: a toast is shown and the screen closes.
			showToast(R.string.no_results_found);
			finish();
		}
	}

	@Override
	public void onRequestHotelDetailsFailure(final Exception exception) {
		dismissProgress();
		showToast(R.string.msg_request_fail);
		finish();
	}

	@Override
	public void update(Observable observable, Object data) {
		// Any notification from the locale manager closes the screen, because its content was
		// requested with the earlier language code.
		if (observable instanceof GTLocaleManager) {
			finish();
		}
	}

	/**
	 * With no adapter or fewer than two photos, both buttons are hidden. Otherwise both are shown,
	 * then previous is hidden on the first page or next on the last. With 3 photos, item 0 shows
	 * only next and item 2 shows only previous.
	 */
	private void updatePhotoSliderNavigationControls() {

		if (vpPhotoSlider == null || mPhotoSliderAdapter == null
				|| mPhotoSliderAdapter.getCount() == 0
				|| mPhotoSliderAdapter.getCount() == 1) {
			ibNextPhoto.setVisibility(View.GONE);
			ibPreviousPhoto.setVisibility(View.GONE);
		} else {
			ibNextPhoto.setVisibility(View.VISIBLE);
			ibPreviousPhoto.setVisibility(View.VISIBLE);

			if (vpPhotoSlider.getCurrentItem() == 0) {
				ibPreviousPhoto.setVisibility(View.GONE);
			} else if (mPhotoSliderAdapter.getCount() == vpPhotoSlider
					.getCurrentItem() + 1) {
				ibNextPhoto.setVisibility(View.GONE);
			}

		}

	}

	/**
	 * Opens the full map screen centered on the hotel with its name as title, at zoom 12.
	 */
	private void startDestinationMap() {
		Intent intent = new Intent(this, HotelDestinationMapActivity.class);
		intent.putExtra(HotelDestinationMapActivity.EXTRA_LATITUDE,
				mHotel.getLatitude());
		intent.putExtra(HotelDestinationMapActivity.EXTRA_LONGITUDE,
				mHotel.getLongitude());
		intent.putExtra(HotelDestinationMapActivity.EXTRA_DESTINATION_TITLE,
				mHotel.getName());
		intent.putExtra(HotelDestinationMapActivity.EXTRA_ZOOM_LEVEL,
				MAP_ZOOM_LEVEL);
		startActivity(intent);
	}

	private void setUpMapIfNeeded() {

		// Runs setup only once. After mMap is set, later resumes skip it.
		if (mMap == null && mapView != null) {
			mMap = mapView.getMap();
			if (mMap != null) {
				setUpMap();
			}

		}
	}

	/**
	 * Turns zoom controls off, adds a draggable pin with the app's icon at the hotel position, and
	 * moves the camera there at zoom 12 without animation.
	 */
	private void setUpMap() {
		if (mMap != null) {
			mMap.getUiSettings().setZoomControlsEnabled(false);
			LatLng firstView = new LatLng(
					mHotel.getLatitude(), mHotel.getLongitude());

			MarkerOptions mo = new MarkerOptions();
			mo.draggable(true);
			mo.position(new LatLng(mHotel
					.getLatitude(), mHotel.getLongitude()));
			mo.icon(BitmapDescriptorFactory
					.fromResource(R.drawable.ico_mapview_pin));
			mMap.addMarker(mo);
			mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(firstView,
					MAP_ZOOM_LEVEL));

		}
	}

	private String getCheckDateAsString(String date) {
		// Formats the date string with the locale manager's long abbreviated date format.
		return gtLocaleMngr.getFormattedDateLongAbbr(date);
	}
}
