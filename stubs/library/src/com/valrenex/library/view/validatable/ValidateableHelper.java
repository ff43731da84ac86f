/*
 * Stand-in for the maker's library (com.valrenex.library, not served), written from the app's calls:
 * the validation flags of a Validateable view and its shake animation.
 */
package com.valrenex.library.view.validatable;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

public class ValidateableHelper {

    private int mFlags;

    public void setValidationFlags(int flags) {
        mFlags = flags;
    }

    public void addValidationFlags(int flags) {
        mFlags |= flags;
    }

    public int getValidationFlags() {
        return mFlags;
    }

    public boolean isValidationFlagSet(int flag) {
        return (mFlags & flag) == flag;
    }

    /**
     * A sideways shake of 8 dp, four times in 400 ms.
     */
    public Animation getShakeAnimation(Context context) {
        float distance = 8 * context.getResources().getDisplayMetrics().density;
        Animation shake = new TranslateAnimation(0, distance, 0, 0);
        shake.setInterpolator(new CycleInterpolator(4));
        shake.setDuration(400);
        return shake;
    }

    /**
     * Shows the state on a view as its Validateable flags ask.
     */
    void apply(View view, int state, boolean applyToBackground) {
        if (applyToBackground && isValidationFlagSet(1) && view.getBackground() != null) {
            view.getBackground().setLevel(state);
        }
        if (state == 2 && isValidationFlagSet(2)) {
            view.startAnimation(getShakeAnimation(view.getContext()));
        }
    }
}
