/*
 * Filter dialog with a single direct-flights checkbox, built on the base filter dialog. The
 * starting checkbox state comes from the arguments written by newInstance. onCreate reads it, and
 * it is applied when the base class asks for the view during dialog creation. Reset only unchecks
 * the box and tells the host nothing. Apply passes the checkbox state to the host activity's
 * OnSetFilterListener and closes the dialog.
 */
package com.valrenex.geniustravel.ui.fragment.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.valrenex.geniustravel.R;

public class FlightFilterDialogFragment<T> extends FilterDialogFragment implements View.OnClickListener {
    private static final String TAG = FlightFilterDialogFragment.class.getSimpleName();
    private static final String ARGS_CB_ACTIVE = "ARGS_CB_ACTIVE";

    private LinearLayout mBtnApply;
    private boolean mDirectFlightChecked;
    private CheckBox mCbDirectFlight;

    private OnSetFilterListener mListener;


    @Override
    protected void reset() {
        mCbDirectFlight.setChecked(false);
    }

    @Override
    protected View getFilterView() {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_flight_filters_destination, null, false);

        mBtnApply = (LinearLayout) view.findViewById(R.id.btnFilterApply);
        mCbDirectFlight = (CheckBox) view.findViewById(R.id.cbDirectFlights);
        // mDirectFlightChecked is set in onCreate, which runs before onCreateDialog calls this
        // method.
        mCbDirectFlight.setChecked(mDirectFlightChecked);
        mBtnApply.setOnClickListener(this);

        return view;
    }

    /**
     * Factory that stores the starting checkbox state in the arguments so it survives fragment
     * recreation.
     */
    public static FlightFilterDialogFragment newInstance(boolean directFlightActive) {
        FlightFilterDialogFragment fragment = new FlightFilterDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARGS_CB_ACTIVE, directFlightActive);

        fragment.setArguments(args);
        return fragment;
    }

    public FlightFilterDialogFragment() {
        setStyle(STYLE_NORMAL, R.style.LookupDialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mDirectFlightChecked = getArguments().getBoolean(ARGS_CB_ACTIVE, false);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // The host activity must implement OnSetFilterListener; otherwise attaching fails with
            // a ClassCastException.
            mListener = (OnSetFilterListener) activity;
        } catch (final ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnSuggestionListener");
        }
    }

    @Override
    public void onDetach() {
        // Cleared so the fragment keeps no reference to the activity after detaching.
        mListener = null;
        super.onDetach();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnFilterApply:
                // The listener gets the checkbox state as it stands when Apply is pressed,
                // including any reset made since the dialog opened.
                if (mCbDirectFlight.isChecked()) {
                    mListener.onSetDirectFlightFilter(true);
                } else {
                    mListener.onSetDirectFlightFilter(false);
                }
                dismiss();
                break;
        }
    }

    public interface OnSetFilterListener {

        void onSetDirectFlightFilter(boolean directFlight);
    }
}
