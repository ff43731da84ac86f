/*
 * Shows a dialog that cannot be cancelled, with a message and a progress bar that moves forward in
 * timed steps over an estimated loading time. newInstance packs the arguments, and onCreate
 * unpacks them before onCreateDialog builds the view. That order matters, because getSearchingView
 * reads the message and initProgress reads the time. A Handler reruns mProgressStep once per
 * interval, and each run moves the bar one step further. Closing the dialog resets the progress
 * and tells the host activity to drop the result listener for the callback ID. onDestroy removes
 * any step still pending.
 */
package com.valrenex.geniustravel.ui.fragment.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ProgressBar;

import com.valrenex.geniustravel.R;
import com.valrenex.geniustravel.ui.view.animation.ProgressBarAnimation;
import com.valrenex.library.customviews.Button;
import com.valrenex.library.customviews.TextView;

public class SearchingDialogFragment<T> extends DialogFragment implements View.OnClickListener {

    private static final String TAG  = LookupDialogFragment.class.getSimpleName();

    private static final String ARGS_CALLBACK_ID = "ARGS_CALLBACK_ID";
    private static final String ARGS_TEXT        = "ARGS_TEXT";
    private static final String ARGS_EST         = "ARGS_EST";
    private ProgressBar  mProgressbar;
    private TextView     mLoadingMessage;
    private Button       mButtonClose;
    private int          mCallbackID;
    private String       mLeadingMessage;
    private int          mEstimatedLoadingTime;

    /**
     * Progress is counted in these units, not in milliseconds. The ticks aim to reach this value.
     */
    private static final int MAX_PROGRESS_VALUE = 9000;
    private static final int STEP_INTERVAL      = 1000;
    private int mCurrentProgress = 0;

    private int mSteps;
    private int mStepValue;
    private OnFakeSearchDialogListener mListener;
    private Handler                    handler = new Handler();

    /**
     * Each run stores the new total and posts itself again one interval later, until the total
     * reaches MAX_PROGRESS_VALUE. With 3 steps of 3000 the totals are 3000, 6000 and 9000, and
     * then it stops.
     */
    final private Runnable mProgressStep = new Runnable() {
        public void run() {
            mCurrentProgress = setProgress();
            if (mCurrentProgress < MAX_PROGRESS_VALUE) {
                handler.postDelayed(this, STEP_INTERVAL);
            }
        }
    };

    public SearchingDialogFragment() {
        setStyle(DialogFragment.STYLE_NORMAL, R.style.LookupDialog);
    }

    /**
     * The values are stored in the arguments Bundle, so onCreate can read them back when the
     * fragment is recreated.
     */
    public static SearchingDialogFragment newInstance(int callbackID,
                                                      String text, int estimatedLoadingTime) {
        SearchingDialogFragment fragment = new SearchingDialogFragment();
        Bundle                  args     = new Bundle();
        args.putInt(ARGS_CALLBACK_ID, callbackID);
        args.putString(ARGS_TEXT, text);
        args.putInt(ARGS_EST, estimatedLoadingTime);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity(), R.style.LookupDialog);

        // Building the content view also starts the progress ticks, so progress begins as soon as
        // the dialog is created.
        dialog.setContentView(getSearchingView());

        dialog.setTitle("");

        // The back key and touches outside the dialog do not close it, so the close button or an
        // explicit dismiss are the only ways out.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            Bundle args = getArguments();

            // A missing callback ID reads as -1. A missing time reads as 0, which initProgress
            // turns into a single step.
            mCallbackID = args.getInt(ARGS_CALLBACK_ID, -1);
            mEstimatedLoadingTime = args.getInt(ARGS_EST, 0);
            mLeadingMessage = args.getString(ARGS_TEXT);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * Replaces any running animation with one from the current value to current plus one step. It
     * lasts half an interval, so it ends before the next tick, and it returns the new total for
     * the runnable to store.
     */
    private int setProgress() {

        mProgressbar.clearAnimation();

        int returnValue = (mCurrentProgress + mStepValue);
        ProgressBarAnimation anim         = new ProgressBarAnimation(mProgressbar,
                mCurrentProgress, returnValue);
        anim.setDuration(STEP_INTERVAL / 2);
        mProgressbar.startAnimation(anim);
        return returnValue;
    }

    // Splits the estimated loading time into one progress step per interval
    private void initProgress() {
        // For example, 3000 ms gives 3 steps of 3000 each, so progress reaches 9000 after three
        // ticks. A time under one interval gives one step.
        mSteps = Math.max(mEstimatedLoadingTime / STEP_INTERVAL, 1);
        mStepValue = MAX_PROGRESS_VALUE / mSteps;

        mProgressbar.setMax(MAX_PROGRESS_VALUE + 1000);

        handler.postDelayed(mProgressStep, 0);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The counter goes back to zero, so a later run of the ticks starts from empty.
        mCurrentProgress = 0;
        if (mListener != null) {
            // The callback ID is handed back, so the host can remove the listener it registered
            // under that ID.
            mListener.removeResultListener(mCallbackID);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement OnFakeSearchDialogListener. If it does not,
            // attaching throws ClassCastException.
            mListener = (OnFakeSearchDialogListener)activity;
        }
        catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnLookupCityListener");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The listener is cleared, so a dismiss after detach does not call into the old activity.
        mListener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops further ticks, so the runnable no longer touches the progress bar after the
        // fragment is destroyed.
        handler.removeCallbacks(mProgressStep);
    }

    private View getSearchingView() {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_fake_searching, null,
                false);
        mProgressbar = (ProgressBar)view.findViewById(R.id.pbFakeSearching);
        mLoadingMessage = (TextView)view.findViewById(R.id.tvSearchingTxt);
        mButtonClose = (Button)view.findViewById(R.id.btnCloseDialog);
        mButtonClose.setOnClickListener(this);

        // The leading message is put into the searching_message string resource.
        mLoadingMessage.setText(getString(R.string.searching_message, mLeadingMessage));

        initProgress();
        return view;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btnCloseDialog:
                dismiss();
                break;
            default:
                break;
        }

    }

    public interface OnFakeSearchDialogListener {
        void removeResultListener(int callbackId);
    }
}
