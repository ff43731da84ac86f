/*
 * Animates a view's layout height over 300 ms by rewriting its layout params on every frame and
 * asking for a new layout. expand makes the view visible at height 0 before starting; collapse
 * starts from the height it is given and sets the view GONE on the final frame.
 */
package com.valrenex.geniustravel.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Height animations that open and close a panel.
 */
public class AnimationHelper {

    private static final int DURATION = 300;

    /**
     * Grows the view from no height to targetHeight pixels.
     */
    public static void expand(final View view, final int targetHeight) {
        // Height 0 is set before the view is made visible, so it grows from nothing.
        view.getLayoutParams().height = 0;
        view.setVisibility(View.VISIBLE);

        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                view.getLayoutParams().height = (int) (targetHeight * interpolatedTime);
                view.requestLayout();
            }

            // Tells the framework the animation changes the view's bounds, since it resizes
            // through layout rather than through a transform.
            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setDuration(DURATION);
        view.startAnimation(animation);
    }

    /**
     * Shrinks the view from height pixels to none, then hides it.
     */
    public static void collapse(final View view, final int height) {
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // The final frame hides the view instead of setting height 0.
                if (interpolatedTime == 1) {
                    view.setVisibility(View.GONE);
                } else {
                    view.getLayoutParams().height = height - (int) (height * interpolatedTime);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setDuration(DURATION);
        view.startAnimation(animation);
    }
}
