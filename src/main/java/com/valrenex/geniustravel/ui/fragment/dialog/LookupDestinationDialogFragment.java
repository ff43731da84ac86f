/*
 * Shows a search dialog where the user types a place name and picks an airport from results
 * fetched through APIController. Each text change cancels the request in flight and restarts a
 * debounce timer. When the timer finishes with a query at least as long as the threshold, a new
 * request goes out and its key is kept in mCacheKey. Results come back through the
 * AirportsListener callbacks, which are registered between onResume and onPause, and are filtered
 * to airports before they fill the list. A tapped airport or the footer's surprise button is
 * reported to the host activity, which must implement OnLookupDestinationListener, and the dialog
 * then closes.
 */
package com.valrenex.geniustravel.ui.fragment.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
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
import com.valrenex.library.customviews.Button;
import com.valrenex.library.customviews.EditText;
import com.valrenex.library.customviews.TextView;

import java.util.ArrayList;

public class LookupDestinationDialogFragment<T> extends DialogFragment implements View.OnClickListener, AirportsListener {

	private static final String TAG = LookupDestinationDialogFragment.class.getSimpleName();

	private static final String ARGS_THRESHOLD = "ARGS_THRESHOLD";
	private static final String ARGS_TITLE = "ARGS_TITLE";
	private static final String ARGS_HINT = "ARGS_HINT";

	private ArrayList<Airport> mAirportData = new ArrayList<Airport>();
	private FlightDestinationAdapter mAdapter;
	private View mEmptyView;
	/**
	 * Set when an airport is tapped, so a debounce timer that finishes afterwards sends no new
	 * request. onFinish clears it again, but only when the query passes the threshold.
	 */
	private boolean mOnAirportClick = false;
	private EditText mDeparture;
	private ImageView ivResetForm;
	private OnLookupDestinationListener mListener;
	/**
	 * Minimum query length before a request is sent. It is read from the arguments, with 1 as the
	 * default.
	 */
	private int mThreshHold;
	private int mTitleResource;
	private int mHintResource;
	/**
	 * Key returned by the latest airport request, used to cancel that request when the text
	 * changes or the form is reset. It stays null until the first request.
	 */
	private String mCacheKey;
	private final GTLocaleManager gtLocaleMngr = GTLocaleManager.getInstance();

	private boolean mStartedFadeoutAnimation = false;
	private Handler mToolTipHandler = new Handler();
	/**
	 * Posted through mToolTipHandler when the text grows past one character. It only sets
	 * mStartedFadeoutAnimation. Pending posts are removed on each text change and in onPause.
	 */
	private Runnable mToolTipRunnable = new Runnable() {

		@Override
		public void run() {
			synchronized (this) {
				if (!mStartedFadeoutAnimation) {
					mStartedFadeoutAnimation = true;
				}
			}
		}
	};

	private Animation fadeOutAnimation;
	Animation.AnimationListener animationInListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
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
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	};

	private Button mBtnSurprise;

	/**
	 * Applies the LookupDialog style. The same style is passed again to the Dialog built in
	 * onCreateDialog.
	 */
	public LookupDestinationDialogFragment() {
		setStyle(DialogFragment.STYLE_NORMAL, R.style.LookupDialog);
	}

	/**
	 * Packs the threshold and the title and hint resource ids into the arguments so they survive
	 * recreation. A resource id of 0 or less leaves the layout's own title or hint in place.
	 */
	public static LookupDestinationDialogFragment newInstance(int threshHold, int titleResource, int hintResource) {
		LookupDestinationDialogFragment f = new LookupDestinationDialogFragment<>();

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
		// getLookupView is where mDeparture is assigned, so it must run before the requestFocus
		// call below.
		dialog.setContentView(getLookupView());
		dialog.setTitle("");
		dialog.setCancelable(false);
		// Touches outside the window do not close the dialog.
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
			// A threshold of 1 means any non-empty query is searched. Title and hint default to 0,
			// which getLookupView ignores.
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
			// The host activity must implement the listener. Otherwise the attach fails with a
			// ClassCastException that carries the activity's toString.
			mListener = (OnLookupDestinationListener<T>) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnSuggestionListener");
		}

		fadeOutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
		fadeOutAnimation.setDuration(600);
		fadeOutAnimation.setAnimationListener(animationOutListener);

	}

	@Override
	public void onDetach() {
		// Cleared so no later callback reaches a detached activity. The item click checks for null
		// before using it.
		mListener = null;
		super.onDetach();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Airport results reach this fragment only while it is resumed, because onPause removes
		// this registration.
		APIController.getInstance().addAirportsListener(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Drops a pending tooltip post so it does not run while the fragment is paused.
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
		// A failed request shows a toast and empties the list. updateAdapterData also cancels the
		// debounce timer.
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
			// Setting empty text fires the text watcher, which cancels the request and restarts
			// the timer with "". The updateAdapterData call below cancels that timer again and
			// empties the list at once.
			mDeparture.setText("");
			if (mCacheKey != null) {
				APIController.getInstance().cancelRequest(AirportsRequest.class, mCacheKey);
			}
			updateAdapterData(null);
			break;
		case R.id.btnSurprise:
			// Let the listener pick a destination and dismiss this dialog
			mListener.surpriseDestination();
			dismiss();
			break;
		default:
			break;
		}
	}

	private void updateResultsMessage() {
		// The no-results view shows only when something is typed and the adapter is empty. For
		// example, "zz" with 0 results shows it, while an empty field hides it.
		if (mDeparture.getText().toString().length() > 0 && mAdapter.getCount() == 0)
			mEmptyView.setVisibility(View.VISIBLE);
		else mEmptyView.setVisibility(View.GONE);
	}

	/**
	 * Cancels the debounce timer first, so a pending timer cannot send another request after
	 * results have arrived. A null argument empties the list. The adapter is only touched once
	 * getLookupView has created it.
	 */
	private void updateAdapterData(AirportList airports) {
		// Cancel the timer
		if (antiDenderOnChange != null)
			antiDenderOnChange.cancel();

		if (mAdapter != null) {
			if (airports != null) {
				ArrayList<Airport> filteredData = new ArrayList<Airport>();
				for (Airport destination : airports) {
					// Only entries whose type id is AIRPORT_TYPE_AIRPORT are kept. For example, 5
					// results of which 3 are airports leave 3 rows.
					if (destination.getTypeId() == Airport.AIRPORT_TYPE_AIRPORT) filteredData.add(destination);
				}

				mAdapter.updateData(filteredData);
			} else mAdapter.clear();
		}
		updateResultsMessage();
	}

	/**
	 * Restarts the timer so it finishes only after typing pauses, then stores the latest text as
	 * the query that onFinish reads.
	 */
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

	/**
	 * Each restart pushes onFinish back. With a threshold of 3, typing "p", "pa" and "par" quickly
	 * restarts the timer three times; onFinish then sees "par" (3 >= 3) and requests it. Had
	 * typing stopped at "pa", onFinish would clear the list instead.
	 */
	private AntiDenderTextWatcherTimer antiDenderOnChange = new AntiDenderTextWatcherTimer(400, 400) {
		@Override
		public void onFinish() {
			if (!TextUtils.isEmpty(query) && query.length() >= mThreshHold) {
				if (!mOnAirportClick) {
					// Keeps the new request's key so the next keystroke or reset can cancel it.
					mCacheKey = APIController.getInstance().requestAirportsFromAPI(gtLocaleMngr.getGTLanguageCode(), query);
				}

				// Clears the click flag so that later typing searches again.
				mOnAirportClick = false;
			} else updateAdapterData(null);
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
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mFooter = inflater.inflate(R.layout.footer_destination_dialog, null);
		// On older platform versions a footer must be added before setAdapter, which comes further
		// down. It is not selectable, so only its button reacts, never the item listener.
		mListView.addFooterView(mFooter, null, false);

		mEmptyView = view.findViewById(R.id.emptyView);

		// The surprise button lives in the list footer, so it sits after the last result and
		// scrolls with the list.
		mBtnSurprise = (Button) mFooter.findViewById(R.id.btnSurprise);
		mBtnSurprise.setOnClickListener(this);

		ivResetForm = (ImageView) view.findViewById(R.id.ivResetForm);
        ivResetForm.setOnClickListener(this);
        // Stays hidden until the field holds text; afterTextChanged toggles it.
        ivResetForm.setVisibility(View.GONE);

        mDeparture = (EditText) view.findViewById(R.id.lookup);
        if (mHintResource > 0) mDeparture.setHint(mHintResource);
		mDeparture.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any request still in flight belongs to the old text, so it is cancelled before
				// the timer restarts with the new text.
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
				// Each change removes a pending tooltip post, and only text longer than one
				// character posts it again.
				if (s.length() > 1) mToolTipHandler.post(mToolTipRunnable);
			}

		});

        // Built with the application context and the initially empty mAirportData list.
        mAdapter = new FlightDestinationAdapter(GTApplication.getAppContext(), R.layout.item_lookup_location, mAirportData);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// parent.getAdapter() is the list's own adapter, which wraps mAdapter once a
				// footer is added. With only a footer, result positions are the same in both.
				Airport airport = (Airport) parent.getAdapter().getItem(position);
				// Stops a debounce timer that finishes after this tap from sending another
				// request.
				mOnAirportClick = true;

				if (mListener != null) mListener.onLookupDestinationItemClick(airport);
				dismiss();
			}

		});

		return view;
	}

	/**
	 * The host activity implements this interface. Item clicks pass the tapped Airport as the
	 * item.
	 */
	public interface OnLookupDestinationListener<T> {
		void surpriseDestination();
		void onLookupDestinationItemClick(T item);
	}
}
