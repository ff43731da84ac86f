/*
 * Shows hotel search results in a list and opens the details screen for a tapped hotel, passing
 * along the check-in and check-out dates. The list and dates come from the arguments built by
 * newInstance. onHotelDataChanged swaps in a new list and rebuilds the adapter through the same
 * updateData path used when the view is created.
 */
package com.valrenex.geniustravel.ui.fragment.hotel;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valrenex.geniustravel.R;
import com.valrenex.geniustravel.adapter.HotelSearchResultAdapter;
import com.valrenex.geniustravel.model.hotels.Hotel;
import com.valrenex.geniustravel.ui.activity.hotel.HotelDetailsActivity;

import java.util.ArrayList;

public class ListHotelFragment extends Fragment implements OnHotelDataChangeListener {

    private ArrayList<Hotel> hotelList;
    private ListView lvHotelSearchResult;
    private HotelSearchResultAdapter hotelSearchResultAdapter;
    private String mCheckIn;
    private String mCheckOut;

    public static ListHotelFragment newInstance(final ArrayList<Hotel> hotelList, final String checkin, final String checkout){
        ListHotelFragment f = new ListHotelFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("list_hotel", hotelList);
        bundle.putString("hotel_check_in_date", checkin);
        bundle.putString("hotel_check_out_date", checkout);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        final Bundle bundle = getArguments();
        if (bundle != null){
            hotelList = bundle.getParcelableArrayList("list_hotel");
            mCheckIn = bundle.getString("hotel_check_in_date");
            mCheckOut = bundle.getString("hotel_check_out_date");
        }else {
            // Without arguments the list is empty and both dates stay null.
            hotelList = new ArrayList<Hotel>();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View rootView = inflater.inflate(R.layout.fragment_list_hotel, container, false);
        lvHotelSearchResult = (ListView)rootView.findViewById(R.id.lvHotelSearch);
        // lvHotelSearchResult must be bound before updateData, which sets its adapter.
        updateData();
        return rootView;
    }

    /**
     * Builds a fresh adapter on every call, so the list view always shows the current hotelList.
     * The click listener reads hotelList at click time, so a position indexes the same list the
     * adapter was built from.
     */
    private void updateData(){
        hotelSearchResultAdapter = new HotelSearchResultAdapter(getActivity(), hotelList);
        lvHotelSearchResult.setAdapter(hotelSearchResultAdapter);
        lvHotelSearchResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
                final Intent hotelDetail = new Intent(getActivity(), HotelDetailsActivity.class);
                final Bundle bundle = new Bundle();
                // The hotel and both date strings are sent under the keys used elsewhere for hotel
                // details.
                bundle.putParcelable("hotel_detail", hotelList.get(position));
                bundle.putString("hotel_check_in_date", mCheckIn);
                bundle.putString("hotel_check_out_date", mCheckOut);
                hotelDetail.putExtras(bundle);
                startActivity(hotelDetail);
            }
        });
    }

    @Override
    public void onHotelDataChanged(ArrayList<Hotel> hotels) {
        // Stores the given list itself; updateData needs the list view from onCreateView to be in
        // place.
        this.hotelList = hotels;
        updateData();
    }
}
