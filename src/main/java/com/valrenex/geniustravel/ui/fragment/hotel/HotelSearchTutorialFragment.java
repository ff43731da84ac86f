/*
 * Drives a two-step quick-tip overlay for hotel search: first an explanation of the budget slider,
 * then one of the distance radius, then dismissal. Each call to updateViewState moves mViewState
 * forward one step, animates the change and records in app settings that the tip was seen.
 * displayViewState redraws the current step without animation. When the view is created, a stored
 * flag saying the slider tip was already seen makes the overlay start at the slider step and
 * switch to the distance step without animation.
 */
package com.valrenex.geniustravel.ui.fragment.hotel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valrenex.geniustravel.R;
import com.valrenex.geniustravel.manager.SettingsManager;
import com.valrenex.geniustravel.ui.fragment.TutorialFragment;
import com.valrenex.geniustravel.ui.view.BudgetSeekBarView;

public class HotelSearchTutorialFragment extends TutorialFragment {
    /**
     * Step values for mViewState; 0 is the initial step and 3 marks a finished overlay.
     */
    private static final int VIEW_STATE_SLIDER = 1;
    private static final int VIEW_STATE_DISTANCE = 2;

    private View mExplanationSlider;
    private View mExplanationDistance;
    private View mRadiusMascotte;
    private ImageView mSliderMascotte;
    private BudgetSeekBarView mBudgetSeekBar;
    private View rlStub;

    /**
     * Set only when the slider tip was already seen; it makes the slider-to-distance step swap
     * visibilities at once instead of fading.
     */
    private boolean mNoAnimation = false;

    /**
     * The arguments come from the inherited getArguments helper; displayViewState later reads the
     * slider hint flag and the selected minimum and maximum back out of them for the budget seek
     * bar.
     */
    public static HotelSearchTutorialFragment newInstance(boolean showSliderHint, double selectedMin, double selectedMax) {
        HotelSearchTutorialFragment fragment = new HotelSearchTutorialFragment();
        fragment.setArguments(getArguments(showSliderHint, selectedMin, selectedMax));
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hotel_search_tutorial, container, false);

        mExplanationSlider = view.findViewById(R.id.llExplanationSlider);
        mExplanationDistance = view.findViewById(R.id.llExplanationDistance);
        mSliderMascotte = (ImageView)view.findViewById(R.id.ivSliderMascotte);
        mRadiusMascotte = view.findViewById(R.id.ivRadiusMascotte);
        mBudgetSeekBar = (BudgetSeekBarView)view.findViewById(R.id.budgetSeekBar);
        rlStub = view.findViewById(R.id.rlStub);

        // Runs after the views are bound, so a skipped first step is known before any state is
        // shown.
        checkStateAndUpdate();
        return view;
    }


    private void checkStateAndUpdate() {
        // Defaults to true, so on a first run the overlay starts at step 0 and animates.
        boolean showBudgetSliderTip = SettingsManager.getAppsettingBoolean(getContext(), "com.valrenex.geniustravel.SHOW_BUDGETSLIDER_QUICKTIPS", true);

        if (!showBudgetSliderTip) {
            mViewState = VIEW_STATE_SLIDER;
            mNoAnimation = true;
        }
    }

    @Override
    final protected void updateViewState() {
        // Step 0 to slider: fades the slider explanation and mascot in and stores the slider tip
        // as seen, so later overlays skip this step.
        if (mViewState == 0) {
            mExplanationSlider.setAlpha(0f);
            mExplanationSlider.setVisibility(View.VISIBLE);
            mExplanationSlider.animate().alpha(1f);
            mSliderMascotte.animate().alpha(1f);

            mViewState = VIEW_STATE_SLIDER;

            SettingsManager.setAppsetting(getContext(), "com.valrenex.geniustravel.SHOW_BUDGETSLIDER_QUICKTIPS", false);
        }
        else if (mViewState == VIEW_STATE_SLIDER) {
            // Without animation, the distance views simply replace the slider views and the stub
            // is made fully opaque.
            if (mNoAnimation) {
                rlStub.setAlpha(1f);
                mBudgetSeekBar.setVisibility(View.INVISIBLE);
                mExplanationSlider.setVisibility(View.GONE);
                mSliderMascotte.setVisibility(View.GONE);
                mExplanationDistance.setVisibility(View.VISIBLE);
                mRadiusMascotte.setVisibility(View.VISIBLE);
            }
            else {
                mExplanationSlider.setAlpha(1f);
                mExplanationDistance.setAlpha(0f);

                mBudgetSeekBar.animate().alpha(0f);
                mSliderMascotte.animate().alpha(0f);
                // The distance explanation, stub and radius mascot fade in only once the slider
                // explanation has finished fading out, so the two explanations never overlap on
                // screen.
                mExplanationSlider.animate().alpha(0f).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mExplanationSlider.setVisibility(View.GONE);
                        mSliderMascotte.setVisibility(View.GONE);
                        mExplanationDistance.setAlpha(0f);
                        mExplanationDistance.setVisibility(View.VISIBLE);
                        mExplanationDistance.animate().alpha(1f);
                        rlStub.setAlpha(0f);
                        rlStub.animate().alpha(1f);
                        mRadiusMascotte.setAlpha(0f);
                        mRadiusMascotte.setVisibility(View.VISIBLE);
                        mRadiusMascotte.animate().alpha(1f);
                    }
                });
            }

            // Set right away, before the fade ends, so a quick second tap already takes the
            // dismiss branch.
            mViewState = VIEW_STATE_DISTANCE;
            SettingsManager.setAppsetting(getContext(), "com.valrenex.geniustravel.SHOW_RADIUS_QUICKTIPS", false);
        }
        else {
            if (mListener != null) mListener.dismissTutorialFragment();
            mViewState = 3;
        }
    }

    @Override
    final protected void displayViewState() {
        if (mViewState == 0) {
            mExplanationSlider.setVisibility(View.GONE);
            mExplanationDistance.setVisibility(View.GONE);
        }
        else if (mViewState == VIEW_STATE_SLIDER) {
            // When arguments are absent, the seek bar keeps its own values.
            Bundle args = getArguments();
            if (args != null) {
                mBudgetSeekBar.setShowSliderHint(args.getBoolean("ARGS_SHOW_SLIDER_HINT", false));
                mBudgetSeekBar.setNormalizedMinValue(args.getDouble("ARGS_SELECTED_MIN"));
                mBudgetSeekBar.setNormalizedMaxValue(args.getDouble("ARGS_SELECTED_MAX"));
            }

            mExplanationSlider.setVisibility(View.VISIBLE);
            mSliderMascotte.setVisibility(View.VISIBLE);
            mExplanationDistance.setVisibility(View.GONE);
            mRadiusMascotte.setVisibility(View.GONE);
        }
        else if (mViewState == VIEW_STATE_DISTANCE) {
            mExplanationSlider.setVisibility(View.GONE);
            mSliderMascotte.setVisibility(View.GONE);
            mExplanationDistance.setVisibility(View.VISIBLE);
            mRadiusMascotte.setVisibility(View.VISIBLE);
        }
    }
}
