/*
 * Shows a dialog anchored to the bottom of the screen for picking a passenger count, and hands the
 * chosen number to the hosting activity. newInstance packs the title, starting count, bounds and
 * an icon resource into arguments, onCreate reads them back, and onCreateDialog builds the window
 * and its view from them. The view limits the NumberPicker to the given bounds and, for three
 * known icon resources, adds a matching description. A tap on the done control sends the picker's
 * value through OnChoosePassengerListener, which the activity must implement or onAttach throws.
 */
package com.valrenex.geniustravel.ui.fragment.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.NumberPicker;

import com.valrenex.geniustravel.R;
import com.valrenex.library.customviews.TextView;

/**
 * Dialog Fragment Class to be used to handle passenger number
 *
 */
public class PassengerDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Argument keys shared by newInstance, which writes them, and onCreate, which reads them back,
     * so the values survive when the framework recreates the fragment.
     */
    private static final String PASSENGER_TITLE = "passenger_dialog_title";
    private static final String PASSENGER_NUMBER = "passenger_dialog_number";
    private static final String PASSENGER_DRAWABLE = "passenger_dialog_drawable";
    private static final String PASSENGER_MAX = "passenger_max";
    private static final String PASSENGER_MIN = "passenger_min";

    private int numberPassenger;
    private String mTitle;
    /**
     * Icon resource for the title; 0 means no icon and no description text.
     */
    private int mDrawable;
    /**
     * Picker bounds, applied in getPassengerView before the starting value is set.
     */
    private int maxNumber, minNumber;

    private TextView tvTitle, tvNumber, tvDescription;
    private NumberPicker npPassenger;

    private OnChoosePassengerListener mListener;


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param title  Title of the dialog.
     * @param number Number of passenger param.
     * @return A new instance of fragment PassengerDialogFragment.
     */
    public static PassengerDialogFragment newInstance(String title, int number, int maxNumber, int minNumber, int drawable) {
        PassengerDialogFragment fragment = new PassengerDialogFragment();
        Bundle args = new Bundle();

        args.putString(PASSENGER_TITLE, title);
        args.putInt(PASSENGER_NUMBER, number);
        args.putInt(PASSENGER_DRAWABLE, drawable);
        args.putInt(PASSENGER_MAX, maxNumber);
        args.putInt(PASSENGER_MIN, minNumber);

        fragment.setArguments(args);

        return fragment;
    }

    /**
     * The framework recreates fragments through this no-argument constructor, so the state has to
     * travel in arguments, not in constructor parameters.
     */
    public PassengerDialogFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields keep their defaults: a null title, and 0 for the count,
        // both bounds and the icon.
        if (getArguments() != null) {
            mTitle = getArguments().getString(PASSENGER_TITLE);
            numberPassenger = getArguments().getInt(PASSENGER_NUMBER);
            mDrawable = getArguments().getInt(PASSENGER_DRAWABLE);
            maxNumber = getArguments().getInt(PASSENGER_MAX);
            minNumber = getArguments().getInt(PASSENGER_MIN);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the listener fails here, at attach time, not later at
            // the done tap.
            mListener = (OnChoosePassengerListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnChoosePassengerListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return showDialogPassenger(mTitle, numberPassenger, mDrawable);
    }


    @Override
    public void onClick(View view) {
        // Only the done control is registered with this listener, in getPassengerView. It reports
        // the picker's current value, then closes the dialog.
        switch (view.getId()) {
            case R.id.llPickerDone:
                //set value
                mListener.onChoosePassenger(npPassenger.getValue());
                dismiss();
                break;
        }
    }

    //dialog should be bottom
    private Dialog showDialogPassenger(String title, int number, int drawable)  {
        Dialog dialog = null;

        try {

            dialog = new Dialog(getActivity(), R.style.PickerDialog);

            Window window = dialog.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();
            // Gravity BOTTOM places the window at the bottom edge of the screen instead of the
            // default center.
            wlp.gravity = Gravity.BOTTOM;
            window.setAttributes(wlp);

            dialog.setContentView(getPassengerView(title, number, drawable));
            dialog.setTitle("");
            dialog.setCancelable(false);
            // A tap outside the dialog closes it without calling the listener, so the host keeps
            // its previous count.
            dialog.setCanceledOnTouchOutside(true);

        } catch (Exception e) {
            e.printStackTrace();
            // Without its view the dialog cannot be shown, so the error is passed on.
            throw new IllegalStateException(e);
        }

        return dialog;
    }

    private View getPassengerView(String title, int number, int drawable) {
        View mPassengerView = getActivity().getLayoutInflater().inflate(R.layout.passenger_custom_view, null, false);

        mPassengerView.findViewById(R.id.llPickerDone).setOnClickListener(this);
        tvTitle = (TextView) mPassengerView.findViewById(R.id.tvPassengerTitle);
        tvNumber = (TextView) mPassengerView.findViewById(R.id.tvPassengerNumber);
        tvDescription = (TextView) mPassengerView.findViewById(R.id.tvPassengerDescription);
        npPassenger = (NumberPicker) mPassengerView.findViewById(R.id.npPassenger);

        // initial properties
        npPassenger.setMinValue(minNumber);
        npPassenger.setMaxValue(maxNumber);
        npPassenger.setValue(number);
        tvNumber.setText(String.valueOf(number));
        tvTitle.setText(title);

        // The icon resource also selects the description: each of the three passenger icons maps
        // to its own HTML string. Any other nonzero resource gets only the icon, and the layout's
        // description is left as it is.
        if (drawable != 0) {
            tvTitle.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(drawable), null, null, null);
            Spanned text = null;

            switch (drawable){
                case R.drawable.ico_form_passengertype_child_blue:
                    text = Html.fromHtml(getString(R.string.passenger_deception_child));
                    break;
                case R.drawable.ico_form_passengertype_baby_blue:
                    text = Html.fromHtml(getString(R.string.passenger_deception_baby));
                    break;
                case R.drawable.ico_form_passengertype_adult_blue:
                    text = Html.fromHtml(getString(R.string.passenger_deception_adult));
                    break;
            }

            if(text != null){
                // Html.fromHtml turns the string's markup into spans, and SPANNABLE keeps those
                // spans when the text is set.
                tvDescription.setText(text, android.widget.TextView.BufferType.SPANNABLE);
            }
        }

        return mPassengerView;
    }

    /**
     * Implemented by the host activity to receive the count the user confirmed.
     */
    public interface OnChoosePassengerListener {
        void onChoosePassenger(int number);
    }
}
