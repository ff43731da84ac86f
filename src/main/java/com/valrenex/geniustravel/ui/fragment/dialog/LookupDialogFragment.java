/*
 * Shows a search dialog where typing a place name fetches matching entries through APIController,
 * and a tap returns one to the host activity through OnLookupListener. Text changes cancel the
 * request in flight and restart a debounce timer. When the timer finishes with a query at least
 * the threshold long, a new request goes out and its key is kept in mCacheKey for later
 * cancelling. Results arrive through the AirportsListener callbacks, registered between onResume
 * and onPause, and fill the list unfiltered. A location hint stays visible while the field holds
 * at most one character and fades out when longer text is entered.
 */
package com.valrenex.geniustravel.ui.fragment.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.valrenex.geniustravel.R;
import com.valrenex.geniustravel.adapter.FlightDestinationAdapter;
import com.valrenex.geniustravel.api.APIController;
import com.valrenex.geniustravel.api.AirportsListener;
import com.valrenex.geniustravel.app.GTApplication;
import com.valrenex.geniustravel.manager.GTLocaleManager;
import com.valrenex.geniustravel.model.flights.Airport;
import com.valrenex.geniustravel.model.flights.AirportList;
import com.valrenex.geniustravel.network.request.AirportsRequest;
import com.valrenex.geniustravel.util.AntiDenderTextWatcherTimer;
import com.valrenex.library.customviews.EditText;
import com.valrenex.library.customviews.TextView;

import java.util.ArrayList;

public class LookupDialogFragment<T> extends DialogFragment implements View.OnClickListener, AirportsListener {

	private static final String TAG = LookupDialogFragment.class.getSimpleName();

	private static final String ARGS_THRESHOLD = "ARGS_THRESHOLD";
	private static final String ARGS_TITLE = "ARGS_TITLE";
	private static final String ARGS_HINT = "ARGS_HINT";

	private ArrayList<Airport> mAirportData = new ArrayList<Airport>();
	private FlightDestinationAdapter mAdapter;
	private View mEmptyView;
	/**
	 * Shown by showToolTip and hidden when fadeOutAnimation ends.
	 */
	private TextView mLocationHint;
	/**
	 * Set on an item tap so a debounce timer that finishes afterwards sends no request. It is
	 * cleared only when onFinish sees a query that passes the threshold.
	 */
	private boolean mOnAirportClick = false;
	private EditText mDeparture;
	private ImageView ivResetForm;
	private OnLookupListener mListener;
	private int mThreshHold;
	private int mTitleResource;
	private int mHintResource;
	/**
	 * Key of the latest airport request, used for cancelling. It is null until the first request.
	 */
	private String mCacheKey;
	private final GTLocaleManager gtLocaleMngr = GTLocaleManager.getInstance();

	private boolean mStartedFadeoutAnimation = false;
	private Handler mToolTipHandler = new Handler();
	/**
	 * For example, typing "p" keeps the hint and "pa" starts its fade. Deleting back to "p" calls
	 * showToolTip, which clears the flag, so typing "pa" again fades the hint once more.
	 */
	private Runnable mToolTipRunnable = new Runnable() {

		@Override
		public void run() {
			// The flag lets the fade start at most once each time the hint is shown. It is saved
			// in onSaveInstanceState and restored in onCreate.
			synchronized (this) {
				if (!mStartedFadeoutAnimation) {
					// mLocationHint is null until getLookupView has run.
					if (mLocationHint != null) {
						mLocationHint.startAnimation(fadeOutAnimation);
					}
					mStartedFadeoutAnimation = true;
				}
			}
		}
	};

	private Animation fadeOutAnimation;
	Animation.AnimationListener animationInListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
			mLocationHint.setVisibility(View.VISIBLE);
		}

		@Override
		public void onAnimationEnd(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	};

	Animation.AnimationListener animationOutListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Once the fade ends, GONE removes the hint from the layout.
			mLocationHint.setVisibility(View.GONE);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	};

	public LookupDialogFragment() {
		setStyle(DialogFragment.STYLE_NORMAL, R.style.LookupDialog);
	}

	/**
	 * Packs the threshold and the title and hint resource ids into the arguments so they survive
	 * recreation. Ids of 0 or less keep the layout's own title or hint.
	 */
	public static LookupDialogFragment newInstance(int threshHold, int titleResource, int hintResource) {
		LookupDialogFragment f = new LookupDialogFragment<>();

		// Supply args input as an argument.
		Bundle args = new Bundle();
		args.putInt(ARGS_THRESHOLD, threshHold);
		args.putInt(ARGS_TITLE, titleResource);
		args.putInt(ARGS_HINT, hintResource);
		f.setArguments(args);

		return f;
	}

	@Override
	@NonNull
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Dialog dialog = new Dialog(getActivity(), R.style.LookupDialog);
		// mDeparture is assigned inside getLookupView, so this call must come before requestFocus.
		dialog.setContentView(getLookupView());
		dialog.setTitle("");
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		mDeparture.requestFocus();

		// Show keyboard
        dialog.getWindow().setSoftInputMode(
        		        WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		return dialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getArguments() != null) {
			Bundle args = getArguments();
			// A threshold of 1 means any non-empty query is searched.
			mThreshHold = args.getInt(ARGS_THRESHOLD, 1);
			mTitleResource = args.getInt(ARGS_TITLE, 0);
			mHintResource = args.getInt(ARGS_HINT, 0);
		}

		if (savedInstanceState != null && savedInstanceState.containsKey("mStartedFadeoutAnimation"))
			mStartedFadeoutAnimation = savedInstanceState.getBoolean("mStartedFadeoutAnimation", false);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			// A host that does not implement OnLookupListener makes the attach fail with a
			// ClassCastException.
			mListener = (OnLookupListener<T>) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnSuggestionListener");
		}

		// onAttach runs before onCreateDialog, so this animation exists before any text change can
		// post mToolTipRunnable.
		fadeOutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
		fadeOutAnimation.setDuration(600);
		fadeOutAnimation.setAnimationListener(animationOutListener);

	}

	@Override
	public void onDetach() {
		mListener = null;
		super.onDetach();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Airport callbacks arrive only while the fragment is resumed, because onPause unregisters
		// it.
		APIController.getInstance().addAirportsListener(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Removes a pending fade post so it does not start while the fragment is paused.
		mToolTipHandler.removeCallbacks(mToolTipRunnable);
		APIController.getInstance().removeAirportsListener(this);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("mStartedFadeoutAnimation", mStartedFadeoutAnimation);
	}

	@Override
	public void onRequestAirportsFailure(Exception exception) {
		// On failure, a toast is shown, the list is emptied and the debounce timer is cancelled.
		Toast.makeText(getActivity(), R.string.msg_request_fail, Toast.LENGTH_LONG).show();
		updateAdapterData(null);
	}

	@Override
	public void onRequestAirportsSuccess(AirportList airports) {
		updateAdapterData(airports);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tvClose:
			dismiss();
			break;
		case R.id.ivResetForm:
			// The text watcher fires here and restarts the timer; updateAdapterData below cancels
			// it again and clears the list at once.
			mDeparture.setText("");
			if (mCacheKey != null) APIController.getInstance().cancelRequest(AirportsRequest.class, mCacheKey);
			updateAdapterData(null);
			break;
		default:
			break;
		}
	}

	private void showToolTip() {
		mLocationHint.setVisibility(View.VISIBLE);
		// A hint shown again may fade again.
		mStartedFadeoutAnimation = false;
		// Keeps the hint drawn above its sibling views.
		mLocationHint.bringToFront();
	}

	private void updateResultsMessage() {
		// An empty field hides the no-results view, whatever the adapter holds.
		if (mDeparture.getText().toString().length() > 0 && mAdapter.getCount() == 0) {
			mEmptyView.setVisibility(View.VISIBLE);
		} else {
			mEmptyView.setVisibility(View.GONE);
		}
	}

	/**
	 * Cancels the timer so no further request is sent. Every entry in the response is listed,
	 * whatever its type, and null empties the list.
	 */
	private void updateAdapterData(AirportList airports) {
		// Cancel the timer
		if (antiDenderOnChange != null) antiDenderOnChange.cancel();

		if (mAdapter != null) {
			if (airports != null) mAdapter.updateData(airports);
			else mAdapter.clear();
		}
		updateResultsMessage();
	}

	/**
	 * Restarts the timer but keeps the query it already holds.
	 */
	private void resetAntiDender() {
		resetAntiDender(null);
	}

	private void resetAntiDender(String query) {
		if (antiDenderOnChange != null) {
			// Reset anti-dender timer
			antiDenderOnChange.cancel();
			antiDenderOnChange.start();

			if (query != null) {
				antiDenderOnChange.setQuery(query);
			}
		}
	}

	private AntiDenderTextWatcherTimer antiDenderOnChange = new AntiDenderTextWatcherTimer(400, 400) {

		@Override
		public void onFinish() {
			// With a threshold of 3, "par" (3 >= 3) is requested unless a tap just set the click
			// flag. "pa" instead empties the list.
			if (!TextUtils.isEmpty(query) && query.length() >= mThreshHold) {
				if (!mOnAirportClick) {
					// Keeps the new request's key so the next keystroke or reset can cancel it.
					mCacheKey = APIController.getInstance().requestAirportsFromAPI(gtLocaleMngr.getGTLanguageCode(), query);
				}

				mOnAirportClick = false;
			} else {
				updateAdapterData(null);
			}
		}

	};

	private View getLookupView() {
		// Inflated without a parent view; setContentView in onCreateDialog gives it its container.
		View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_lookup_destination, null, false);
		view.findViewById(R.id.tvClose).setOnClickListener(this);

		if (mTitleResource > 0) {
			TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
			tvTitle.setText(mTitleResource);
		}

		final ListView mListView = (ListView) view.findViewById(R.id.lvResults);

		mEmptyView = view.findViewById(R.id.emptyView);
		mLocationHint = (TextView) view.findViewById(R.id.tvLocationHint);
		// Each new dialog view starts with the hint visible and the fade flag cleared, overriding
		// any flag restored in onCreate.
		showToolTip();

		ivResetForm = (ImageView) view.findViewById(R.id.ivResetForm);
        ivResetForm.setOnClickListener(this);
        ivResetForm.setVisibility(View.GONE);

        mDeparture = (EditText) view.findViewById(R.id.lookup);
        if (mHintResource > 0) mDeparture.setHint(mHintResource);
		mDeparture.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// A request still in flight belongs to the old text and is cancelled before the
				// timer restarts.
				if (mCacheKey != null) {
					APIController.getInstance().cancelRequest(AirportsRequest.class, mCacheKey);
				}

				resetAntiDender(s.toString());
			}

			@Override
			public void afterTextChanged(Editable s) {
				updateResultsMessage();
				boolean showResetForm = s.length() > 0;
				ivResetForm.setVisibility(showResetForm ? View.VISIBLE : View.GONE);

				mToolTipHandler.removeCallbacks(mToolTipRunnable);
				// Text longer than one character schedules the fade, while shorter text brings the
				// hint back at once.
				if (s.length() > 1) mToolTipHandler.post(mToolTipRunnable);
				else showToolTip();
			}

		});

        // Built with the application context and the initially empty mAirportData list.
        mAdapter = new FlightDestinationAdapter(GTApplication.getAppContext(), R.layout.item_lookup_location, mAirportData);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// No header or footer is added to this list, so positions map straight to result
				// rows.
				Airport airport = (Airport) parent.getAdapter().getItem(position);
				// Stops a timer that finishes after this tap from sending another request.
				mOnAirportClick = true;

				if (mListener != null) mListener.onLookupItemClick(airport);
				dismiss();
			}

		});

		return view;
	}

	/**
	 * The host activity implements this interface and receives the tapped Airport as the item.
	 */
	public interface OnLookupListener<T> {
		void onLookupItemClick(T item);
	}
}
