/*
 * Stand-in for Google Play services' MapFragment: a plain replacement (Google Play services needs
 * the Play services app of a phone and is not served here). Its view is a MapView showing the
 * fragment's GoogleMap, which lasts as long as the fragment; getMap() gives it while the view
 * exists (null before onCreateView, as with the real fragment). Arguments holding
 * GoogleMapOptions under "MapOptions" set the map's first camera.
 */
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MapFragment extends Fragment {

    private static final String MAP_OPTIONS = "MapOptions";

    private GoogleMap mMap;
    private MapView mMapView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mMap == null) {
            mMap = new GoogleMap(getActivity());
            GoogleMapOptions options = getArguments() != null
                    ? (GoogleMapOptions) getArguments().getParcelable(MAP_OPTIONS) : null;
            if (options != null && options.getCamera() != null) {
                mMap.moveCamera(CameraUpdateFactory.newCameraPosition(options.getCamera()));
            }
        }
        mMapView = new MapView(getActivity(), null, mMap);
        return mMapView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mMapView != null) {
            mMapView.onResume();
        }
    }

    @Override
    public void onPause() {
        if (mMapView != null) {
            mMapView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mMapView = null;
    }

    public GoogleMap getMap() {
        return mMapView != null ? mMap : null;
    }
}
