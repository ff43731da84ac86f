/*
 * Shows a city page in a RecyclerView, loaded through APIController in two chained requests.
 * onViewCreated registers this fragment for both results and requests the city page in the current
 * language and currency; a successful page goes to CityPageAdapter, and only then is the top five
 * list requested, which is added to the same adapter when it arrives. The keys returned by each
 * request are kept so onDetach can cancel both requests and unregister. Adapter clicks either go
 * to the host through OnCityFragmentInteractionListener or open a browser, and city lookups are
 * passed on to a child HotelSearchFragment.
 */
package com.valrenex.geniustravel.ui.fragment.city;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valrenex.geniustravel.R;
import com.valrenex.geniustravel.adapter.CityPageAdapter;
import com.valrenex.geniustravel.api.APIController;
import com.valrenex.geniustravel.api.CityPageListener;
import com.valrenex.geniustravel.api.CityPageTop5Listener;
import com.valrenex.geniustravel.manager.GTLocaleManager;
import com.valrenex.geniustravel.model.hotels.City;
import com.valrenex.geniustravel.model.travelTips.CityPageItem;
import com.valrenex.geniustravel.model.travelTips.TopList;
import com.valrenex.geniustravel.network.request.CityPageRequest;
import com.valrenex.geniustravel.network.request.CityPageTop5Request;
import com.valrenex.geniustravel.ui.fragment.dialog.LookupCityDialogFragment;
import com.valrenex.geniustravel.ui.fragment.hotel.HotelSearchFragment;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link CityFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class CityFragment extends Fragment implements CityPageListener, CityPageTop5Listener, LookupCityDialogFragment.OnLookupCityListener<City>, CityPageAdapter.OnCityPageAdapterItemClicked {
    private static final String STATE_MCITY = "STATE_MCITY";
    private static final String TAG = CityFragment.class.getCanonicalName();
    private static final String ARG_DESTINATION = "ARG_DESTINATION";
    private static final String ARG_IS_TOP_ITEM = "ARG_IS_TOP_ITEM";

    private final GTLocaleManager gtLocaleMngr = GTLocaleManager.getInstance();
    private String mParamDestination;
    private boolean mIsTopItem;
    private OnCityFragmentInteractionListener mListener;
    private RecyclerView mRecyclerView;
    private CityPageAdapter mAdapter;

    /**
     * Keys returned by the request calls, passed to cancelRequest in onDetach; mCacheKeyTopList
     * stays null until a city page has arrived and started the top five request.
     */
    private String mCacheKey;
    private String mCacheKeyTopList;
    private CityPageItem mCity;
    private TopList mCityTopList;

    public CityFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param paramDestination Parameter 1.
     * @return A new instance of fragment CityFragment.
     */
    public static CityFragment newInstance(String paramDestination, @Nullable boolean isTopItem) {
        CityFragment fragment = new CityFragment();
        Bundle args = new Bundle();
        args.putString(ARG_DESTINATION, paramDestination);
        args.putBoolean(ARG_IS_TOP_ITEM, isTopItem);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mParamDestination stays null, and that null destination is what the
        // city page request is built with.
        if (getArguments() != null) {
            mParamDestination = getArguments().getString(ARG_DESTINATION);
            mIsTopItem = getArguments().getBoolean(ARG_IS_TOP_ITEM, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_city, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.rvCityDetail);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);

        //register for listeners so we know when the city request have been fullfilled
        APIController.getInstance().addCityPageListener(CityFragment.this);

        APIController.getInstance().addCityPageTop5Listener(CityFragment.this);

        // Language and currency are read from GTLocaleManager each time a request is built;
        // onCurrencyChanged builds this same request again.
        CityPageRequest cityPageRequest = new CityPageRequest(mParamDestination, gtLocaleMngr.getGTLanguageName(), gtLocaleMngr.getGTCurrencyCode());
        // Each new request overwrites mCacheKey, so onDetach cancels only the most recent city
        // page request.
        mCacheKey = APIController.getInstance().requestCityPageFromAPI(cityPageRequest);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is saved before the first successful city page response.
        if (mCity != null)
            outState.putParcelable(STATE_MCITY, mCity);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.getParcelable(STATE_MCITY) != null) {
            mCity = savedInstanceState.getParcelable(STATE_MCITY);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The adapter outlives the view. It is attached again when onViewCreated has built a new
        // RecyclerView; attaching it again to the same one would rebuild the rows.
        if (mAdapter == null) {
            mAdapter = new CityPageAdapter(getContext(), getChildFragmentManager(), this);
        }
        if (mRecyclerView.getAdapter() != mAdapter)
            mRecyclerView.setAdapter(mAdapter);

        if (mIsTopItem)
            getActivity().setTitle(R.string.top_five);
        else
            getActivity().setTitle(R.string.city);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener or attaching fails with a RuntimeException, so
        // topItemClicked can call mListener without a check while the fragment is attached.
        if (context instanceof OnCityFragmentInteractionListener) {
            mListener = (OnCityFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;

        //cancel the cities request
        APIController.getInstance().cancelRequest(CityPageRequest.class, mCacheKey);
        APIController.getInstance().removeCityPageListener(CityFragment.this);

        //cancel the top five request
        APIController.getInstance().cancelRequest(CityPageTop5Request.class, mCacheKeyTopList);
        APIController.getInstance().removeCityPageTop5Listener(CityFragment.this);
    }

    @Override
    public void onRequestCityPageFailure(Exception exception) {
        // Failures are only logged; the adapter keeps whatever it showed before.
        Log.e(TAG, "hulie error " + exception);
    }

    @Override
    public void onRequestCityPageSuccess(CityPageItem cityPage) {
        // Each successful page, including one refetched after a currency change, replaces mCity
        // and starts a new top five request.
        mCity = cityPage;
        initPage();
    }

    /**
     * Pushes the page into the adapter and then chains the top five request; it relies on
     * mAdapter, which onResume creates.
     */
    private void initPage() {
        if (mCity != null) {
            mAdapter.setCity(mCity);

            // Unlike the city page request, the top five request carries no currency code.
            CityPageTop5Request cityPageTop5Request = new CityPageTop5Request(mParamDestination, gtLocaleMngr.getGTLanguageName());
            mCacheKeyTopList = APIController.getInstance().requestCityPageTop5FromAPI(cityPageTop5Request);
        }
    }

    private void addTopList() {
        if (mCityTopList != null)
            mAdapter.setTopList(mCityTopList);
    }

    @Override
    public void onRequestCityPageTop5Failure(Exception exception) {
        Log.e(TAG, "hulie error " + exception);
    }

    @Override
    public void onRequestCityPageTop5Success(TopList topList) {
        mCityTopList = topList;
        addTopList();
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnCityFragmentInteractionListener {
        void onAddFragment(String url);
    }

    @Override
    public void onLookupCity(City city) {
        FragmentManager fm = getChildFragmentManager();
        // The HotelSearchFragment is looked up by its simple class name among this fragment's
        // child fragments, the manager the adapter was given in onResume; if no such fragment is
        // found, the looked-up city is dropped.
        Fragment frag = fm.findFragmentByTag(HotelSearchFragment.class.getSimpleName());
        if (frag instanceof HotelSearchFragment) {
            HotelSearchFragment fragment = (HotelSearchFragment) frag;
            fragment.onLookupCity(city);
        }
    }

    @Override
    public void expandHotelSearchViewClicked(int top) {
        int scrollTo = 0;
        int currentPosition = mRecyclerView.computeVerticalScrollOffset();
        // A top of 0 jumps straight to the first item without animation.
        if (top == 0) {
            mRecyclerView.scrollToPosition(0);
        }else {
            // Both branches give top minus the current offset. With top 500 and offset 200 the
            // list scrolls 300 pixels down; with offset 800 it scrolls 300 pixels up, so the
            // target ends at the top.
            if (currentPosition <= top) {
                scrollTo = top - currentPosition;
            } else if (currentPosition > top) {
                scrollTo = -(currentPosition - top);
            }
            mRecyclerView.smoothScrollBy(0, scrollTo);
        }


    }

    @Override
    public void topItemClicked(String url) {
        mListener.onAddFragment(url);
    }

    @Override
    public void offerItemClicked(String url) {
        // The URL opens in whatever app handles ACTION_VIEW; if none does, startActivity throws
        // ActivityNotFoundException.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(browserIntent);
    }

    /**
     * Refetches the city page with the current currency and replaces mCacheKey; the result arrives
     * in onRequestCityPageSuccess, which also refetches the top five list.
     */
    public void onCurrencyChanged() {
        CityPageRequest cityPageRequest = new CityPageRequest(mParamDestination, gtLocaleMngr.getGTLanguageName(), gtLocaleMngr.getGTCurrencyCode());
        mCacheKey = APIController.getInstance().requestCityPageFromAPI(cityPageRequest);
    }
}
