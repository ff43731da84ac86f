/*
 * Stand-in for the maker's library (com.valrenex.library, not served), written from the app's calls:
 * a text field that is valid when it holds a text; it shows the state it is given on its background
 * and, when invalid, with a shake.
 */
package com.valrenex.library.view.validatable;

import android.content.Context;
import android.util.AttributeSet;

import com.valrenex.library.customviews.TextView;

public class ValidateableTextView extends TextView implements Validateable {

    private final ValidateableHelper mValidateHelper = new ValidateableHelper();
    private int mValidationState = 0;

    public ValidateableTextView(Context context) {
        super(context);
        mValidateHelper.setValidationFlags(1 | 2);
    }

    public ValidateableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mValidateHelper.setValidationFlags(1 | 2);
    }

    public ValidateableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mValidateHelper.setValidationFlags(1 | 2);
    }

    /**
     * 3 (valid) while the field holds a text; without one, the state it was given: 0 (neutral)
     * until marked 2 (invalid).
     */
    @Override
    public int getValidationState() {
        if (getText().length() > 0) {
            return 3;
        }
        return mValidationState == 3 ? 0 : mValidationState;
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
