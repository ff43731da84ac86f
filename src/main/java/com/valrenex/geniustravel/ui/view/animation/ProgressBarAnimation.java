/*
 * Sets the bar's progress on each animation frame by linear interpolation between the two values,
 * truncated to an integer: from 20 to 80 at interpolated time 0.5 gives 50.
 */
package com.valrenex.geniustravel.ui.view.animation;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ProgressBar;

/**
 * Moves a progress bar's progress from one value to another over the animation's duration.
 */
public class ProgressBarAnimation extends Animation {

    private ProgressBar mProgressBar;
    private int mFrom;
    private int mTo;

    public ProgressBarAnimation(ProgressBar progressBar, int from, int to) {
        mProgressBar = progressBar;
        mFrom = from;
        mTo = to;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        // The cast truncates, so going from 0 to 3 the bar reads 3 only at the very end.
        mProgressBar.setProgress((int) (mFrom + (mTo - mFrom) * interpolatedTime));
    }
}
