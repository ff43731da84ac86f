/*
 * A counter widget: it inflates a layout holding a value label and two image buttons, and each
 * button click moves the value by one, kept within a minimum and maximum. The bounds and the
 * starting value come from XML attributes, and the starting value is clamped into the bounds. The
 * bounds, the default and the current value are written to a SavedState parcel and read back on
 * restore.
 */
package com.valrenex.geniustravel.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valrenex.geniustravel.R;
import com.valrenex.library.customviews.TextView;

public class DecrementView extends LinearLayout implements View.OnClickListener
{
	/**
	 * These defaults apply when the view is built without attributes, or when an attribute is
	 * absent, giving a 0..12 counter that starts at 1.
	 */
	private int absoluteMinValue = 0;
	private int absoluteMaxValue = 12;
	private int absoluteDefaultValue = 1;
	/**
	 * Clicks keep this inside the bounds, but setCurrentValue stores its argument exactly as
	 * given.
	 */
	private int currentValue;

	private TextView tvValue;

	public DecrementView(Context context) {
		super(context);
		init(context, null, 0);
	}

	public DecrementView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs,
				0);
	}

	public DecrementView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	private void init(Context context, AttributeSet attrs, int defStyle)
	{
		if (attrs != null)
		{
			// The TypedArray is recycled in the finally block, so it is released even if reading
			// an attribute throws.
			TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.DecrementView, defStyle, 0);

			try
			{
				absoluteMinValue = a.getInt(R.styleable.DecrementView_absoluteMinValue, absoluteMinValue);
				absoluteMaxValue = a.getInt(R.styleable.DecrementView_absoluteMaxValue, absoluteMaxValue);
				absoluteDefaultValue = a.getInt(R.styleable.DecrementView_absoluteDefaultValue, absoluteDefaultValue);
			}
			finally
			{
				a.recycle();
			}
		}
		// Clamping runs only after all three attributes are read, because checkDefaultValue
		// compares against the current min and max; a default of 20 with a max of 12 becomes 12.
		absoluteDefaultValue = checkDefaultValue(absoluteDefaultValue);
		currentValue = absoluteDefaultValue;

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// With attachToRoot set to true, the inflated children are added to this view and the
		// returned view is this, so the findViewById lookups search those children.
		View view = inflater.inflate(R.layout.decrement_custom_view, this, true);

		tvValue = (TextView) view.findViewById(R.id.tvValue);
		// tvValue must be assigned before this call, because invalidateText writes to it.
		invalidateText(currentValue);

		ImageView ivIncrement = (ImageView) view.findViewById(R.id.ivIncrement);
		ImageView ivDecrement = (ImageView) view.findViewById(R.id.ivDecrement);

		// Both buttons share this listener, and onClick tells them apart by view id.
		ivDecrement.setOnClickListener(this);
		ivIncrement.setOnClickListener(this);
	}

	@Override
	public Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();

		SavedState ss = new SavedState(superState);

		ss.absoluteMinValue = absoluteMinValue;
		ss.absoluteMaxValue = absoluteMaxValue;
		ss.absoluteDefaultValue = absoluteDefaultValue;
		ss.currentValue = currentValue;

		return ss;
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		if (state instanceof SavedState) {
			SavedState ss = (SavedState) state;

			Parcelable superState = ss.getSuperState();
			super.onRestoreInstanceState(superState);

			//read what you stored
			absoluteMinValue = ss.absoluteMinValue;
			absoluteMaxValue = ss.absoluteMaxValue;
			// Min and max are restored first because setDefaultValue clamps against them.
			// setDefaultValue also resets currentValue, so setCurrentValue must run after it to
			// bring back the saved value.
			setDefaultValue(ss.absoluteDefaultValue);
			setCurrentValue(ss.currentValue);
		}
		else{
			super.onRestoreInstanceState(state);
		}
	}

	public static class SavedState extends BaseSavedState {

		int absoluteMinValue;
		int absoluteMaxValue;
		int absoluteDefaultValue;
		int currentValue;

		SavedState(Parcelable superState) {
			super(superState);
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);

			// The write order must match the read order in the Parcel constructor, because the
			// fields are read back by position.
			out.writeInt(absoluteMinValue);
			out.writeInt(absoluteMaxValue);
			out.writeInt(absoluteDefaultValue);
			out.writeInt(currentValue);
		}

		//	  required field that makes Parcelables from a Parcel
		public static final Parcelable.Creator<SavedState> CREATOR =
				new Parcelable.Creator<SavedState>() {
					public SavedState createFromParcel(Parcel in) {
						return new SavedState(in);
					}
					public SavedState[] newArray(int size) {
						return new SavedState[size];
					}
				};

		// only used by the CREATOR
		private SavedState(Parcel in) {
			super(in);

			absoluteMinValue = in.readInt();
			absoluteMaxValue = in.readInt();
			absoluteDefaultValue = in.readInt();
			currentValue = in.readInt();
		}
	}

	@Override
	public void onClick(View v)
	{
		// Clicks from any other id fall through the switch and change nothing.
		switch (v.getId())
		{
			case R.id.ivDecrement:
				// For example, at 0 with a min of 0 the value drops to -1 and is then clamped back
				// to 0, so the label still shows 0.
				currentValue--;

				if(currentValue < absoluteMinValue)
					currentValue = absoluteMinValue;

				invalidateText(currentValue);
				break;
			case R.id.ivIncrement:
				currentValue++;

				if(currentValue > absoluteMaxValue)
					currentValue = absoluteMaxValue;

				invalidateText(currentValue);
				break;
		}
	}

	private void invalidateText(int value)
	{
		tvValue.setText(String.valueOf(value));
	}

	public int getMinValue()
	{
		return absoluteMinValue;
	}

	public void setMinValue(int min)
	{
		// Only the bound changes here; currentValue and the default stay as they are until the
		// next click or setDefaultValue.
		absoluteMinValue = min;
	}

	public int getMaxValue()
	{
		return absoluteMaxValue;
	}

	public void setMaxValue(int max)
	{
		absoluteMaxValue = max;
	}

	public int getDefaultValue()
	{
		return absoluteDefaultValue;
	}

	public void setDefaultValue(int def)
	{
		// The default is clamped, and currentValue and the label are reset to it as well.
		absoluteDefaultValue = checkDefaultValue(def);
		currentValue = absoluteDefaultValue;
		invalidateText(absoluteDefaultValue);
	}

	public int getCurrentValue()
	{
		return currentValue;
	}

	public void setCurrentValue(int current)
	{
		currentValue = current;
		invalidateText(currentValue);
	}

	/**
	 * Returns the value clamped into [min, max]. The max check runs second, so it wins: with min 5
	 * and max 3, an input of 1 becomes 5 and then 3.
	 */
	private int checkDefaultValue(int defaultValue)
	{
		int value = defaultValue;

		if(value < absoluteMinValue)
			value = absoluteMinValue;

		if(value > absoluteMaxValue)
			value = absoluteMaxValue;

		return value;
	}
}
