/*
 * Shows a bottom-anchored dialog with a wheel of currency names. On confirm it stores the chosen
 * currency in the locale manager and reports it to the host activity. The starting currency code
 * travels in the fragment arguments, is read in onCreate and preselects the wheel when
 * onCreateDialog builds the view. Wheel values are indexes shared by two parallel resource arrays:
 * codes for lookup and names for display. The host activity must implement ChooseCurrencyListener,
 * which onAttach checks.
 */
package com.valrenex.geniustravel.ui.fragment.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.NumberPicker;

import com.valrenex.geniustravel.R;
import com.valrenex.geniustravel.manager.GTLocaleManager;
import com.valrenex.library.customviews.TextView;

import java.util.Arrays;

public class CurrencyDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Bundle key for the starting currency code; newInstance writes it and onCreate reads it back.
     */
    private static final String ARG_CURRENCY = "currency_code";
    private int INVALID = -1;
    private NumberPicker mCurrencyPicker;
    private TextView tvTitle;
    private int index;
    private String[] currencyCodes, currencyNames;
    private ChooseCurrencyListener mDoneDialogListener;
    private String currencyCode;

    public interface ChooseCurrencyListener {
        void onChooseCurrency(GTLocaleManager.GTCurrency currency);
    }

    /**
     * Use this factory instead of the constructor so the starting code sits in the arguments
     * bundle, which the platform keeps when it recreates the fragment.
     */
    public static CurrencyDialogFragment newInstance(String currencyCode) {
        CurrencyDialogFragment fragment = new CurrencyDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CURRENCY, currencyCode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null) {
            currencyCode = getArguments().getString(ARG_CURRENCY);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast fails at attach time with a ClassCastException if the host does not
            // implement the callback, instead of failing later on confirm.
            mDoneDialogListener = (ChooseCurrencyListener) activity;
        } catch (final ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement DoneDialogListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped on detach so the fragment keeps no reference to an activity it has left.
        mDoneDialogListener = null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return showDialogCurrencyPicker();
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.llCurrencyDone:
                // The picker value is an index, not a code; it maps back through currencyCodes,
                // which is in the same order as the displayed names.
                int value = mCurrencyPicker.getValue();
                String currencyCode = currencyCodes[value];
                GTLocaleManager.GTCurrency gtCurrency = GTLocaleManager.GTCurrency.fromName(currencyCode);
                // The choice is saved in the shared locale manager before the host is told, so the
                // new currency is already set when the host's callback runs.
                GTLocaleManager.getInstance().setGTCurrency(gtCurrency);

                mDoneDialogListener.onChooseCurrency(gtCurrency);
                dismiss();
                break;
        }
    }

    private Dialog showDialogCurrencyPicker() {
        Dialog dialog = null;
        try {
            dialog = new Dialog(getActivity(), R.style.PickerDialog);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.gravity = Gravity.BOTTOM;
            window.setAttributes(wlp);

            dialog.setContentView(getCurrencyPicker());

            dialog.setTitle("");
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(true);
        } catch (Exception e) {
            e.printStackTrace();
            // Without its view the dialog cannot be shown, so the error is passed on.
            throw new IllegalStateException(e);
        }
        return dialog;
    }

    private View getCurrencyPicker() {
        // Inflated with no parent; the dialog supplies the container through setContentView.
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_currency_dialog, null, false);

        view.findViewById(R.id.llCurrencyDone).setOnClickListener(this);

        tvTitle = (TextView) view.findViewById(R.id.tvCurrencyValue);
        mCurrencyPicker = (NumberPicker) view.findViewById(R.id.npCurrency);

        // Both arrays must have the same length and order, because one picker index selects a code
        // from the first and a name from the second.
        currencyCodes = getResources().getStringArray(R.array.currency);
        currencyNames = getResources().getStringArray(R.array.currency_name);

        mCurrencyPicker.setMinValue(0);
        // The picker's range is 0..length-1, so every picker value is a valid index into
        // currencyCodes. For example, 5 codes give values 0 to 4.
        mCurrencyPicker.setMaxValue(currencyCodes.length-1);

        // The names replace the numeric labels, so their count must match the 0..length-1 range
        // set above.
        mCurrencyPicker.setDisplayedValues(currencyNames);

        // The position of the starting code selects both the wheel value and the title text. For
        // example, a code at position 2 preselects the third name and shows it as the title.
        index = Arrays.asList(currencyCodes).indexOf(currencyCode);
        mCurrencyPicker.setValue(index);
        tvTitle.setText(currencyNames[index]);

        return view;
    }


}
