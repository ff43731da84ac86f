/*
 * Builds a two-button alert dialog whose buttons pass true or false to the host activity, if that
 * activity implements OnQuickTipsActivatedListener. The listener is picked up in onAttach and
 * dropped in onDetach, so a tap only reaches a host that is still attached. A host without the
 * interface gets no callback and no error.
 */
package com.valrenex.geniustravel.ui.fragment.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.valrenex.geniustravel.R;

/**
 * Asks whether the quick tips of the search forms are shown, and reports the choice to the host
 * activity.
 */
public class GTQuickTipsDialogFragment extends DialogFragment {

    private OnQuickTipsActivatedListener mListener;

    public static GTQuickTipsDialogFragment newInstance() {
        return new GTQuickTipsDialogFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // An instanceof check is used rather than a cast, so a host that does not implement the
        // listener still shows the dialog; activate then ignores its button taps.
        if (context instanceof OnQuickTipsActivatedListener) {
            mListener = (OnQuickTipsActivatedListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped so the fragment holds no reference to an activity it has left.
        mListener = null;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.quick_tips)
                .setPositiveButton(R.string.quick_tips_on, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activate(true);
                    }
                })
                .setNegativeButton(R.string.quick_tips_off, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activate(false);
                    }
                })
                .create();
    }

    private void activate(boolean activate) {
        if (mListener != null) {
            mListener.onQuickTipsActivated(activate);
        }
    }

    public interface OnQuickTipsActivatedListener {
        void onQuickTipsActivated(boolean activate);
    }
}
