/*
 * Pages the popular destinations into a RecyclerView in steps of PAGE_SIZE. onViewCreated sets up
 * the adapter, registers with APIController and asks for the first page. Scrolling to the last row
 * posts requestNextPage, which sends a TravelTipsRequest unless one is already in flight or the
 * list has ended. APIController answers through onRequestTravelTipsSuccess or
 * onRequestTravelTipsFailure, which clear mLoading and update mSkip, mHasMore and the adapter. A
 * tapped destination's url is handed to the host's onAddFragment.
 */
package com.valrenex.geniustravel.ui.fragment.city;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valrenex.geniustravel.R;
import com.valrenex.geniustravel.adapter.TravelTipsAdapter;
import com.valrenex.geniustravel.api.APIController;
import com.valrenex.geniustravel.api.TravelTipsListener;
import com.valrenex.geniustravel.manager.GTLocaleManager;
import com.valrenex.geniustravel.model.travelTips.TravelTipItem;
import com.valrenex.geniustravel.network.request.TravelTipsRequest;

import java.util.ArrayList;

/**
 * The list of popular destinations, loaded page by page: the next page is requested when the
 * list is scrolled to its end. A tapped destination is reported to the host activity.
 */
public class CitiesFragment extends Fragment implements TravelTipsListener, TravelTipsAdapter.OnTravelTipClickedListener {

    private static final String TAG = CitiesFragment.class.getCanonicalName();
    /**
     * Also the size of a full page: with replies of 20, 20 and 7 items, mSkip goes 0, 20, 40 and
     * ends at 47, and the 7-item reply stops further requests.
     */
    private static final int PAGE_SIZE = 20;

    private final GTLocaleManager gtLocaleMngr = GTLocaleManager.getInstance();
    private OnFragmentInteractionListener mListener;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private TravelTipsAdapter mAdapter;

    /**
     * Number of destinations received so far, the skip of the next page.
     */
    private int mSkip = 0;
    /**
     * True while a request is in flight, so the scroll callbacks that keep firing at the end of
     * the list send only one request.
     */
    private boolean mLoading = false;
    /**
     * Cleared by a short page or by a failure; after that only a new onViewCreated sets it again.
     */
    private boolean mHasMore = true;

    public CitiesFragment() {
        // Required empty public constructor
    }

    public static CitiesFragment newInstance() {
        return new CitiesFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_city, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.rvCityDetail);
        mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new TravelTipsAdapter(getContext(), this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (mLayoutManager.findLastVisibleItemPosition() == mAdapter.getItemCount() - 1) {
                    // Posted, as the adapter may not change inside a scroll callback.
                    mRecyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            requestNextPage();
                        }
                    });
                }
            }
        });

        // The registration is undone in onDetach; the counters are reset so a recreated view
        // starts again from the first page with its new, empty adapter.
        APIController.getInstance().addTravelTipsListener(CitiesFragment.this);
        mSkip = 0;
        mHasMore = true;
        mLoading = false;
        requestNextPage();
    }

    private void requestNextPage() {
        if (mLoading || !mHasMore) {
            return;
        }
        mLoading = true;
        mAdapter.showLoadingFooter(true);
        mAdapter.notifyDataSetChanged();
        // mSkip is read when the request is built, so it already counts every item that earlier
        // pages added.
        TravelTipsRequest request = new TravelTipsRequest(gtLocaleMngr.getGTLanguageName(), mSkip, PAGE_SIZE, false);
        APIController.getInstance().requestTravelTipsFromAPI(request);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            // A host that does not implement the listener fails here, at attach, rather than on
            // the first tap.
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        // Stops APIController from calling back into this fragment once it has left its activity.
        APIController.getInstance().removeTravelTipsListener(CitiesFragment.this);
    }

    @Override
    public void onRequestTravelTipsSuccess(ArrayList<TravelTipItem> items) {
        mLoading = false;
        // A page shorter than asked for is the last one. updateData also hides the footer.
        mHasMore = items.size() == PAGE_SIZE;
        // An empty reply leaves mSkip unchanged and, being shorter than PAGE_SIZE, also ends the
        // paging.
        mSkip += items.size();
        mAdapter.updateData(items);
    }

    @Override
    public void onRequestTravelTipsFailure(Exception exception) {
        Log.e(TAG, "travel tips request failed " + exception);
        mLoading = false;
        // A failure ends the paging, and the footer is hidden here because updateData is not
        // called.
        mHasMore = false;
        mAdapter.showLoadingFooter(false);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onTravelTipClicked(String url) {
        // mListener is null after onDetach, so a tap arriving then is dropped.
        if (mListener != null) {
            mListener.onAddFragment(url);
        }
    }

    public interface OnFragmentInteractionListener {
        void onAddFragment(String url);
    }
}
