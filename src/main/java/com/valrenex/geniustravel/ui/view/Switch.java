/*
 * Works as a two-option toggle: it inflates a layout with an on area and an off area, each a
 * LinearLayout holding a TextView, and makes itself their click listener. Clicks and setOn both go
 * through valueChanged. That method stores the state, swaps the backgrounds and text colors of the
 * two areas so the chosen one is highlighted, and then notifies an optional
 * OnValueChangedListener.
 */
package com.valrenex.geniustravel.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.valrenex.geniustravel.R;
import com.valrenex.library.customviews.TextView;

public class Switch extends RelativeLayout implements View.OnClickListener {

	// variables
	private boolean isOn;
	private LinearLayout llOnOption, llOffOption;
	private TextView tvOnOption, tvOffOption;
	private OnValueChangedListener listener;
	// end of variables

	// constructors
	public Switch(Context context) {
		super(context);
		init();
	}

	public Switch(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public Switch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	// end of constructors

	// business logic
	private void init() {

		LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.widget_switch, this);

		tvOnOption = (TextView) findViewById(R.id.tvOnOption);
		tvOffOption = (TextView) findViewById(R.id.tvOffOption);
		llOnOption = (LinearLayout) findViewById(R.id.llOnOption);
		llOnOption.setOnClickListener(this);
		llOffOption = (LinearLayout) findViewById(R.id.llOffOption);
		llOffOption.setOnClickListener(this);

		// starts in the ON state
		valueChanged(true);
	}

	/**
	 * Notifies the listener even when the state doesn't change, the same as a click on the area
	 * that is already selected.
	 */
	public void setOn(boolean on) {
		valueChanged(on);
	}

	public boolean isOn() {
		return isOn;
	}
	// end of business logic

	// getters and setters methods
	public TextView getOnOption() {
		return tvOnOption;
	}

	public TextView getOffOption() {
		return tvOffOption;
	}

	public OnValueChangedListener getOnValueChangedListener() {
		return listener;
	}

	public void setOnValueChangedListener(OnValueChangedListener listener) {
		this.listener = listener;
	}
	// end of getters and setters methods

	// helper methods
	private void updateButtonState(boolean isOn) {
		// The selected area gets a silver background with white text, and the other area gets a
		// white background with silvertree text.
		if (isOn) {
			llOnOption.setBackgroundResource(R.drawable.bg_silver_corner_left);
			tvOnOption.setTextColor(getResources().getColor(R.color.white));

			llOffOption.setBackgroundResource(R.drawable.bg_white_corner_right);
			tvOffOption.setTextColor(getResources().getColor(
					R.color.silvertree));

		} else {
			llOnOption.setBackgroundResource(R.drawable.bg_white_corner_left);
			tvOnOption.setTextColor(getResources().getColor(R.color.silvertree));

			llOffOption.setBackgroundResource(R.drawable.bg_silver_corner_right);
			tvOffOption.setTextColor(getResources().getColor(R.color.white));
		}
	}

	/**
	 * State, styling and callback are updated together. During construction no listener is set
	 * yet, so the initial on state is applied without a callback.
	 */
	private void valueChanged(boolean on) {
		isOn = on;
		updateButtonState(on);

		if (listener != null)
			listener.onValueChanged(on);
	}
	// end of helper methods

	@Override
	public void onClick(View view) {
		// Clicks from any view other than the two option areas are ignored.
		switch (view.getId()) {
		case R.id.llOnOption:
			valueChanged(true);
			break;

		case R.id.llOffOption:
			valueChanged(false);
			break;
		}
	}

	/**
	 * Receives the new state after every valueChanged call, whether or not it differs from the
	 * previous one.
	 */
	public interface OnValueChangedListener {
		public void onValueChanged(boolean value);
	}
}
