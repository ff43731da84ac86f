/*
 * Stand-in for the maker's library (com.valrenex.library, not served), written from the app's calls:
 * a LinearLayout (the search buttons) that shows the state it is given: on its background and,
 * when invalid, with a shake.
 */
package com.valrenex.library.view.validatable;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ValidateableLinearLayout extends LinearLayout implements Validateable {

    private final ValidateableHelper mValidateHelper = new ValidateableHelper();
    private int mValidationState = 0;

    public ValidateableLinearLayout(Context context) {
        super(context);
        mValidateHelper.setValidationFlags(1 | 2);
    }

    public ValidateableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mValidateHelper.setValidationFlags(1 | 2);
    }

    public ValidateableLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mValidateHelper.setValidationFlags(1 | 2);
    }

    @Override
    public int getValidationState() {
        return mValidationState;
    }

    @Override
    public void setValidationState(int state) {
        setValidationState(state, true);
    }

    @Override
    public void setValidationState(int state, boolean applyToBackground) {
        mValidationState = state;
        mValidateHelper.apply(this, state, applyToBackground);
    }

    @Override
    public void setValidationFlags(int flags) {
        mValidateHelper.setValidationFlags(flags);
    }

    @Override
    public void addValidationFlags(int flags) {
        mValidateHelper.addValidationFlags(flags);
    }

    @Override
    public int getValidationFlags() {
        return mValidateHelper.getValidationFlags();
    }
}
