/*
 * Runs a tutorial overlay for the flight search budget slider, built on TutorialFragment's
 * mViewState together with its updateViewState and displayViewState hooks. In state 0 the slider
 * explanation is hidden. An update from 0 fades the explanation in, moves to VIEW_STATE_SLIDER and
 * turns off the budget-slider quick tips setting. Rendering that state shows the explanation and
 * copies the hint flag and selected range from the arguments into the seek bar. Any later update
 * asks the listener to dismiss the tutorial and sets the state to 3.
 */
package com.valrenex.geniustravel.ui.fragment.flight;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valrenex.geniustravel.R;
import com.valrenex.geniustravel.manager.SettingsManager;
import com.valrenex.geniustravel.ui.fragment.TutorialFragment;
import com.valrenex.geniustravel.ui.view.BudgetSeekBarView;

public class FlightSearchTutorialFragment extends TutorialFragment {

    // View state
    private static final int VIEW_STATE_SLIDER = 1;

    // Explanation for budget slider
    private View mExplanationSlider;

    // Budget seek bar view (reference only)
    private BudgetSeekBarView mBudgetSeekBar;

    public FlightSearchTutorialFragment() {
    }

    /**
     * The base class's static getArguments helper builds the bundle. displayViewState reads it
     * back under "ARGS_SHOW_SLIDER_HINT", "ARGS_SELECTED_MIN" and "ARGS_SELECTED_MAX", so those
     * keys must match what the helper writes.
     */
    public static FlightSearchTutorialFragment newInstance(boolean showSliderHint, double selectedMin, double selectedMax) {
        FlightSearchTutorialFragment f = new FlightSearchTutorialFragment();
        f.setArguments(getArguments(showSliderHint, selectedMin, selectedMax));
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_flight_search_tutorial, container, false);

        // Assign values to reference views
        mExplanationSlider = view.findViewById(R.id.llExplanationSlider);
        // Both views are looked up once here, and the state methods use them without null checks,
        // so those methods must only run after onCreateView.
        mBudgetSeekBar = (BudgetSeekBarView) view.findViewById(R.id.budgetSeekBar);

        return view;
    }

    @Override
    protected final void updateViewState() {
        if (mViewState == 0) {

            // Fade in the slider explanation
            mExplanationSlider.setAlpha(0.0f);
            // Setting alpha to 0 first makes the fade start from invisible, even if the view was
            // visible before.
            mExplanationSlider.animate().alpha(1.0f);
            // The quick tips setting is switched off as soon as this step is reached, not when the
            // tutorial is dismissed.
            mViewState = VIEW_STATE_SLIDER;

            // Disable the budget slider quick tips
            SettingsManager.setAppsetting(
                    getContext(),
                    "com.valrenex.geniustravel.SHOW_BUDGETSLIDER_QUICKTIPS",
                    false
            );

        } else {

            // Dismiss the tutorial fragment altogether
            if (mListener != null) {
                // Every state other than 0 ends the tutorial here. With no listener attached
                // nothing is dismissed, but the state still becomes 3.
                mListener.dismissTutorialFragment();
            }

            mViewState = 3;
        }
    }

    @Override
    protected final void displayViewState() {
        // States other than 0 and VIEW_STATE_SLIDER, such as 3, change no views.
        if (mViewState == 0) {
            // Hide slider explanations
            mExplanationSlider.setVisibility(View.GONE);

        } else if (mViewState == VIEW_STATE_SLIDER) {

            // Show slider explanation
            mExplanationSlider.setVisibility(View.VISIBLE);

            // With no arguments the seek bar keeps its own values. A missing min or max key reads
            // as 0.0 from getDouble, and a missing hint reads as false.
            Bundle arguments = getArguments();
            if (arguments != null) {
                // Pass arguments as needed
                mBudgetSeekBar.setShowSliderHint(arguments.getBoolean("ARGS_SHOW_SLIDER_HINT", false));
                mBudgetSeekBar.setNormalizedMinValue(arguments.getDouble("ARGS_SELECTED_MIN"));
                mBudgetSeekBar.setNormalizedMaxValue(arguments.getDouble("ARGS_SELECTED_MAX"));
            }
        }
    }
}
