/*
 * Shows a message dialog with a title and one close button, and tells an optional listener when it
 * ends. The factory methods put the title and message into the arguments bundle, and
 * onCreateDialog reads them back into the alert_dialog layout. The listener is held only in a
 * field set through setCallback, and each call on it first checks it for null.
 */
package com.valrenex.geniustravel.ui.fragment.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.valrenex.geniustravel.R;
import com.valrenex.geniustravel.app.GTApplication;
import com.valrenex.library.customviews.TextView;

public class GTAlertDialogFragment extends DialogFragment implements View.OnClickListener {
    private static String DIALOG_TITLE = "title";
    private static String DIALOG_MESSAGE = "message";

    private GTAlertDialogCallBackListener mCallback;

    public void setCallback(GTAlertDialogCallBackListener callback) {
        this.mCallback = callback;
    }

    public static GTAlertDialogFragment newInstance(int title, int message) {
        // Resource ids are turned into strings through the application context here, so the bundle
        // always carries text and never ids.
        return newInstance(GTApplication.getAppContext().getString(title), GTApplication.getAppContext().getString(message));
    }

    public static GTAlertDialogFragment newInstance(String title, String message) {
        GTAlertDialogFragment f = new GTAlertDialogFragment();

        Bundle args = new Bundle();
        args.putString(DIALOG_TITLE, title);
        args.putString(DIALOG_MESSAGE, message);
        f.setArguments(args);

        return f;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        // The title feature is removed before setContentView because Android accepts window
        // feature requests only before content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // A transparent window background lets the layout draw its own background instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.alert_dialog);

        ((TextView) dialog.findViewById(R.id.tvAlertDialogTitle)).setText(getArguments().getString(DIALOG_TITLE));
        ((TextView) dialog.findViewById(R.id.tvAlertDialogText)).setText(getArguments().getString(DIALOG_MESSAGE));
        dialog.findViewById(R.id.btnAlertDialogClose).setOnClickListener(this);

        return dialog;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnAlertDialogClose:
                // A tap on close dismisses the dialog and then calls onAlertDialogClose. The
                // dismissal also reaches onDismiss, so a button close fires both callbacks, while
                // any other dismissal fires only onAlertDialogDismiss.
                dismiss();

                if (mCallback != null) {
                    mCallback.onAlertDialogClose();
                }
                break;
        }

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mCallback != null) {
            mCallback.onAlertDialogDismiss();
        }
    }

    public interface GTAlertDialogCallBackListener {
        void onAlertDialogClose();
        void onAlertDialogDismiss();
    }
}
