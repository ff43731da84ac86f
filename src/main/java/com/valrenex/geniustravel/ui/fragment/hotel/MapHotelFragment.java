/*
 * Shows hotel search results as pins on a Google map, along with a separate pin for a given
 * location, and opens the details screen when a hotel pin's info window is tapped. newInstance
 * packs the hotels, dates, location and an initial camera into the arguments. On resume the map is
 * fetched once, and when it has loaded the argument list is turned into pins. populateMarkers,
 * also reached through onHotelDataChanged, keeps the markers table in step with the latest list
 * and then fits the camera around all pins with a minimum span. The info window adapter and the
 * click handler both map a marker back to its hotel through that table.
 */
package com.valrenex.geniustravel.ui.fragment.hotel;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.valrenex.geniustravel.R;
import com.valrenex.geniustravel.app.AppConstants;
import com.valrenex.geniustravel.model.hotels.Hotel;
import com.valrenex.geniustravel.ui.activity.hotel.HotelDetailsActivity;
import com.valrenex.library.customviews.TextView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MapHotelFragment extends MapFragment implements OnHotelDataChangeListener, GoogleMap.OnInfoWindowClickListener {

    private static final String MAP_OPTIONS = "MapOptions";
    private GoogleMap mMap;
    /**
     * Holds one marker per hotel pin; the location pin is kept apart in mLocationMarker.
     */
    private Hashtable<Hotel, Marker> markers = new Hashtable<Hotel, Marker>();
    private String mCheckIn;
    private String mCheckOut;
    private LatLng mMarkerLatlng;
    private Marker mLocationMarker;

    /**
     * Earth radius in metres, used by the metre-to-degree conversions below.
     */
    private static final double EARTHRADIUS = 6366198;

    /**
     * hotelList must not be null. The first hotel, or the app's default point when the list is
     * empty, becomes the initial camera target at the default zoom.
     */
    public static MapHotelFragment newInstance(ArrayList<Hotel> hotelList, String checkin, String checkout, LatLng markerLocation){
        LatLng cameraTarget = null;
        if (hotelList.size() > 0) {
            Hotel firstHotel = hotelList.get(0);
            cameraTarget = new LatLng(firstHotel.getLatitude(), firstHotel.getLongitude());
        }
        else {
            cameraTarget = new LatLng(AppConstants.DEFAULT_MAP_LAT, AppConstants.DEFAULT_MAP_LNG);
        }
        CameraPosition cameraPosition = new CameraPosition.Builder().target(
                cameraTarget).zoom(AppConstants.DEFAULT_MAP_ZOOM).build();
        GoogleMapOptions mapOptions = new GoogleMapOptions();
        mapOptions.camera(cameraPosition);

        MapHotelFragment f = new MapHotelFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("list_hotel", hotelList);
        bundle.putParcelable(MAP_OPTIONS, mapOptions);
        bundle.putString("hotel_check_in_date", checkin);
        bundle.putString("hotel_check_out_date", checkout);
        bundle.putParcelable("hotel_marker_location", markerLocation);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle bundle = getArguments();
        if (bundle != null) {
            mCheckIn = bundle.getString("hotel_check_in_date");
            mCheckOut = bundle.getString("hotel_check_out_date");
            mMarkerLatlng = bundle.getParcelable("hotel_marker_location");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        setUpMapIfNeeded();
    }

    /**
     * mMap stays null until getMap returns a map, so each resume retries until one is available
     * and later resumes skip the setup.
     */
    private void setUpMapIfNeeded() {
        // Do a null check to confirm that we have not already instantiated the map.
        if (mMap == null) {
            mMap = getMap();
            // Check if we were successful in obtaining the map.
            if (mMap != null) {
                mMap.setInfoWindowAdapter(new HotelInfoWindowAdapter());
                mMap.setOnInfoWindowClickListener(this);
                // Markers are drawn from the argument list once the map reports it has loaded; a
                // missing argument bundle passes null, which clears the map.
                mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                    @Override
                    public void onMapLoaded() {
                        Bundle b = getArguments();
                        List<Hotel> hotellist = null;
                        if (b != null) {
                            hotellist = b.getParcelableArrayList("list_hotel");
                        }

                        populateMarkers(hotellist);
                    }
                });
            }
        }
    }

    /**
     * A null or empty list clears the map and the table, location pin included. Otherwise stale
     * markers are removed first and missing ones added.
     */
    public void populateMarkers(final List<Hotel> list) {
        if (mMap != null) {
            int size = 0;
            if (list != null) size = list.size();

            if (size > 0) {
                // Drops each marker whose hotel id no longer appears in the new list; it.remove()
                // takes the entry out of the table during iteration without a
                // ConcurrentModificationException.
                for (Iterator<Map.Entry<Hotel, Marker>> it = markers.entrySet()
                        .iterator(); it.hasNext(); ) {
                    final Map.Entry<Hotel, Marker> entry = it.next();
                    final Hotel itemKey = entry.getKey();
                    boolean found = false;
                    for (Hotel item : list) {
                        if (item.getHotelId() == itemKey.getHotelId()) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        final Marker v = entry.getValue();
                        v.remove();
                        it.remove();
                    }
                }
                for (final Hotel item : list) {
                    // A hotel gets a new marker only when the table has no entry for it, so hotels
                    // already present keep their existing pins.
                    Marker marker = markers.get(item);
                    if (marker == null) {
                        MarkerOptions markerOption = new MarkerOptions();
                        markerOption.draggable(true);
                        markerOption.position(new LatLng(item.getLatitude(), item.getLongitude()));
                        markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.ico_mapview_pin));
                        marker = mMap.addMarker(markerOption);
                        markers.put(item, marker);
                    }
                }

                // The location pin has no entry in markers, so it gets no hotel info window and is
                // not removed by the sync above; the previous pin is replaced here.
                MarkerOptions options=new MarkerOptions()
                        .position(mMarkerLatlng)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.ico_map_pin))
                        .draggable(false)
                        .visible(true);
                if (mLocationMarker != null) {
                    mLocationMarker.remove();
                }
                mLocationMarker = mMap.addMarker(options);

                // The bounds cover every hotel marker plus the location pin.
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                for (Iterator<Map.Entry<Hotel, Marker>> it = markers.entrySet().iterator(); it.hasNext(); ) {
                    final Map.Entry<Hotel, Marker> entry = it.next();
                    final Marker marker = entry.getValue();
                    builder.include(marker.getPosition());
                }
                builder.include(mMarkerLatlng);
                LatLngBounds bounds = builder.build();

                // Widens the bounds to reach at least 709 m in each direction from their centre,
                // so a single pin or a tight cluster is not zoomed in too far. 709 m north is 709
                // / 6366198 rad, about 0.00638 degrees of latitude.
                LatLng center = bounds.getCenter();
                final LatLng northeast = move(center, 709, 709);
                final LatLng southwest = move(center, -709, -709);
                builder.include(southwest);
                builder.include(northeast);
                bounds = builder.build();

                zoomToFit(bounds);
            }
            else {
                // Also removes the location pin from the map.
                mMap.clear();
                markers.clear();
            }
        }
    }

    /**
     * Searches linearly, comparing marker ids case-insensitively. Returns null for a marker not in
     * the table, such as the location pin, or when the table is empty.
     */
    private Hotel getHotelFromMarker(final String markerId) {
        Hotel hotel = null;

        if (markerId != null && markers != null && !markers.isEmpty()) {

            for (Iterator<Map.Entry<Hotel, Marker>> it = markers.entrySet().iterator(); it.hasNext(); ) {
                final Map.Entry<Hotel, Marker> entry = it.next();
                final Marker v = entry.getValue();
                if (v.getId().equalsIgnoreCase(markerId)) {
                    hotel = entry.getKey();
                    break;
                }
            }
        }
        return hotel;
    }

    /**
     * Padding comes from a dimension resource in pixels. The same update is applied at once with
     * moveCamera and then again through animateCamera.
     */
    private void zoomToFit(final LatLngBounds bounds) {
        final int padding = (int)getActivity().getResources().getDimension(R.dimen.map_padding);
        final CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, padding);
        mMap.moveCamera(cameraUpdate);
        mMap.animateCamera(cameraUpdate);
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // Taps on the window of a marker with no hotel do nothing.
        Hotel hotel = getHotelFromMarker(marker.getId());
        if (hotel != null) {
            final Bundle bundle = new Bundle();
            bundle.putParcelable("hotel_detail", hotel);
            bundle.putString("hotel_check_in_date", mCheckIn);
            bundle.putString("hotel_check_out_date", mCheckOut);
            final Intent intent = new Intent(getActivity(), HotelDetailsActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * Offsets a point by metres north and east; negative values move south and west.
     */
    private static LatLng move(final LatLng startLL, final double toNorth, final double toEast) {
        final double lonDiff = meterToLongitude(toEast, startLL.latitude);
        final double latDiff = meterToLatitude(toNorth);
        return new LatLng(startLL.latitude + latDiff, startLL.longitude
                + lonDiff);
    }

    /**
     * A degree of longitude shrinks with cos(latitude). At 60 degrees the radius halves, so 709 m
     * east gives about 0.0128 degrees instead of 0.0064.
     */
    private static double meterToLongitude(final double meterToEast, final double latitude) {
        final double latArc = Math.toRadians(latitude);
        final double radius = Math.cos(latArc) * EARTHRADIUS;
        final double rad = meterToEast / radius;
        return Math.toDegrees(rad);
    }

    /**
     * Uses the full radius, so the result does not depend on where the point lies.
     */
    private static double meterToLatitude(final double meterToNorth) {
        final double rad = meterToNorth / EARTHRADIUS;
        return Math.toDegrees(rad);
    }

    @Override
    public void onHotelDataChanged(final ArrayList<Hotel> hotels) {
        populateMarkers(hotels);
    }

    /**
     * Uses one inflated view for every hotel pin and refills it with that hotel's data before each
     * return. It is built in setUpMapIfNeeded, where getActivity() is available for inflation.
     */
    private class HotelInfoWindowAdapter implements  GoogleMap.InfoWindowAdapter {

        private View viewHotel;
        private TextView tvName;
        private TextView tvPrice;
        private RatingBar rbRating;


        public HotelInfoWindowAdapter() {
            viewHotel = render();
        }

        @Override
        public View getInfoContents(final Marker marker) {
            // When getInfoWindow also returns null, which happens only for markers not in the
            // table, the map falls back to its default window.
            return null;
        }

        @Override
        public View getInfoWindow(final Marker marker) {
            View view = null;
            Hotel hotel = getHotelFromMarker(marker.getId());
            if (hotel != null) {
                updateInfoMarker(hotel);
                view = viewHotel;
            }
            return view;
        }


        private View render() {
            View v = getActivity().getLayoutInflater().inflate(R.layout.hotel_map_pointer, null);
            tvName = (TextView)v.findViewById(R.id.tvHotelMapName);
            tvPrice = (TextView) v.findViewById(R.id.tvHotelMapPrice);
            rbRating = (RatingBar) v.findViewById(R.id.rbHotelMapRating);
            return v;
        }


        private void updateInfoMarker(final Hotel hotel) {
            // Currency.getInstance throws IllegalArgumentException for a code that is not a valid
            // ISO 4217 currency. The number layout follows the device's default locale, while the
            // symbol follows the hotel's currency.
            Currency currency = Currency.getInstance(hotel.getCurrencyId());
            NumberFormat format = NumberFormat.getCurrencyInstance();
            format.setCurrency(currency);

            tvName.setText(hotel.getName());
            tvPrice.setText(format.format(hotel.getAveragePricePerNight()));
            // A rating of 0 hides the bar; otherwise the star count is set to the rating.
            if (hotel.getStarRating() != 0) {
                rbRating.setNumStars(hotel.getStarRating());
                rbRating.setVisibility(View.VISIBLE);
            }else
                rbRating.setVisibility(View.GONE);
        }
    }
}
