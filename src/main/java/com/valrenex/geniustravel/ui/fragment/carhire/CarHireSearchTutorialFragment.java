/*
 * Runs a short car hire search tutorial whose step is kept in the inherited mViewState.
 * updateViewState advances the step: from 0 it fades in the budget slider explanation, turns off
 * the budget slider quick tips setting and moves to VIEW_STATE_SLIDER; from any other step it asks
 * mListener to dismiss the tutorial and sets the step to 3. displayViewState shows the views for
 * the current step, filling the seek bar from the arguments built in newInstance.
 */
package com.valrenex.geniustravel.ui.fragment.carhire;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valrenex.geniustravel.R;
import com.valrenex.geniustravel.manager.SettingsManager;
import com.valrenex.geniustravel.ui.fragment.TutorialFragment;
import com.valrenex.geniustravel.ui.view.BudgetSeekBarView;

public class CarHireSearchTutorialFragment extends TutorialFragment {

    private View mExplanationSlider;
    private BudgetSeekBarView mBudgetSeekBar;

    private static final int VIEW_STATE_SLIDER = 1;

    public static CarHireSearchTutorialFragment newInstance(boolean showSliderHint, double selectedMin, double selectedMax) {
        CarHireSearchTutorialFragment fragment = new CarHireSearchTutorialFragment();
        fragment.setArguments(getArguments(showSliderHint, selectedMin, selectedMax));
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_car_hire_search_tutorial, container, false);
        mExplanationSlider = view.findViewById(R.id.llExplanationSlider);
        mBudgetSeekBar = (BudgetSeekBarView) view.findViewById(R.id.budgetSeekBar);
        return view;
    }

    @Override
    protected final void updateViewState() {
        if (mViewState == 0) {
            // Alpha is reset to 0 before animating so the fade always starts from fully
            // transparent.
            mExplanationSlider.setAlpha(0);
            mExplanationSlider.animate()
                    .alpha(1);
            mViewState = VIEW_STATE_SLIDER;
            SettingsManager.setAppsetting(getContext(), "com.valrenex.geniustravel.SHOW_BUDGETSLIDER_QUICKTIPS", false);
        } else {
            if (mListener != null)
                mListener.dismissTutorialFragment();
            // Step 3 matches neither branch of displayViewState, so a later display call leaves
            // the views as they are.
            mViewState = 3;
        }
    }

    @Override
    protected final void displayViewState() {
        if (mViewState == 0) {
            mExplanationSlider.setVisibility(View.GONE);
        } else if (mViewState == VIEW_STATE_SLIDER) {
            Bundle args = getArguments();
            if (args != null) {
                mBudgetSeekBar.setShowSliderHint(args.getBoolean("ARGS_SHOW_SLIDER_HINT", false));
                // getDouble returns 0.0 for a missing key, so arguments without a range set both
                // normalized values to 0.
                mBudgetSeekBar.setNormalizedMinValue(args.getDouble("ARGS_SELECTED_MIN"));
                mBudgetSeekBar.setNormalizedMaxValue(args.getDouble("ARGS_SELECTED_MAX"));
            }
            mExplanationSlider.setVisibility(View.VISIBLE);
        }
    }
}
