package com.valrenex.geniustravel.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Overlay that explains a search form step by step. Its first step runs when the view is created;
 * each tap on the overlay runs the next one, until the subclass asks the host to dismiss it.
 * mViewState starts at 0; the subclasses define the steps.
 */
public abstract class TutorialFragment extends Fragment {

    private static final String STATE_VIEW_STATE = "STATE_VIEW_STATE";

    protected int mViewState = 0;
    protected OnFragmentInteractionListener mListener;

    /**
     * Arguments read back by the subclasses to set up their copy of the budget slider.
     */
    protected static Bundle getArguments(boolean showSliderHint, double selectedMin, double selectedMax) {
        Bundle args = new Bundle();
        args.putBoolean("ARGS_SHOW_SLIDER_HINT", showSliderHint);
        args.putDouble("ARGS_SELECTED_MIN", selectedMin);
        args.putDouble("ARGS_SELECTED_MAX", selectedMax);
        return args;
    }

    /**
     * Moves to the next step, animating the change.
     */
    protected abstract void updateViewState();

    /**
     * Applies the current step to the views without animation.
     */
    protected abstract void displayViewState();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A click listener makes the overlay take every touch, so the form below stays untouched
        // while it shows.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateViewState();
            }
        });

        if (savedInstanceState == null) {
            updateViewState();
        } else {
            mViewState = savedInstanceState.getInt(STATE_VIEW_STATE, mViewState);
        }
        displayViewState();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_VIEW_STATE, mViewState);
    }

    /**
     * Closes the tutorial, as its close button does.
     */
    public void applyCloseButton() {
        if (mListener != null) {
            mListener.dismissTutorialFragment();
        }
    }

    public interface OnFragmentInteractionListener {
        void dismissTutorialFragment();
    }
}
