/*
 * Lets the user pick one entry from the genius_info_values string array in a NumberPicker shown at
 * the bottom of the screen. The host activity must implement ChooseGeniusInfoListener: onAttach
 * casts it into mDoneDialogListener and onDetach clears it. onCreateDialog builds the dialog and
 * its picker view. While the user scrolls, onValueChange keeps tvTitle showing the current label.
 * A tap on the choose row sends the picker's index, not the label, to the activity and dismisses
 * the dialog.
 */
package com.valrenex.geniustravel.ui.fragment.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.NumberPicker;

import com.valrenex.geniustravel.R;
import com.valrenex.library.customviews.TextView;

/**
 * use this dialog fragment to select genius info.
 *
 */
public class GeniusInfoDialogFragment extends DialogFragment implements View.OnClickListener, NumberPicker.OnValueChangeListener {

    private ChooseGeniusInfoListener mDoneDialogListener;

    // CONTROLS
    private NumberPicker mGeniusInfoPicker;

    /**
     * Shows the label of the picker's current position, so the selection can be read above the
     * wheel.
     */
    private TextView tvTitle;

    /**
     * Picker positions are indices into this array, so position n shows geniusInfoValues[n].
     */
    private String[] geniusInfoValues;

    /**
     * Start position of the picker, always 0 when the view is built.
     */
    private int index;

    public static GeniusInfoDialogFragment newInstance(){
        GeniusInfoDialogFragment fragment = new GeniusInfoDialogFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);

        return fragment;
    }

    public interface ChooseGeniusInfoListener {
        public void onChooseGeniusInfo (int genInfoIndex);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement the interface is logged and then rethrown as
        // ClassCastException with a clearer message. Any other exception is only logged, and the
        // listener field stays as it was.
        try {
            mDoneDialogListener = (ChooseGeniusInfoListener ) activity;
        } catch (ClassCastException e) {
            String errorMessage = "" +
                    activity.toString() + " must implement:" +
                    ChooseGeniusInfoListener.class.toString();
            Log.e(GeniusInfoDialogFragment.class.toString(), errorMessage);
            throw new ClassCastException(errorMessage);
        } catch (Exception e) {
            Log.e(GeniusInfoDialogFragment.class.toString(),"Unhandled exception:" + e.toString());
        }
    }



    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the dialog holds no reference to a detached activity.
        mDoneDialogListener = null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return showDialogGeniusInfoPicker();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llGeniusInfoChoose:
                // The value is an index into geniusInfoValues. For example, with three entries,
                // choosing the third sends 2, and the activity must map it back to a label itself.
                int value = mGeniusInfoPicker.getValue();

                mDoneDialogListener.onChooseGeniusInfo(value);

                this.dismiss();

                break;
        }
    }

    /**
     * Builds, but does not show, a dialog in the PickerDialog style whose window is anchored to
     * the bottom edge.
     */
    private Dialog showDialogGeniusInfoPicker() {

        Dialog dialog = null;

        try {

            dialog = new Dialog(getActivity(), R.style.PickerDialog);

            Window window = dialog.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();

            wlp.gravity = Gravity.BOTTOM;
            window.setAttributes(wlp);

            dialog.setContentView(getGeniusInfoPicker());

            dialog.setTitle("");
            dialog.setCancelable(false);
            // A tap outside cancels the dialog without calling the listener, so the activity
            // learns of a choice only through the choose row.
            dialog.setCanceledOnTouchOutside(true);

        } catch (Exception e) {
            e.printStackTrace();
            // Without its view the dialog cannot be shown, so the error is passed on.
            throw new IllegalStateException(e);
        }

        return dialog;
    }

    private View getGeniusInfoPicker() {

        // Inflated with no parent because the view is handed to setContentView afterwards.
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_genius_info_dialog, null, false);

        view.findViewById(R.id.llGeniusInfoChoose).setOnClickListener(this);

        tvTitle = (TextView) view.findViewById(R.id.tvGeniusInfoValue);

        mGeniusInfoPicker = (NumberPicker) view.findViewById(R.id.npGeniusInfo);
        mGeniusInfoPicker.setOnValueChangedListener(this);

        geniusInfoValues = getResources().getStringArray(R.array.genius_info_values);

        mGeniusInfoPicker.setMinValue(0);
        // The range 0 to length - 1 matches the array indices, which setDisplayedValues needs in
        // order to give every position a label.
        mGeniusInfoPicker.setMaxValue(geniusInfoValues.length -1);
        mGeniusInfoPicker.setDisplayedValues(geniusInfoValues);
        index = 0;
        mGeniusInfoPicker.setValue(index);
        // NumberPicker.setValue does not call onValueChange, so the first label is set here by
        // hand.
        tvTitle.setText(geniusInfoValues[index]);

        return view;
    }

    @Override
    public void onValueChange(NumberPicker numberPicker, int oldValue, int newValue) {
        switch (numberPicker.getId()) {

            case R.id.npGeniusInfo:
                    // newValue is an array index. For example, scrolling to position 1 shows
                    // geniusInfoValues[1].
                    tvTitle.setText(geniusInfoValues[newValue]);
                break;
        }
    }
}
