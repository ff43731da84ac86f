/*
 * A city search dialog. Each change to the lookup text cancels any running city request and
 * restarts the debounce timer. When the timer finishes with a query at least mThreshHold long, it
 * asks APIController for up to DEFAULT_NUMBER_SEARCH_RESULT cities in the current language.
 * Results come back through the CitiesListener callbacks, which are registered only between
 * onResume and onPause, and fill HotelLocationAdapter. Picking a row passes the City to the host
 * activity's OnLookupCityListener and dismisses. mCacheKey, mCitiesRequestActive and mOnCityClick
 * tie the timer, the request and the click together.
 */
package com.valrenex.geniustravel.ui.fragment.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.valrenex.geniustravel.R;
import com.valrenex.geniustravel.adapter.HotelLocationAdapter;
import com.valrenex.geniustravel.api.APIController;
import com.valrenex.geniustravel.api.CitiesListener;
import com.valrenex.geniustravel.app.GTApplication;
import com.valrenex.geniustravel.manager.GTLocaleManager;
import com.valrenex.geniustravel.model.hotels.City;
import com.valrenex.geniustravel.model.hotels.CityList;
import com.valrenex.geniustravel.network.request.CitiesRequest;
import com.valrenex.geniustravel.util.AntiDenderTextWatcherTimer;
import com.valrenex.library.customviews.EditText;
import com.valrenex.library.customviews.TextView;

import java.util.ArrayList;

/**
 * use this dialog fragment to select a city.
 *
 */
public class LookupCityDialogFragment<T> extends DialogFragment implements CitiesListener, View.OnClickListener {

    private final static String TAG = LookupDialogFragment.class.getSimpleName();

    /**
     * The most results one request asks for, sent to the API as a string.
     */
    private final static int DEFAULT_NUMBER_SEARCH_RESULT = 20;

    // DIST - Default Intial Search Threshold (Chars in edittext)
    private final static String ARGS_THRESHOLD = "ARGS_THRESHOLD";
    private final static String ARGS_TITLE = "ARGS_TITLE";
    private final static String ARGS_HINT = "ARGS_HINT";

    private OnLookupCityListener mListener;
    /**
     * The shortest query that triggers a request. It is 1 when the argument key is missing and
     * stays 0 when there are no arguments at all.
     */
    private int mThreshHold;
    /**
     * String resource id for the title, where 0 means keep the layout's own text.
     */
    private int mTitleResource;
    /**
     * String resource id for the hint, where 0 means no hint is set.
     */
    private int mHintResource;

    private final GTLocaleManager gtLocaleMngr = GTLocaleManager.getInstance();

    /**
     * Backing list handed to the adapter when it is created in getLookupView.
     */
    private ArrayList<City> mCityList = new ArrayList<>();
    private View mEmptyView;

    private ImageView ivResetForm;

    // CONTROLS
    private EditText mDeparture;

    /**
     * Set when a city is picked, so the next timer finish skips one request and then clears the
     * flag.
     */
    private boolean mOnCityClick = false;

    private HotelLocationAdapter mAdapter;

    /**
     * Key returned for the last city request, used to cancel it when the text changes or the form
     * is reset. It is never set back to null.
     */
    private String mCacheKey;

    /**
     * True from sending a request until its first callback. Callbacks that arrive while it is
     * false are ignored.
     */
    private boolean mCitiesRequestActive;

    private AntiDenderTextWatcherTimer antiDenderOnChange =
            new AntiDenderTextWatcherTimer(400, 400) {
                @Override
                public void onFinish() {
                    // fire event after typing done
                    if (!TextUtils.isEmpty(query)
                            && query.length() >= mThreshHold) {

                        if (!mOnCityClick) {
                            // Set before the request is sent so that its callback is accepted.
                            mCitiesRequestActive = true;
                            mCacheKey = APIController.getInstance()
                                    .requestCitiesFromAPI(String.valueOf(DEFAULT_NUMBER_SEARCH_RESULT), gtLocaleMngr.getGTLanguageCode(), query);
                        }

                        mOnCityClick = false;
                    } else {
                        // Clearing also cancels the timer and updates the empty message.
                        updateAdapterData(null);
                    }
                }
            };

    public LookupCityDialogFragment(){
        setStyle(DialogFragment.STYLE_NORMAL, R.style.LookupDialog);
    }

    /**
     * All three values are stored in the arguments bundle so they survive the fragment being
     * recreated.
     */
    public static LookupCityDialogFragment newInstance(int threshHold, int titleResource, int hintResource) {

        LookupCityDialogFragment fragment = new LookupCityDialogFragment();

        Bundle args = new Bundle();
        args.putInt(ARGS_THRESHOLD, threshHold);
        args.putInt(ARGS_TITLE, titleResource);
        args.putInt(ARGS_HINT, hintResource);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    @NonNull public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.LookupDialog);

        // getLookupView must run first because it assigns mDeparture, mAdapter and the other views
        // used below and in the callbacks.
        dialog.setContentView(getLookupView());

        dialog.setTitle("");
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        mDeparture.requestFocus();

        // With the lookup field focused and the soft keyboard asked to show, the user can type at
        // once.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // get arguments
        if (getArguments() != null) {
            Bundle args = getArguments();
            mThreshHold = args.getInt(ARGS_THRESHOLD, 1);

            mTitleResource = args.getInt(ARGS_TITLE, 0);
            mHintResource = args.getInt(ARGS_HINT, 0);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement OnLookupCityListener; otherwise attaching fails
            // with ClassCastException.
            mListener = (OnLookupCityListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnLookupCityListener");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed. A response that comes in while paused is not delivered to
        // this dialog, and mCitiesRequestActive stays true until the next callback.
        APIController.getInstance().addCitiesListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        APIController.getInstance().removeCitiesListener(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public synchronized void onRequestCitiesFailure(Exception error) {
        // Only a failure of the request this dialog is waiting for shows the toast and clears the
        // list.
        if (mCitiesRequestActive) {
            mCitiesRequestActive = false;

            Toast.makeText(getActivity(), R.string.msg_request_fail, Toast.LENGTH_LONG).show();
            updateAdapterData(null);
        }
    }

    @Override
    public synchronized void onRequestCitiesSuccess(CityList cities) {

        if (mCitiesRequestActive) {
            mCitiesRequestActive = false;

            // Passing the list clears the flag, so a second callback for the same request is
            // ignored.
            updateAdapterData(cities);
        }
    }

    public interface OnLookupCityListener<T> {
        void onLookupCity(T city);
    }

    private View getLookupView() {
        View v = getActivity().getLayoutInflater().inflate(R.layout.dialog_lookup_destination, null, false);

        v.findViewById(R.id.tvClose).setOnClickListener(this);

        // Only ids above 0 are applied, so the default 0 leaves the layout's text as it is.
        if (mTitleResource > 0) {
            ((TextView) v.findViewById(R.id.tvTitle)).setText(mTitleResource);
        }
        ListView mListView = (ListView) v.findViewById(R.id.lvResults);
        mEmptyView = v.findViewById(R.id.emptyView);
        ivResetForm = (ImageView) v.findViewById(R.id.ivResetForm);
        ivResetForm.setOnClickListener(this);
        // The reset icon stays hidden until the field holds text; afterTextChanged keeps it in
        // step.
        ivResetForm.setVisibility(View.GONE);

        mDeparture = (EditText) v.findViewById(R.id.lookup);
        if (mHintResource > 0) {
            mDeparture.setHint(mHintResource);
        }

        mDeparture.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Cancel API request
                if (mCacheKey != null) {
                    // Cancelling here means results for the old text should not fill the list
                    // after the user has kept typing.
                    APIController.getInstance().cancelRequest(CitiesRequest.class, mCacheKey);
                }
                // start anti dender for firing query
                resetAntiDender(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The list still shows the previous results here, so the empty message reflects
                // what is on screen and not the new text.
                updateResultsMessage();

                boolean showResetForm = s.length() > 0;
                ivResetForm.setVisibility(showResetForm ? View.VISIBLE : View.GONE);

            }

        });

        // create adapter
        mAdapter = new HotelLocationAdapter(GTApplication.getAppContext(), R.layout.item_lookup_location, mCityList);
        mListView.setAdapter(mAdapter);
        // Row taps go to LookupCityClickListener, which reports the city and closes the dialog.
        mListView.setOnItemClickListener(new LookupCityClickListener());

        return v;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tvClose:
                // Closing through this button calls no listener, so the host activity receives
                // nothing.
                dismiss();
                break;
            case R.id.ivResetForm:
                // Setting empty text also fires onTextChanged, which restarts the timer.
                // updateAdapterData below cancels that timer again and clears the list.
                mDeparture.setText("");
                // cancel request
                if (mCacheKey != null) {
                    APIController.getInstance().cancelRequest(CitiesRequest.class, mCacheKey);
                }
                updateAdapterData(null);
                break;
        }
    }

    private void updateResultsMessage() {
        String s = mDeparture.getText().toString();
        // The empty view shows only for non-empty text with no rows. For example, "xyz" with no
        // matches shows it, and an empty field hides it.
        if (s.length() > 0 && mAdapter.getCount() == 0) {
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.GONE);
        }
    }

    private void updateAdapterData(CityList cities) {
        // reset antidender
        if (antiDenderOnChange != null) {
            // Cancelling the timer stops a pending finish from sending another request after the
            // list has been filled or cleared.
            antiDenderOnChange.cancel();
        }
        // update adapter
        if (mAdapter != null) {
            if (cities != null) {
                // A null list clears the adapter instead, which is how failures, resets and short
                // queries empty the list.
                mAdapter.updateData(cities);
            } else {
                mAdapter.clear();
            }
        }
        updateResultsMessage();
    }

    private void resetAntiDender() {
        resetAntiDender(null);
    }

    private void resetAntiDender(String query) {
        if (antiDenderOnChange != null) {
            // restart counter
            antiDenderOnChange.cancel();
            // Cancel followed by start makes each keystroke begin a new countdown, so only a pause
            // in typing lets onFinish run. A null query keeps the previous text.
            antiDenderOnChange.start();
            if (query != null) {
                antiDenderOnChange.setQuery(query);
            }
        }
    }

    // Listener
    class LookupCityClickListener implements AdapterView.OnItemClickListener {

        @SuppressWarnings("unchecked")
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Items in this adapter are City objects, so the cast matches what the list holds.
            City city = (City) parent.getAdapter().getItem(position);

            // Set before dismissing so a timer that finishes later does not send a request for the
            // picked city.
            mOnCityClick = true;
            if (mListener != null) {
                // The listener is null after onDetach, and then the pick is not reported.
                mListener.onLookupCity(city);
            }
            dismiss();
        }
    }


}
