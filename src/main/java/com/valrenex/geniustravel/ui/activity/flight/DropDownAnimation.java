/*
 * Expands a view from zero to its measured height, or collapses it to zero, by rewriting its
 * layout height on every animation frame. The constructor measures the view, picks a duration from
 * that height and prepares the start state. startAnimation attaches and starts the animation,
 * applyTransformation runs once per frame, and onEndOfAnimation sets the final height or hides the
 * view.
 */
package com.valrenex.geniustravel.ui.activity.flight;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.lang.reflect.Method;

public class DropDownAnimation extends Animation {
    int                    targetHeight;
    View                   view;
    boolean                down;
    int                    originalHeight;
    int                    duration;

    /**
     * Init class constructor..
     * 
     * @param view
     * @param down
     * 		: true if View is dropdown false for hide view.
     */
    public DropDownAnimation(
            View view,
            boolean down) {

        this.view = view;
        this.down = down;
        try {
            Method m = view.getClass().getDeclaredMethod("onMeasure", int.class, int.class);
            m.setAccessible(true);
            m.invoke(
                    view,
                    View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getMeasuredWidth(), View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Holds the result of the reflective measure, or the view's earlier measurement if that
        // call threw.
        targetHeight = view.getMeasuredHeight();
        // Duration grows with height in density-independent units: 300 px at density 1.5 gives 600
        // / 1.5 = 400.
        duration = (int) (targetHeight * 2 / view.getContext().getResources().getDisplayMetrics().density);
        setDuration(duration);
        if (down) {
            // A drop-down starts collapsed, so the view becomes visible at height 0 rather than at
            // full size.
            view.getLayoutParams().height = 0;
        }
        view.setVisibility(View.VISIBLE);
    }

    @Override
    protected void applyTransformation(
            float interpolatedTime,
            Transformation t) {

        int newHeight;
        if (down) {
            // With targetHeight 200 and interpolatedTime 0.25, a drop-down is 50 high, while a
            // collapse is 150.
            newHeight = (int) (targetHeight * interpolatedTime);
        } else {
            newHeight = (int) (targetHeight * (1 - interpolatedTime));
        }
        view.getLayoutParams().height = newHeight;
        if (interpolatedTime < 1) {
            view.requestLayout();
        } else {
            onEndOfAnimation();
        }
    }

    public void onEndOfAnimation() {
        if (!down) {
            view.setVisibility(View.GONE);
        } else {
            view.getLayoutParams().height = targetHeight;
        }
        view.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }

    public void startAnimation() {
        view.setAnimation(this);
        start();

    }
}
