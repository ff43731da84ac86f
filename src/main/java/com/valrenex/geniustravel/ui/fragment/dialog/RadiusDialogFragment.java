/*
 * Lets the user pick a center point and a minimum and maximum radius in kilometers on a map, then
 * reports the City and both radii to the host activity. A center comes from the City argument, a
 * Places lookup, a map tap that is reverse-geocoded into a new City, or the first device location
 * fix. Each path goes through onNewLocation, which moves the camera and redraws the ring. Seek bar
 * changes update the label at once and redraw through a timer. The map is fetched in onResume,
 * once onCreateDialog has created the MapView, and the fragment's lifecycle calls are forwarded to
 * it.
 */
package com.valrenex.geniustravel.ui.fragment.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.maps.android.SphericalUtil;
import com.valrenex.geniustravel.R;
import com.valrenex.geniustravel.api.APIController;
import com.valrenex.geniustravel.app.AppConstants;
import com.valrenex.geniustravel.api.CitiesListener;
import com.valrenex.geniustravel.model.hotels.City;
import com.valrenex.geniustravel.model.hotels.CityList;
import com.valrenex.geniustravel.ui.view.RadiusSeekBarView;
import com.valrenex.geniustravel.util.AntiDenderTimer;
import com.valrenex.library.customviews.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The fragment is its own listener for clicks, seek bar changes, map taps, city API results and
 * both lookup dialogs.
 */
@SuppressWarnings("StringBufferReplaceableByString")
public class RadiusDialogFragment extends DialogFragment implements View.OnClickListener,
        RadiusSeekBarView.OnRangeSeekBarChangeListener, GoogleMap.OnMapClickListener, CitiesListener,
        LookupCityDialogFragment.OnLookupCityListener<City>,
        LookupGooglePlacesDialogFragment.OnLookupGooglePlacesListener<Place> {

    private static final String TAG = RadiusDialogFragment.class.getSimpleName();

    /**
     * Equator length in kilometers, the distance that a 256-unit base tile covers at zoom 0 in
     * getZoomLevel.
     */
    private final static int EARTH_EQUATOR = 40075;         // kilometers at equator
    private final static int DEFAULT_MAP_ZOOM = 10;

    private static final double KM_TO_MILES = 0.62137119223733;

    private static final String MAP_OPTIONS = "MapOptions";
    /**
     * Bundle keys. newInstance stores a radius only when it is nonzero, so a 0 radius falls back
     * to the AppConstants defaults in onCreate.
     */
    private static final String ARGS_CITY = "ARGS_CITY";
    private static final String ARGS_MIN_RADIUS = "ARGS_MIN_RADIUS";
    private static final String ARGS_MAX_RADIUS = "ARGS_MAX_RADIUS";

    private OnRadiusListener mListener;
    private TextView tvLocation, tvRadius;

    /**
     * Radii in kilometers; drawRadiusCircle multiplies them by 1000 because computeOffset works in
     * meters.
     */
    private double mMinRadius, mMaxRadius;
    private City mCity;
    private Place mPlace;
    private String mDisplayName;
    /**
     * Current center of the ring. null means no center, and then nothing is drawn and OK leaves
     * mCity's coordinates as they are.
     */
    private LatLng mCityLatLng;

    private GoogleMap mMap;
    private Marker mMarker;
    private MapView mapView;
    private Polygon mPolygon;

    /**
     * The city callbacks act only while this is true; each clears it and unregisters, so a second
     * result is ignored.
     */
    private boolean mCityRequestActive = false;

    private float mHeightInDp;  // used to keep track of map dimensions when orientation etc.  Affects Zoom Level
    private float mWidthInDp;

    private String mCacheKey;
    /**
     * The polygon redraw and zoom change run in onFinish, not on every seek bar change;
     * resetAntiDender calls reset on this timer after each change.
     */
    private AntiDenderTimer antiDenderOnChange = new AntiDenderTimer(400, 400) {
        @Override
        public void onFinish() {
            drawRadiusCircle();
            adjustZoomLevel();
        }
    };

    /**
     * Latest device fix, kept so the my-location button can jump to it.
     */
    private Location mCurrentLocation;


    public static RadiusDialogFragment newInstance(City city, double minRadius, double maxRadius){
        RadiusDialogFragment radiusDialogFragment = new RadiusDialogFragment();

        Bundle args = new Bundle();
        if (city!= null){
            args.putParcelable(ARGS_CITY, city);
        }
        if (minRadius!=0){
            args.putDouble(ARGS_MIN_RADIUS, minRadius);
        }
        if (maxRadius!=0){
            args.putDouble(ARGS_MAX_RADIUS, maxRadius);
        }
        radiusDialogFragment.setArguments(args);

        return radiusDialogFragment;
    }

    public RadiusDialogFragment() {
        // The style is set in the constructor so it is in place before onCreateDialog runs.
        setStyle(STYLE_NORMAL, R.style.LookupDialog);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = new Dialog(getActivity(), R.style.LookupDialog);
        View content = getContentView(savedInstanceState);

        dialog.setContentView(content);
        dialog.setTitle("");
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        // Posted rather than run now, so the camera move happens later on the UI thread, after the
        // content is set. The mMap check makes it do nothing if the map is not set up by then.
        content.post(new Runnable() {
            @Override
            public void run() {
                if (mMap!=null){
                    if (mCity!=null){
                        CameraPosition cameraPosition = new CameraPosition.Builder()
                                .target(new LatLng(mCity.getLatitude(), mCity.getLongitude()))
                                .zoom(getZoomLevel(mCity.getLatitude()))
                                .build();
                        mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                    }
                }
            }
        });

        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            Bundle args = getArguments();

            mCity = args.getParcelable(ARGS_CITY);
            if (mCity!=null){

            }

            mMinRadius = args.getDouble(ARGS_MIN_RADIUS, AppConstants.DEFAULT_MIN_RADIUS);
            mMaxRadius = args.getDouble(ARGS_MAX_RADIUS, AppConstants.DEFAULT_MAX_RADIUS);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // The MapView is created in onCreateDialog, which runs before onResume, so the map can be
        // fetched here; the null checks make repeat resumes harmless.
        setUpMapIfNeeded();

        if (mapView != null) { mapView.onResume(); }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) { mapView.onPause(); }
        // Drops any pending city request under its cache key and unregisters, so no result arrives
        // while the fragment is paused.
        if (mCacheKey != null) { APIController.getInstance().cancelRequest(CityList.class, mCacheKey); }
        APIController.getInstance().removeCitiesListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A pending redraw would reach the resources and dialog of a fragment that is gone.
        antiDenderOnChange.cancel();
        if (mapView != null) { mapView.onDestroy(); }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnRadiusListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnRadiusListener");
        }
    }

    @Override
    public void onDetach() {
        // Cleared before the superclass call so the detached activity is no longer held.
        mListener = null;
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnOk:
                // OK first copies the latest center and display name into mCity when both exist.
                // mCity is then reported as it stands, which can be null after a failed lookup.
                dismiss();
                if (mListener != null){
                    if (mCity!=null && mCityLatLng!=null){
                        mCity.setLatitude(mCityLatLng.latitude);
                        mCity.setLongitude(mCityLatLng.longitude);
                        mCity.setDisplayName(mDisplayName);
                    }
                    mListener.onRadiusSelected(mCity, mMinRadius, mMaxRadius);
                }
                break;

            case R.id.tvLocation:
                // Opens the Places lookup as a child dialog; a chosen place is handled by
                // onLookupPlace, which comes from this fragment's lookup listener interface.
                DialogFragment newFragment = LookupGooglePlacesDialogFragment.newInstance(
                        AppConstants.HOTEL_SEARCH_MINIMUM_LENGTH,
                        R.string.destination_location, R.string.hint_city);
                newFragment.show(getChildFragmentManager(), "LookupCityDialogFragment");
                break;
        }
    }

    @SuppressWarnings("StringBufferMayBeStringBuilder")
    private void onNewCity(Place place, String initCityName) {
        String cityName = initCityName;

        if (place!=null){
            cityName = place.getName().toString();
            mDisplayName = cityName;
            mPlace = place;

            // set-up location anew
            LatLng placeLatLng = mPlace.getLatLng();

            if (placeLatLng != null){
                mCity = new City();
                mCity.setDisplayName(place.getName().toString());
                mCity.setLatitude(place.getLatLng().latitude);
                mCity.setLongitude(place.getLatLng().longitude);
                onNewLocation(placeLatLng.latitude, placeLatLng.longitude);
            }
        } else if (mCity != null){
                onNewLocation(mCity.getLatitude(), mCity.getLongitude());
                cityName = mCity.getDisplayName();
                mDisplayName = cityName;
        }

        tvLocation.setText(cityName);
    }

    private void onMapReady() {
        // mPlace is null on the first setup, so this recenters on the City argument or shows the
        // wait text.
        onNewCity(mPlace, getString(R.string.wait_for_location));
    }

    private void restoreRadiusFragment(){

    }

    private void resetAntiDender() {
        if (antiDenderOnChange != null) {
            antiDenderOnChange.reset();
        }
    }

    @Override
    public void onLookupCity(City city) {
        // ignore
    }

    @Override
    public void onLookupPlace(Place place) {
        onNewCity(place, "");
    }


    @SuppressWarnings("StringBufferMayBeStringBuilder")
    @Override
    public void onRangeSeekBarValuesChanged(RadiusSeekBarView bar, double minValue, double maxValue) {
        // Stores the new radii at once so OK and the next redraw use them, even before the timer
        // fires.
        mMinRadius = minValue;
        mMaxRadius = maxValue;

        // Concatenating a double gives text such as "5.0km".
        String currentMinValue = minValue + "km";
        String currentMaxValue = maxValue + "km";

        // Values below 1 are replaced, so 0.3 shows "500m" and 0 shows "0".
        if (minValue < 1) {
            currentMinValue = getSmallDisplayString(minValue, false);
        }
        if (maxValue < 1) {
            currentMaxValue = getSmallDisplayString(maxValue, false);
        }
        if (tvRadius != null){
            tvRadius.setText("Between: " + currentMinValue + " and " + currentMaxValue);
        }
        resetAntiDender();
    }

    /**
     * Any value strictly between 0 and 1 maps to one fixed label, 500m or 1640ft, and 0 maps to
     * "0" or "0ft". Everything else, including negatives, returns "0".
     */
    private String getSmallDisplayString(double val, boolean isImperial) {
        String returnVal = "0";

        if (val < 1 && val > 0) {
            if (isImperial) {
                returnVal = "1640ft";
            } else {
                returnVal = "500m";
            }
        } else if (val == 0) {
            if (isImperial) {
                returnVal = "0ft";
            } else {
                returnVal = "0";
            }
        }

        return returnVal;
    }


    @Override
    public void onMapClick(LatLng latLng) {
        onMapClick(latLng, true);
    }

    /**
     * The map tap handler passes true, so the zoom is refitted to the ring; false keeps the map's
     * current zoom.
     */
    public void onMapClick(LatLng latLng, boolean adjustZoomLvl) {
        if(latLng != null){
            getLocationFromGoogle(latLng);
            onNewLocation(latLng.latitude, latLng.longitude, adjustZoomLvl);
        }
    }

    private void getLocationFromGoogle(LatLng latlng){
        // Reverse-geocodes the point into the first address. On IOException or an empty result,
        // mCity and the label are left unchanged.
        Geocoder gcd = new Geocoder(getActivity(), Locale.getDefault());
        List<Address> addresses = null;
        try {
            addresses = gcd.getFromLocation(latlng.latitude, latlng.longitude, 1);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (addresses != null && addresses.size() > 0) {
            Address address = addresses.get(0);
            mDisplayName = address.getAddressLine(0);
            tvLocation.setText(addresses.get(0).getAddressLine(0));

            // A tapped point replaces mCity with a new City built from the address line, locality
            // and country.
            mCity = new City();
            mCity.setDisplayName(address.getAddressLine(0));
            mCity.setLatitude(latlng.latitude);
            mCity.setLongitude(latlng.longitude);
            mCity.setCityName(address.getLocality());
            mCity.setCountryName(address.getCountryName());

        }
    }

    private void onNewLocation(double latitude, double longitude) {
        onNewLocation(latitude, longitude, true);
    }

    /**
     * The center is stored before the camera move and the redraw, because drawRadiusCircle reads
     * mCityLatLng.
     */
    private void onNewLocation(double latitude, double longitude, boolean adjustZoomLvl) {
        mCityLatLng = new LatLng(latitude, longitude);
        moveCameraToLocation(latitude, longitude, adjustZoomLvl);
        drawRadiusCircle();
    }

    @Override
    public synchronized void onRequestCitiesFailure(Exception exception) {
        if (mCityRequestActive) {
            mCityRequestActive = false;
            APIController.getInstance().removeCitiesListener(this);

            updateTappedLocation(null);
        }
    }

    @Override
    public synchronized void onRequestCitiesSuccess(CityList cities) {
        if (mCityRequestActive) {
            mCityRequestActive = false;
            APIController.getInstance().removeCitiesListener(this);

            updateTappedLocation(cities);
        }
    }

    @SuppressWarnings("StringBufferMayBeStringBuilder")
    private void updateTappedLocation(CityList cities){
        if (cities != null && cities.size() > 0) {
            mCity = cities.get(0);
        } else {
            tvLocation.setText(R.string.no_nearby_location_found);
            mPlace = null;
            mCity = null;
            mCityLatLng = null;
        }
    }

    private void drawRadiusCircle() {
        // Without a map nothing happens; without a center the old ring is removed and nothing new
        // is drawn.
        if (mMap != null) {
            if (mPolygon != null) {
                mPolygon.remove();
            }

            if (mCityLatLng != null) {
                final List<LatLng> outer = new ArrayList<>();
                final List<LatLng> inner = new ArrayList<>();

                // 72 points at i * 360 / 72 degrees give exact 5-degree steps: 0, 5, ..., 355.
                final int numSegments = 72;

                for (int i = 0; i < numSegments; i++) {
                    outer.add(SphericalUtil.computeOffset(mCityLatLng, mMaxRadius * 1000, i * 360 / numSegments));
                    // The inner ring becomes a hole only when the minimum is above 0, so a 0
                    // minimum draws a filled disc.
                    if (mMinRadius > 0){
                        inner.add(SphericalUtil.computeOffset(mCityLatLng, (mMinRadius * 1000), i * 360 / numSegments));
                    }
                }

                PolygonOptions polygonOptions = new PolygonOptions()
                        .strokeColor(getResources().getColor(R.color.google_blue))
                        .fillColor(getResources().getColor(R.color.google_blue_fade))
                        .strokeWidth(getResources().getDimension(R.dimen.google_radius_stroke_width))
                        .addAll(outer);
                if (inner.size() > 0){
                    polygonOptions.addHole(inner);
                }

                mPolygon = mMap.addPolygon(polygonOptions);
                // The marker is created once, then moved on later redraws.
                if (mMarker == null) {
                    MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.draggable(false);
                    markerOptions.position(mCityLatLng);
                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ico_map_pin));

                    mMarker = mMap.addMarker(markerOptions);
                }
                mMarker.setPosition(mCityLatLng);
            }
        }
    }

    private void setUpMapIfNeeded() {
        if (mMap == null) {
            if (mapView != null) {
                mMap = mapView.getMap();
                if (mMap != null) {
                    setUpMap();
                }
            }
        }
    }

    private void setUpMap() {
        if (mMap != null) {
            mMap.getUiSettings().setZoomControlsEnabled(true);
            mMap.getUiSettings().setMyLocationButtonEnabled(true);
            // Showing the device location needs location permission; without it the maps library
            // throws a SecurityException here.
            mMap.setMyLocationEnabled(true);

            mMap.setOnMapClickListener(this);

            mMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
                @Override
                public boolean onMyLocationButtonClick() {
                    if(mCurrentLocation != null){
                        onMapClick(new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude()), true);
                    }
                    //return true to disable google default implementation
                    return true;
                }
            });

            mMap.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {
                @Override
                public void onMyLocationChange(Location location) {
                    // The latest fix is stored every time, but it becomes the center only while
                    // nothing is chosen.
                    mCurrentLocation = location;
                    onMapsMyLocationChange(location);
                }
            });

            onMapReady();
        }
    }

    private void onMapsMyLocationChange(Location location) {
        // Uses the device location only while nothing has been chosen yet. Later fixes just update
        // mCurrentLocation.
        if (mCityLatLng == null && mCity == null && location != null) {
            onMapClick(new LatLng(location.getLatitude(), location.getLongitude()), true);
        }
    }


    /**
     * Requires a laid-out dialog. The container size is measured once, converted to dp and cached
     * while the width is non-zero. Before layout the default zoom is returned.
     */
    public float getZoomLevel(double latitude) {
        // For example, with mMaxRadius 10, a 360 by 512 dp container and latitude 0: the width
        // distance is 20 / (360 / 256) = 14.22 and the height distance is 20 / 2 = 10. log2(40075
        // / 14.22) is about 11.46 and log2(40075 / 10) is about 11.97, so the zoom is 11.46 /
        // 1.02, about 11.24. getDialog must be non-null when this runs.
        float zoomLevel = DEFAULT_MAP_ZOOM;

        if (mWidthInDp == 0) {
            View view = getDialog().findViewById(R.id.flMapViewContainer);
            // If the container has not been laid out, the width is 0 and the next call measures
            // again.
            mWidthInDp = (view.getWidth() - (view.getPaddingLeft() + view.getPaddingRight())) / Resources.getSystem().getDisplayMetrics().density;
            mHeightInDp = (view.getHeight() - (view.getPaddingTop() + view.getPaddingBottom())) / Resources.getSystem().getDisplayMetrics().density;
        }

        if (mMaxRadius > 0 && mWidthInDp > 0 && mHeightInDp > 0) {
            double equatorLength = EARTH_EQUATOR;
            // (Conversion for dp to # pixels per level 0  tile)  2^ zoom = mapWidthInPixels/256    (256 is base map dimension)
            double distanceWidthInDp = (mMaxRadius * 2) / (mWidthInDp / 256f);
            double distanceHeightInDp = (mMaxRadius * 2) / (mHeightInDp / 256f);

            // Find zoom level that would divide the equator length, scaled by the cosine of the latitude, by the visible distance
            double radConversion = latitude / 90f;
            // latitude / 90 times pi / 2 is the latitude in radians, so this is the cosine of the
            // latitude, which shrinks the distance around that parallel.
            double latitudeCos = Math.cos(Math.PI / 2f * radConversion);
            double zoomLevelLat =  (float)( Math.log(equatorLength * latitudeCos / distanceWidthInDp) / Math.log(2));
            double zoomLevelLong = (float) (Math.log(equatorLength * latitudeCos / distanceHeightInDp) / Math.log(2));

            // Slightly reduce the zoom level so the whole circle fits
            zoomLevel = (float) (Math.min(zoomLevelLat, zoomLevelLong) / 1.02);
        }

        return zoomLevel;
    }

    private void adjustZoomLevel(){
        if (mMap != null && mCityLatLng != null) {
            // Called from the timer after radius changes: the camera keeps its center and only
            // refits the zoom to the new maximum radius.
            mMap.animateCamera(CameraUpdateFactory.zoomTo(getZoomLevel(mCityLatLng.latitude)));
        }
    }

    /**
     * Bearing and tilt are reset to 0 so the ring appears as a circle seen from above.
     */
    private void moveCameraToLocation(double latitude, double longitude, boolean adjustZoomLvl) {
        if (mMap != null) {
            CameraPosition.Builder cameraPositionBuilder = new CameraPosition.Builder()
                    .target(new LatLng(latitude, longitude))
                    .bearing(0)
                    .tilt(0);

            float zoomLvl;

            if (adjustZoomLvl){
                zoomLvl = getZoomLevel(latitude);
            } else {
                CameraPosition pos = mMap.getCameraPosition();
                zoomLvl = pos.zoom;
            }

            cameraPositionBuilder.zoom(zoomLvl);

            CameraPosition cameraPosition = cameraPositionBuilder.build();
            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }
    }

    private View getContentView(Bundle savedInstanceState){
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_radius_selection, null, false);
        tvRadius = (TextView) view.findViewById(R.id.tvRadius);
        tvLocation = (TextView) view.findViewById(R.id.tvLocation);
        tvLocation.setOnClickListener(this);

        RadiusSeekBarView radiusSeekBar = (RadiusSeekBarView) view.findViewById(R.id.radiusSeekBar);
        // Sets the stored radii before the listener is attached, then calls the change handler
        // directly so the label starts filled; the timer it resets redraws only once the map
        // exists.
        radiusSeekBar.setSelectedMinValue(mMinRadius);
        radiusSeekBar.setSelectedMaxValue(mMaxRadius);
        onRangeSeekBarValuesChanged(radiusSeekBar, mMinRadius, mMaxRadius);

        radiusSeekBar.setNotifyWhileDragging(true);
        radiusSeekBar.setOnRangeSeekBarChangeListener(this);

        view.findViewById(R.id.btnOk).setOnClickListener(this);

        // Initializes the maps library before the MapView is used.
        MapsInitializer.initialize(getActivity());

        mapView = (MapView) view.findViewById(R.id.mapView);
        // The MapView needs the fragment's lifecycle forwarded: onCreate here, onResume, onPause
        // and onDestroy above.
        mapView.onCreate(savedInstanceState);

        return view;
    }

    /**
     * Implemented by the host activity; receives the chosen city, which can be null, and both
     * radii in kilometers.
     */
    public interface OnRadiusListener {
        void onRadiusSelected(City city, double minRadius, double maxRadius);
    }
}
