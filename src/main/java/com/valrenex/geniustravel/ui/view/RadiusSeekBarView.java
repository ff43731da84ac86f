/*
 * Wraps a RangeSeekBarView in a FrameLayout and translates between kilometres outside and integer
 * steps inside. Values set from outside are divided by the step size and rounded, and values
 * reported back are multiplied by it, so the listener always sees multiples of half a kilometre.
 */
package com.valrenex.geniustravel.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A two-knob slider over a radius in kilometres, from 0 to 10 km in steps of half a kilometre.
 * It wraps a RangeSeekBarView whose whole-number steps are half kilometres.
 */
public class RadiusSeekBarView extends FrameLayout implements RangeSeekBarView.OnRangeSeekBarChangeListener {

    public interface OnRangeSeekBarChangeListener {
        void onRangeSeekBarValuesChanged(RadiusSeekBarView bar, double minValue, double maxValue);
    }

    private static final double KILOMETRES_PER_STEP = 0.5;
    /**
     * Twenty steps of half a kilometre give the 10 km top that the inner bar's maximum is set to.
     */
    private static final int NUMBER_OF_STEPS = 20;

    private RangeSeekBarView mRangeSeekBarView;
    private OnRangeSeekBarChangeListener mListener;

    public RadiusSeekBarView(Context context) {
        super(context);
        init(context);
    }

    public RadiusSeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mRangeSeekBarView = new RangeSeekBarView(context);
        mRangeSeekBarView.setAbsoluteMinValue(0);
        mRangeSeekBarView.setAbsoluteMaxValue(NUMBER_OF_STEPS);
        mRangeSeekBarView.setOnRangeSeekBarChangeListener(this);
        addView(mRangeSeekBarView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener listener) {
        mListener = listener;
    }

    public void setNotifyWhileDragging(boolean notifyWhileDragging) {
        mRangeSeekBarView.setNotifyWhileDragging(notifyWhileDragging);
    }

    public void setSelectedMinValue(double kilometres) {
        // Rounds to the nearest step: 2.3 km gives 4.6, rounded to step 5, which reads back as 2.5
        // km. The inner bar then clamps the value between 0 and the other knob.
        mRangeSeekBarView.setSelectedMinValue((int) Math.round(kilometres / KILOMETRES_PER_STEP));
    }

    public void setSelectedMaxValue(double kilometres) {
        mRangeSeekBarView.setSelectedMaxValue((int) Math.round(kilometres / KILOMETRES_PER_STEP));
    }

    @Override
    public void onRangeSeekBarValuesChanged(RangeSeekBarView bar, int minValue, int maxValue) {
        if (mListener != null) {
            // minValue and maxValue arrive as step counts; step 7 becomes 3.5 km.
            mListener.onRangeSeekBarValuesChanged(this, minValue * KILOMETRES_PER_STEP, maxValue * KILOMETRES_PER_STEP);
        }
    }
}
