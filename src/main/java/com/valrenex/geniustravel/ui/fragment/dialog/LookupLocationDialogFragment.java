/*
 * Runs a search dialog that looks up car-hire locations through the app's APIController and
 * returns the chosen Location to the host activity. Each text change cancels the pending request
 * by its cache key and restarts a debounce timer. When the timer finishes with a long enough
 * query, requestLocationsFromAPI is called and its key is stored. Results arrive asynchronously
 * through the LocationsListener callbacks, which are registered in onResume and removed in
 * onPause, and are pushed into the list adapter. Tapping a row sends that Location straight to the
 * listener and dismisses the dialog.
 */
package com.valrenex.geniustravel.ui.fragment.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.valrenex.geniustravel.R;
import com.valrenex.geniustravel.adapter.CarHireLocationAdapter;
import com.valrenex.geniustravel.api.APIController;
import com.valrenex.geniustravel.api.LocationsListener;
import com.valrenex.geniustravel.app.AppConstants;
import com.valrenex.geniustravel.app.GTApplication;
import com.valrenex.geniustravel.manager.GTLocaleManager;
import com.valrenex.geniustravel.model.carshire.Location;
import com.valrenex.geniustravel.model.carshire.LocationList;
import com.valrenex.geniustravel.network.request.AirportsRequest;
import com.valrenex.geniustravel.network.request.LocationsRequest;
import com.valrenex.geniustravel.util.AntiDenderTextWatcherTimer;
import com.valrenex.library.customviews.EditText;
import com.valrenex.library.customviews.TextView;

import java.util.ArrayList;

public class LookupLocationDialogFragment<T> extends DialogFragment
        implements LocationsListener, View.OnClickListener {

    private static final String TAG = LookupDialogFragment.class.getSimpleName();
    private static final String ARGS_TITLE = "ARGS_TITLE";
    private static final String ARGS_HINT = "ARGS_HINT";
    private static final String ARGS_THRESHOLD = "ARGS_THRESHOLD";
    private static final String ARGS_DRAWABLE = "ARGS_DRAWABLE";

    private OnLookupLocationListener mListener;
    private EditText mDeparture;

    private View mEmptyView;

    private int mHintResource;

    private int mDrawableTitle;
    private int mThreshHold;

    private int mTitleResource;

    /**
     * Key returned by the latest location request; the watcher and the reset button pass it to
     * cancelRequest.
     */
    private String mCacheKey;

    private CarHireLocationAdapter mAdapter;
    private ImageView ivResetForm;

    private final GTLocaleManager gtLocaleMngr = GTLocaleManager.getInstance();

    /**
     * Set on a row tap so that the next debounce finish skips its request; every finish clears it.
     */
    private boolean mOnLocationClick = false;
    protected ProgressDialog mProgressDialog;

    private ArrayList<Location> mCarHireList = new ArrayList<Location>();

    public interface OnLookupLocationListener<T> {

        void onLookupLocation(T location);
    }

    public LookupLocationDialogFragment() {
        setStyle(STYLE_NORMAL, R.style.LookupDialog);
    }

    /**
     * The argument order here is title, threshold, hint, drawable; an imgDrawable of 0 means no
     * title icon.
     */
    public static LookupLocationDialogFragment newInstance(int titleResource, int threshHold, int hintResource, int imgDrawable) {
        LookupLocationDialogFragment fragment = new LookupLocationDialogFragment();
        Bundle args = new Bundle();
        args.putInt(ARGS_THRESHOLD, threshHold);
        args.putInt(ARGS_TITLE, titleResource);
        args.putInt(ARGS_HINT, hintResource);
        args.putInt(ARGS_DRAWABLE, imgDrawable);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            Bundle args = getArguments();
            // Missing arguments leave threshold 1 and zero for title, hint and icon, so the layout
            // defaults stay.
            mThreshHold = args.getInt(ARGS_THRESHOLD, 1);
            mTitleResource = args.getInt(ARGS_TITLE, 0);
            mHintResource = args.getInt(ARGS_HINT, 0);
            mDrawableTitle = args.getInt(ARGS_DRAWABLE, 0);
        }
    }

    /**
     * getLookupView must run first because it assigns mDeparture, which then takes focus.
     * Cancelling by back key or outside touch is disabled.
     */
    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.LookupDialog);

        dialog.setContentView(getLookupView());
        dialog.setTitle("");
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        mDeparture.requestFocus();
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        return dialog;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Fails fast with a ClassCastException naming the activity if the activity does not
            // implement the listener interface.
            mListener = (OnLookupLocationListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnLookupLocationListener");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering only between onResume and onPause limits result delivery to while the dialog
        // is in the foreground.
        APIController.getInstance().addLocationsListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        APIController.getInstance().removeLocationsListener(this);
    }

    @Override
    public void onDetach() {
        mListener = null;
        super.onDetach();
    }

    //***********************************************************************************************
    //* IMPLEMENTING LOCATION REQUESTS INTERFACES
    //***********************************************************************************************

    @Override
    public void onRequestLocationsFailure(Exception exception) {
        // Shows a long toast and empties the list, so the empty-state view appears if text is
        // still typed.
        Toast.makeText(getActivity(), R.string.msg_request_fail, Toast.LENGTH_LONG).show();
        updateAdapterData(null);
    }

    @Override
    public void onRequestLocationsSuccess(LocationList response) {
        updateAdapterData(response);
    }

    private View getLookupView() {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_lookup_destination, null, false);

        view.findViewById(R.id.tvClose).setOnClickListener(this);

        // lookup title
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        if (mTitleResource > 0) {
            tvTitle.setText(mTitleResource);
        }
        // Draws the icon at the start of the title, before its text, at the drawable's intrinsic
        // size.
        if (mDrawableTitle > 0) {
            //Drawable icon
            tvTitle.setCompoundDrawablesWithIntrinsicBounds(getResources()
                    .getDrawable(mDrawableTitle), null, null, null);
        }

        ListView mListView = (ListView) view.findViewById(R.id.lvResults);
        mEmptyView = view.findViewById(R.id.emptyView);

        ivResetForm = (ImageView) view.findViewById(R.id.ivResetForm);
        ivResetForm.setOnClickListener(this);
        ivResetForm.setVisibility(View.GONE);

        mDeparture = (EditText) view.findViewById(R.id.lookup);
        if (mHintResource > 0) mDeparture.setHint(mHintResource);
        mDeparture.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // nothing to do
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Cancels the previous request by its cache key before the new text is scheduled.
                if (mCacheKey != null) {
                    APIController.getInstance().cancelRequest(LocationsRequest.class, mCacheKey);
                }
                // call with values because updateAdapterData() is reset anti-dender
                resetAntiDender(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateResultsMessage();

                boolean showResetForm = s.length() > 0;
                ivResetForm.setVisibility(showResetForm ? View.VISIBLE : View.GONE);
            }
        });

        mAdapter = new CarHireLocationAdapter(GTApplication.getAppContext(),
                R.layout.item_lookup_location, mCarHireList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Rows are Location objects from the adapter and are handed to the listener as
                // they are, with no further request.
                final Location location =
                        (Location) parent.getAdapter().getItem(position);
                // capture the location before the textfield fires
                mOnLocationClick = true;

                if (mListener != null) mListener.onLookupLocation(location);
                dismiss();
            }
        });

        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvClose:
                dismiss();
                break;
            case R.id.ivResetForm:
                // Clearing the text fires the watcher, which restarts the timer. updateAdapterData
                // below cancels the timer again and empties the list.
                mDeparture.setText("");
                // cancel current request
                if (mCacheKey != null) {
                    APIController.getInstance().cancelRequest(AirportsRequest.class, mCacheKey);
                }
                updateAdapterData(null);
                break;
            default:
                break;
        }
    }

    /**
     * The empty-state view shows only when text is typed and the adapter has no rows.
     */
    private void updateResultsMessage() {
        if (mDeparture.getText().toString().length() > 0
                && mAdapter.getCount() == 0) {
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Debounce timer shared by the watcher and updateAdapterData. Each text change cancels and
     * restarts it, so onFinish works with the last stored query.
     */
    private AntiDenderTextWatcherTimer antiDenderOnChange = new AntiDenderTextWatcherTimer(400, 400) {

        @Override
        public void onFinish() {
            // With a threshold of 3, "Lo" clears the list, while "Lon" sends a request.
            if (!TextUtils.isEmpty(query) && query.length() >= mThreshHold) {
                // send search request
                if (!mOnLocationClick) {
                    // Asks for AppConstants.DEFAULT_NUMBER_SEARCH_RESULT entries in the current
                    // app language. The returned key is kept for cancelling, and results come back
                    // through onRequestLocationsSuccess.
                    mCacheKey = APIController.getInstance().requestLocationsFromAPI(
                            AppConstants.DEFAULT_NUMBER_SEARCH_RESULT, gtLocaleMngr.getGTLanguageCode(), query);
                }
                mOnLocationClick = false;
            } else {
                updateAdapterData(null);
            }
        }
    };

    /**
     * Stops any pending debounce before touching the list, then loads the response into the
     * adapter or clears it on null, and updates the empty-state view.
     */
    private void updateAdapterData(LocationList response) {
        if (antiDenderOnChange != null) {
            antiDenderOnChange.cancel();
        }

        if (mAdapter != null) {
            if (response != null) {
                mAdapter.updateData(response);
            } else {
                mAdapter.clear();
            }
        }

        updateResultsMessage();
    }

    private void resetAntiDender() {
        resetAntiDender(null);
    }

    /**
     * The timer is restarted before the query is stored. A null query keeps the text stored
     * earlier.
     */
    private void resetAntiDender(String query) {
        if (antiDenderOnChange != null) {
            antiDenderOnChange.cancel();
            antiDenderOnChange.start();
            if (query != null) {
                antiDenderOnChange.setQuery(query);
            }
        }
    }
}
