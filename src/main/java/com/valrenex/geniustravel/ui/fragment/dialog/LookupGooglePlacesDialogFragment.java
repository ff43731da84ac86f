/*
 * Runs a search dialog that turns typed text into Google Places suggestions and hands the chosen
 * place back to the host activity. Each text change cancels any pending prediction request and
 * restarts a debounce timer. When the timer finishes with a long enough query,
 * getAutocompletePredictions is called, and its results replace mResultList and refresh the list
 * adapter. Tapping a row fetches full details with getPlaceById; on success it passes the
 * resulting Place to the activity's listener and dismisses the dialog. The GoogleApiClient is
 * built in onCreate, connected in onResume and disconnected in onDetach and onDestroy.
 */
package com.valrenex.geniustravel.ui.fragment.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.location.places.Places;
import com.valrenex.geniustravel.R;
import com.valrenex.geniustravel.adapter.HotelGoogleLocationAdapter;
import com.valrenex.geniustravel.app.GTApplication;
import com.valrenex.geniustravel.manager.GTLocaleManager;
import com.valrenex.geniustravel.model.hotels.City;
import com.valrenex.geniustravel.model.places.PlaceAutocomplete;
import com.valrenex.geniustravel.util.AntiDenderTextWatcherTimer;
import com.valrenex.library.customviews.EditText;
import com.valrenex.library.customviews.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

public class LookupGooglePlacesDialogFragment<T> extends DialogFragment
        implements View.OnClickListener,
        GoogleApiClient.OnConnectionFailedListener,
        GoogleApiClient.ConnectionCallbacks {

    private static final String TAG = LookupDialogFragment.class.getSimpleName();
    private static final int DEFAULT_NUMBER_SEARCH_RESULT = 20;
    private static final String ARGS_TITLE = "ARGS_TITLE";
    private static final String ARGS_HINT = "ARGS_HINT";
    private static final String ARGS_THRESHOLD = "ARGS_THRESHOLD";

    /**
     * Holds the latest predictions. The adapter is built over this list, and a successful search
     * swaps the field for a new list that is then pushed into the adapter.
     */
    private ArrayList<PlaceAutocomplete> mResultList = new ArrayList<PlaceAutocomplete>();

    /**
     * Set from the host activity in onAttach and cleared in onDetach, so callbacks check it for
     * null before use.
     */
    private OnLookupGooglePlacesListener mListener;
    private EditText mDeparture;

    private View mEmptyView;

    private int mHintResource;

    /**
     * Minimum query length before a search is sent; onCreate defaults it to 1 when the argument is
     * absent.
     */
    private int mThreshHold;

    private int mTitleResource;

    private HotelGoogleLocationAdapter mAdapter;

    private AutocompleteFilter.Builder autocompleteFilter;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Latest prediction request, kept so that a new keystroke or the reset button can cancel it
     * before its callback fires.
     */
    PendingResult<AutocompletePredictionBuffer> result;

    private ImageView ivResetForm;
    private final GTLocaleManager gtLocaleMngr = GTLocaleManager.getInstance();

    /**
     * Set when a row is tapped; the next debounce finish then skips its search and clears the
     * flag.
     */
    private boolean mOnCityClick = false;
    private boolean mCitiesRequestActive;
    private ArrayList<City> mCityList = new ArrayList<City>();

    /**
     * Implemented by the host activity, which receives a Places Place object once a tapped
     * suggestion resolves.
     */
    public interface OnLookupGooglePlacesListener<T> {

        void onLookupPlace(T city);
    }

    public LookupGooglePlacesDialogFragment() {
        setStyle(STYLE_NORMAL, R.style.LookupDialog);
    }

    /**
     * Arguments go through a Bundle so they survive fragment re-creation; the order here is
     * threshold, title, hint.
     */
    public static LookupGooglePlacesDialogFragment newInstance(int threshHold, int titleResource, int hintResource) {
        LookupGooglePlacesDialogFragment fragment = new LookupGooglePlacesDialogFragment();
        Bundle args = new Bundle();
        args.putInt(ARGS_THRESHOLD, threshHold);
        args.putInt(ARGS_TITLE, titleResource);
        args.putInt(ARGS_HINT, hintResource);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds the dialog around the inflated lookup view. getLookupView must run before
     * requestFocus because it assigns mDeparture. Back-key and outside-touch cancelling are
     * disabled, so the dialog closes through the close button or a successful pick.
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
        // Opens the soft keyboard together with the dialog so typing can start at once.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            Bundle args = getArguments();
            // Missing arguments leave threshold 1 and zero for title and hint, which getLookupView
            // treats as keeping the layout's own texts.
            mThreshHold = args.getInt(ARGS_THRESHOLD, 1);
            mTitleResource = args.getInt(ARGS_TITLE, 0);
            mHintResource = args.getInt(ARGS_HINT, 0);
        }

        autocompleteFilter = new AutocompleteFilter.Builder();
        autocompleteFilter.setTypeFilter(0);
        autocompleteFilter.build();

        // Builds the client only once per fragment instance, with the geo-data API that both
        // lookups call through Places.GeoDataApi.
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                    .addApi(Places.GEO_DATA_API)
                    .addApi(Places.PLACE_DETECTION_API)
                    .build();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Fails fast with a ClassCastException naming the activity if the activity does not
            // implement the listener interface.
            mListener = (OnLookupGooglePlacesListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnLookupCityListener");
        }
    }

    public void onResume() {
        super.onResume();
        // Connecting here ties searches and detail lookups to the fragment being resumed.
        mGoogleApiClient.connect();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Disconnects as soon as the fragment leaves its activity; onDestroy disconnects again.
        mGoogleApiClient.disconnect();
        mListener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mGoogleApiClient.disconnect();
    }

    private View getLookupView() {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_lookup_destination, null, false);

        view.findViewById(R.id.tvClose).setOnClickListener(this);

        // Zero means no resource was passed, so the layout's title is kept.
        if (mTitleResource > 0) {
            TextView textView = (TextView) view.findViewById(R.id.tvTitle);
            textView.setText(mTitleResource);
        }

        ListView mListView = (ListView) view.findViewById(R.id.lvResults);
        mEmptyView = view.findViewById(R.id.emptyView);

        ivResetForm = (ImageView) view.findViewById(R.id.ivResetForm);
        ivResetForm.setOnClickListener(this);
        // Hidden until afterTextChanged sees a non-empty field.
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
                // Cancels the in-flight prediction request so that its stale results cannot
                // overwrite those for the newer text.
                if (result != null) {
                    result.cancel();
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

        mAdapter = new HotelGoogleLocationAdapter(GTApplication.getAppContext(),
                R.layout.item_lookup_location, mResultList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter yields the PlaceAutocomplete items built in onFinish, each carrying
                // a place id and display text.
                @SuppressWarnings("unchecked")
                PlaceAutocomplete place = (PlaceAutocomplete) parent.getAdapter().getItem(position);
                // capture the location before the textfield fires
                mOnCityClick = true;
                getPlaceDetails(place);
            }
        });

        return view;
    }

    private void getPlaceDetails(PlaceAutocomplete place) {
        Places.GeoDataApi.getPlaceById(mGoogleApiClient, place.getPlaceId())
                .setResultCallback(new ResultCallback<PlaceBuffer>() {
                    @Override
                    public void onResult(@NonNull PlaceBuffer places) {
                        // Only the first match is used; an unsuccessful status or an empty buffer
                        // leaves the dialog open.
                        if (places.getStatus().isSuccess() && places.getCount() > 0) {
                            final Place myPlace = places.get(0);
                            Log.d(TAG, "Place found: " + myPlace.getName() + ", " + myPlace.getAddress());
                            if (mListener != null) {
                                mListener.onLookupPlace(myPlace);
                            }
                            // Dismisses only after the listener has received the place.
                            dismiss();
                        } else {
                            Log.e(TAG, "Place not found");
                            // The dialog stays open, so the next query is searched again.
                            mOnCityClick = false;
                        }
                        // The buffer is released on both branches, after the Place has been handed
                        // over.
                        places.release();
                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvClose:
                dismiss();
                break;
            case R.id.ivResetForm:
                // Clearing the text fires the watcher, which restarts the debounce timer.
                // updateAdapterData below cancels that timer again, so no search runs on the empty
                // query.
                mDeparture.setText("");
                // cancel current request
                if (result != null) {
                    result.cancel();
                }
                updateAdapterData(null);
                break;
            default:
                break;
        }
    }

    /**
     * The empty-state view appears only when text is typed and the adapter has no rows. For
     * example, "xyz" with no matches shows it, while an empty field hides it.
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
     * restarts it, so onFinish sees only the last stored query.
     */
    private AntiDenderTextWatcherTimer antiDenderOnChange = new AntiDenderTextWatcherTimer(400, 400) {

        @Override
        public void onFinish() {
            // With a threshold of 3, "Pa" takes the else branch and clears the list, while "Par"
            // sends a request.
            if (!TextUtils.isEmpty(query) && query.length() >= mThreshHold) {
                // send search request
                if (!mOnCityClick) {
                    mCitiesRequestActive = true;

                    // Null bounds and filter leave the predictions unrestricted. The request is
                    // stored in result so that later edits can cancel it, and the callback waits
                    // at most 60 seconds.
                    result = Places.GeoDataApi.getAutocompletePredictions(mGoogleApiClient, query, null, null);
                    result.setResultCallback(new ResultCallback<AutocompletePredictionBuffer>() {
                        @Override
                        public void onResult(@NonNull AutocompletePredictionBuffer autocompletePredictions) {
                            if (autocompletePredictions == null) return;

                            autocompletePredictions.getStatus();
                            // On failure mResultList keeps the previous predictions, and the call
                            // below shows them again.
                            if (autocompletePredictions.getStatus().isSuccess()) {
                                final Iterator<AutocompletePrediction> iterator = autocompletePredictions.iterator();
                                ArrayList<PlaceAutocomplete> resultList = new ArrayList<>(autocompletePredictions.getCount());
                                while (iterator.hasNext()) {
                                    AutocompletePrediction prediction = iterator.next();

                                    // getFullText(null) returns the text without style spans,
                                    // which is then stored as a plain String.
                                    resultList.add(new PlaceAutocomplete(prediction.getPlaceId(), prediction.getFullText(null).toString()));
                                }
                                mResultList = resultList;
                            }
                            // Released after the ids and texts have been copied out, so the
                            // adapter holds no buffer data.
                            autocompletePredictions.release();

                            updateAdapterData(mResultList);
                            Log.d(TAG, "results: " + mResultList);
                        }
                    }, 60, TimeUnit.SECONDS);
                }

                // Cleared whether or not a search ran, so one tap suppresses at most one debounced
                // search.
                mOnCityClick = false;
            } else {
                updateAdapterData(null);
            }
        }
    };

    /**
     * Stops any pending debounce, then refreshes the empty-state view. A non-null argument fills
     * the adapter from mResultList, while null empties it. The argument only picks the branch; the
     * rows always come from the field.
     */
    private void updateAdapterData(ArrayList<PlaceAutocomplete> places) {
        if (antiDenderOnChange != null) {
            antiDenderOnChange.cancel();
        }

        if (mAdapter != null) {
            if (places != null) {
                mAdapter.updateData(mResultList);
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

    /**
     * The three connection callbacks are empty, so connection changes have no visible effect on
     * the dialog.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }
}
