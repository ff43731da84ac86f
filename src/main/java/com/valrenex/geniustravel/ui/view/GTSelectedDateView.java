/*
 * Shows a picked date either as day number, weekday and month, or as month and year, and shows a
 * hint text when no date is set. setDate stores the calendar and the whole-month mode, and
 * updateView redraws all three areas from those two fields. Saved instance state carries the
 * calendar, the mode and the validation flags, so the same display comes back after a restore.
 * Validation counts as valid only while a date is set, and a ValidateableHelper holding the flags
 * decides whether the background level changes and whether the view shakes.
 */
package com.valrenex.geniustravel.ui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.valrenex.geniustravel.R;
import com.valrenex.geniustravel.manager.GTLocaleManager;
import com.valrenex.library.customviews.TextView;
import com.valrenex.library.view.validatable.Validateable;
import com.valrenex.library.view.validatable.ValidateableHelper;

import java.util.Calendar;
import java.util.Locale;

public class GTSelectedDateView extends LinearLayout implements Validateable {
	private DayMonthContainerHolder dayMonthHolder;
	private MonthYearContainerHolder monthYearHolder;
	private Calendar mCalendar;
	private TextView tvEmptyString;
	private ValidateableHelper mValidateHelper;
	/**
	 * Holds 0 for neutral, 2 for invalid and 3 for valid, as the inline comments below use them.
	 */
	private int validationState = 0;

	private ColorStateList mHintTextColor = null;
	private GTLocaleManager mGtLocaleMngr = GTLocaleManager.getInstance();
	/**
	 * When true the date is shown as month and year only, and the day fields are ignored.
	 */
	private boolean wholeMonth = false;
	
	public GTSelectedDateView(Context context) {
		super(context);
		init(context, null,0);
		Calendar.getInstance();
	}

	public GTSelectedDateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs,0);
	}

	public GTSelectedDateView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs,defStyle);
	}


	/**
	 * Inflates the layout into this view, wires the two holders and the hint text, then reads the
	 * styled attributes that set the hint colour and the validation flags.
	 */
	private void init(Context context, AttributeSet attrs,int defStyle) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.date_detail_view, this, true);

		dayMonthHolder = new DayMonthContainerHolder((ViewGroup) findViewById(R.id.llDayMonthContainer));
		monthYearHolder = new MonthYearContainerHolder((ViewGroup) findViewById(R.id.llMonthYearContainer));
		tvEmptyString = (TextView) findViewById(R.id.tvDateEmptyString);
		mValidateHelper = new ValidateableHelper();
		// background validation flag
		int flags = 1;
		if (attrs != null) {
			final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SelectedDateView, defStyle, 0);

			final int N = a.getIndexCount();
			for (int i = 0; i < N; i++) {
				final int attr = a.getIndex(i);
				switch (attr) {
				case R.styleable.SelectedDateView_hintTextColor:
					mHintTextColor =  a.getColorStateList(attr);
					break;
				case R.styleable.SelectedDateView_validationFlags:
					flags = a.getInt(attr, 1);

				default:
					break;
				}
			}
			// The TypedArray must be recycled once all indices are read.
			a.recycle();
		}
		mValidateHelper.setValidationFlags(flags);		
		tvEmptyString.setHintTextColor(mHintTextColor);	
	}

	@Override
	public Parcelable onSaveInstanceState() {
		//begin boilerplate code that allows parent classes to save state
		Parcelable superState = super.onSaveInstanceState();
		// Wrapping the parent's state lets LinearLayout restore its own part before this view
		// restores its fields.
		SavedState ss = new SavedState(superState);
		//end

		ss.flags = mValidateHelper != null ? mValidateHelper.getValidationFlags() : 0;
		ss.calendar = mCalendar;
		ss.wholeMonth = wholeMonth;

		return ss;
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		// A state this view did not produce goes to the parent unchanged.
		if (!(state instanceof SavedState)) {
			super.onRestoreInstanceState(state);
		} else {
			SavedState ss = (SavedState) state;

			//begin boilerplate code so parent classes can restore state
			super.onRestoreInstanceState(ss.getSuperState());
			//end
			if(mValidateHelper != null) {
				mValidateHelper.setValidationFlags(ss.flags);
			}
			mCalendar = ss.calendar;
			wholeMonth = ss.wholeMonth;

			// Restoring the fields alone changes no text, so the view is redrawn from the restored
			// calendar and mode.
			updateView();
		}
	}

	private static class DayMonthContainerHolder {
		public ViewGroup container;
		public TextView tvMonth;
		public TextView tvNameDay;
		public TextView tvDay;


		public DayMonthContainerHolder(ViewGroup container) {
			this.container = container;
			tvMonth = (TextView) container.findViewById(R.id.tvDateMonthName);
			tvNameDay = (TextView) container.findViewById(R.id.tvDateDayName);
			tvDay = (TextView) container.findViewById(R.id.tvDateDay);
		}
	}
	
	private static class MonthYearContainerHolder {
		public ViewGroup container;
		public TextView tvMonth;
		public TextView tvYear;


		public MonthYearContainerHolder(ViewGroup container) {
			this.container = container;
			tvMonth = (TextView) container.findViewById(R.id.tvMonth);
			tvYear = (TextView) container.findViewById(R.id.tvYear);
		}
	}
	

	/**
	 * Hides the hint and both containers first, then shows exactly one of them, so a switch
	 * between modes never leaves both visible.
	 */
	private void updateView() {
		tvEmptyString.setVisibility(GONE);
		dayMonthHolder.container.setVisibility(GONE);
		monthYearHolder.container.setVisibility(GONE);

		if (getDate() != null) {
			final Locale locale = mGtLocaleMngr.getGTLocale().getLocale();
			// The short month name is taken once in the app locale and used by both branches.
			final String month = mCalendar.getDisplayName(Calendar.MONTH,
					Calendar.SHORT, mGtLocaleMngr.getGTLocale().getLocale());
			if(wholeMonth) {
				monthYearHolder.container.setVisibility(VISIBLE);
				monthYearHolder.tvMonth.setText(month.toUpperCase(Locale.US));
				monthYearHolder.tvYear.setText(String.valueOf(mCalendar.get(Calendar.YEAR)));
			} else {
				// For example, Tuesday 5 March with an English locale shows "5", "TUE" and "MAR";
				// in whole-month mode the same date shows "MAR" and the year.
				dayMonthHolder.container.setVisibility(VISIBLE);
				dayMonthHolder.tvDay.setText(String.valueOf(mCalendar.get(Calendar.DAY_OF_MONTH)));
				dayMonthHolder.tvNameDay.setText(mCalendar.getDisplayName(Calendar.DAY_OF_WEEK, 
						Calendar.SHORT, locale).toUpperCase(Locale.US));
				dayMonthHolder.tvMonth.setText(month.toUpperCase(Locale.US));
			}			
		} else {
			tvEmptyString.setVisibility(VISIBLE);
		}		
	}

	/**
	 * Sets the neutral state first, then clears the date, which brings back the hint text.
	 */
	public void reset() {
		// neutral validation state
		setValidationState(0);
		setDate(null);
	}

	public void setEmptyResource(int emptyResource) {
		tvEmptyString.setHint(emptyResource);
	}

	public Calendar getDate() {
		return mCalendar;
	}

	public void setDate(Calendar calendar) {
		setDate(calendar,false);
	}
	
	/**
	 * Both fields are replaced together before the redraw, so a plain setDate(calendar) also turns
	 * whole-month mode off.
	 */
	public void setDate(Calendar calendar,boolean wholeMonth) {
		this.mCalendar = calendar;
		this.wholeMonth = wholeMonth;
		updateView();
	}

	public boolean isWholeMonthSelection() {
		return wholeMonth;
	}
	/**
	 * Fields are written and read in the same order; changing one side without the other breaks a
	 * restore.
	 */
	public static class SavedState extends BaseSavedState {
		int flags;
		int emptyMessage;
		Calendar calendar;
		boolean wholeMonth;

		SavedState(Parcelable superState) {
			super(superState);
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeInt(this.flags);
			out.writeInt(emptyMessage);
			out.writeSerializable(calendar);
			out.writeInt(wholeMonth ? 1 : 0);
		}

		private SavedState(Parcel in) {
			super(in);
			flags = in.readInt();
			emptyMessage = in.readInt();
			calendar = (Calendar) in.readSerializable();
			wholeMonth = in.readInt() == 1;
		}

		public static final Parcelable.Creator<SavedState> CREATOR
		= new Parcelable.Creator<SavedState>() {
			public SavedState createFromParcel(Parcel in) {
				return new SavedState(in);
			}

			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		};
	}

	/**
	 * Reading the state also rewrites it from the current date, so any value stored earlier by a
	 * setter is replaced by 3 or 2 here.
	 */
	@Override
	public int getValidationState() {
		// 3 = valid, 2 = invalid
		if(mCalendar != null) {
			setValidationState(3);
		} else{		
			setValidationState(2);
		}
		return validationState;
	}

	@Override
	public void setValidationState(int state) {
		this.validationState = state;
	}

	@Override
	public void setValidationState(int state, boolean applyToBackground) {
		setValidationState(state);
		if(mValidateHelper != null) {
			// flag 1 = background, flag 2 = shake
			if(applyToBackground) {
				if(mValidateHelper.isValidationFlagSet(1)) {
					applyValidationStateToBackground();
				}	
			}			
			if(getValidationState() != 3 &&  			
					mValidateHelper.isValidationFlagSet(2)) {							
				startAnimation(mValidateHelper.getShakeAnimation(getContext()));
			}
		}
	}

	@Override
	public void setValidationFlags(int flags) {
		if(mValidateHelper != null) {
			mValidateHelper.setValidationFlags(flags);		
		}
	}


	@Override
	public void addValidationFlags(int flags) {
		if(mValidateHelper != null) {
			mValidateHelper.addValidationFlags(flags);		
		}
	}


	@Override
	public int getValidationFlags() {
		return mValidateHelper != null ? mValidateHelper.getValidationFlags() : 0;		
	}

	/**
	 * The background drawable's level is set to the state number, so 0, 2 and 3 can select
	 * different looks from a level-based drawable.
	 */
	private void applyValidationStateToBackground() {
		getBackground().setLevel(validationState);
	}
}
