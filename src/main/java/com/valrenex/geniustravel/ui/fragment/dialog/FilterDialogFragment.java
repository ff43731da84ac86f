/*
 * Base for filter dialogs: it builds a non-cancellable dialog around the view a subclass returns
 * from getFilterView. It wires the reset button to the subclass's reset and the close button to
 * dismiss. The returned view must contain btnReset and btnClose, because they are looked up on the
 * dialog after setContentView. A fade-out flag is kept across recreation through the saved state.
 */
package com.valrenex.geniustravel.ui.fragment.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.valrenex.geniustravel.R;

public abstract class FilterDialogFragment extends DialogFragment implements View.OnClickListener {

    private boolean mStartedFadeoutAnimation = false;
    private Animation fadeOutAnimation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is restored only when the fragment is recreated from saved state; a fresh
        // instance starts with false.
        if (savedInstanceState != null && savedInstanceState.containsKey("mStartedFadeoutAnimation")) {
            mStartedFadeoutAnimation = savedInstanceState.getBoolean("mStartedFadeoutAnimation", false);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.LookupDialog);

        // Must come before the findViewById calls below, which search this content view.
        dialog.setContentView(getFilterView());
        dialog.setTitle("");
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        dialog.findViewById(R.id.btnReset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reset();
            }
        });
        dialog.findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return dialog;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        fadeOutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
        // The loaded animation's duration is overridden to 600 ms.
        fadeOutAnimation.setDuration(600);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written under the same key that onCreate reads back.
        outState.putBoolean("mStartedFadeoutAnimation", mStartedFadeoutAnimation);
    }

    protected abstract void reset();
    protected abstract View getFilterView();

}
