/*
 * Shows a bottom-anchored dialog for choosing a date, optionally a 24-hour time, and optionally a
 * whole month instead of a day, then returns the choice to the host activity. Settings travel
 * through the arguments bundle written by newInstance and read in onCreate. onCreateDialog then
 * builds the view in getDatePicker, which configures the date picker, the optional time picker,
 * the date/month switch and a minute wheel stepped by timerPickerMinuteInterval. Date, time and
 * switch changes all go to displaySelectedDateTime, which rewrites the summary text. The Done
 * button reads the pickers, converts the minute step back into minutes and calls
 * ChooseDatePickerListener, which the host activity must implement.
 */
package com.valrenex.geniustravel.ui.fragment.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import com.valrenex.geniustravel.R;
import com.valrenex.geniustravel.app.GTApplication;
import com.valrenex.geniustravel.manager.GTLocaleManager;
import com.valrenex.geniustravel.ui.view.Switch;
import com.valrenex.library.customviews.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class DatePickerFragment extends DialogFragment implements View.OnClickListener, DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener, Switch.OnValueChangedListener {

    private static final String DATE_PICKER_TITLE = "date_picker_title";
    private static final String DATE_PICKER_DAY = "date_picker_day";
    private static final String DATE_PICKER_MONTH = "date_picker_month";
    private static final String DATE_PICKER_YEAR = "date_picker_year";
    private static final String DATE_PICKER_TIME = "date_picker_time";

    private static final String DATE_PICKER_HOUR = "date_picker_hour";
    private static final String DATE_PICKER_MINUTE = "date_picker_minute";
    /**
     * The min and max keys are written only when a bound is given, so their presence in the bundle
     * tells onCreate whether a bound applies.
     */
    private static final String DATE_PICKER_MIN = "date_picker_min";
    private static final String DATE_PICKER_MAX = "date_picker_max";
    private static final String DATE_PICKER_SHOW_MONTH = "date_picker_show_month";
    private static final String DATE_PICKER_ALLOW_DIFFERENT_PICKER = "date_picker_allow_different_picker";
    /**
     * Platform resources, used to resolve the ids of the pickers' internal number columns by name.
     */
    Resources system;
    private int INVALID = -1;
    private TextView tvTitle, tvTitleTime;
    private DatePicker mDatePicker;
    private TimePicker mTimePicker;
    private Switch swDatePicker;

    /**
     * A null value means no bound; using Long rather than long keeps that case apart from the
     * value 0.
     */
    private Long mMinDate;
    private Long mMaxDate;

    /**
     * True only when a valid hour and minute were passed. In that case the time picker is set up
     * and the summary includes the time.
     */
    private boolean mIsTime;
    private String mTitle;
    private int mDay, mMonth, mYear, mHour, mMinute;
    /**
     * Minutes per step on the minute wheel: 1 gives every minute, and 15 gives 00, 15, 30 and 45.
     * It is read when the view is built and is not in the arguments, so it must be set before the
     * dialog is created.
     */
    protected int timerPickerMinuteInterval = 1;
    /**
     * startInMonthPickerMode picks the initial switch position; canChooseDifferentPicker decides
     * whether the switch is visible so the user can flip it.
     */
    private boolean startInMonthPickerMode, canChooseDifferentPicker;
    private ChooseDatePickerListener mDoneDialogListener;


    public interface ChooseDatePickerListener {
        /**
         * Month is zero-based, as DatePicker returns it. isMonthSelection is true when the switch
         * is off.
         */
        void onChooseDatePicker(int day, int month, int year, int hour, int minute, boolean isMonthSelection);
    }

    /**
     * Shorthand with no date bounds and no time picker.
     */
    public static DatePickerFragment newInstance(boolean startInMonthPickerMode, boolean canChooseDifferentPicker, String title, int day, int month, int year) {
        return newInstance(startInMonthPickerMode, canChooseDifferentPicker, title, day, month, year, null, null);
    }

    public static DatePickerFragment newInstance(boolean startInMonthPickerMode, boolean canChooseDifferentPicker, String title, int day, int month, int year, Long minDate, Long maxDate) {
        // Passing -1 for hour and minute keeps the time picker out of the dialog.
        return newInstance(startInMonthPickerMode, canChooseDifferentPicker, title, day, month, year, minDate, maxDate, -1, -1);
    }

    /**
     * @param minDate  if null, no minimum date is set on the DatePicker
     * @param maxDate  if null, no maximum date is set on the DatePicker
     * @param hour     valid hour for TimePicker or -1 to just use a DatePicker
     * @param min      valid minutes for TimePicker or -1 to just use a DatePicker
     */
    public static DatePickerFragment newInstance(boolean startInMonthPickerMode, boolean canChooseDifferentPicker, String title, int day, int month, int year, Long minDate, Long maxDate, int hour, int min) {
        DatePickerFragment fragment = new DatePickerFragment();
        Bundle args = new Bundle();

        args.putString(DATE_PICKER_TITLE, title);
        args.putInt(DATE_PICKER_DAY, day);
        args.putInt(DATE_PICKER_MONTH, month);
        args.putInt(DATE_PICKER_YEAR, year);
        if (minDate != null) {
            args.putLong(DATE_PICKER_MIN, minDate);
        }
        if (maxDate != null) {
            args.putLong(DATE_PICKER_MAX, maxDate);
        }
        args.putBoolean(DATE_PICKER_SHOW_MONTH, startInMonthPickerMode);
        args.putBoolean(DATE_PICKER_ALLOW_DIFFERENT_PICKER, canChooseDifferentPicker);

        // Hour and minute are stored only as a pair. If either is negative, neither is stored and
        // onCreate reads INVALID for both.
        if (hour >= 0 && min >= 0) {
            args.putInt(DATE_PICKER_HOUR, hour);
            args.putInt(DATE_PICKER_MINUTE, min);
        }

        fragment.setArguments(args);
        return fragment;

    }

    public int getTimerPickerMinuteInterval() {
        return timerPickerMinuteInterval;
    }

    /**
     * Clamps the step to 1..15 minutes: 0 or -3 become 1, 20 becomes 15, and 5 stays 5.
     */
    public void setTimerPickerMinuteInterval(int timerPickerMinuteInterval) {
        if (timerPickerMinuteInterval <= 0) {
            timerPickerMinuteInterval = 1;
        }
        this.timerPickerMinuteInterval = timerPickerMinuteInterval > 15 ? 15 : timerPickerMinuteInterval;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();

        if (bundle != null) {
            // A missing title falls back to an empty string.
            mTitle = bundle.getString(DATE_PICKER_TITLE, "");
            mDay = bundle.getInt(DATE_PICKER_DAY);
            mMonth = bundle.getInt(DATE_PICKER_MONTH);
            mYear = bundle.getInt(DATE_PICKER_YEAR);

            // containsKey keeps a missing bound null instead of turning it into 0.
            if (bundle.containsKey(DATE_PICKER_MIN)) {
                mMinDate = bundle.getLong(DATE_PICKER_MIN, 0);
            }
            if (bundle.containsKey(DATE_PICKER_MAX)) {
                mMaxDate = bundle.getLong(DATE_PICKER_MAX, 0);
            }

            // Falls back to INVALID when no time was given, which later skips the time picker
            // setup.
            mHour = bundle.getInt(DATE_PICKER_HOUR, INVALID);
            mMinute = bundle.getInt(DATE_PICKER_MINUTE, INVALID);

            startInMonthPickerMode = bundle.getBoolean(DATE_PICKER_SHOW_MONTH, false);
            canChooseDifferentPicker = bundle.getBoolean(DATE_PICKER_ALLOW_DIFFERENT_PICKER, false);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mDoneDialogListener = (ChooseDatePickerListener) activity;
        } catch (final ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement DoneDialogListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mDoneDialogListener = null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return showDialogDatePicker(mTitle, mDay, mMonth, mYear, mHour, mMinute);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llDatePickerDone:
                mDay = mDatePicker.getDayOfMonth();
                mMonth = mDatePicker.getMonth();
                mYear = mDatePicker.getYear();

                // The minute wheel holds a step index, so it is multiplied back into minutes:
                // index 2 with a 15-minute step gives 30.
                mHour = mTimePicker.getCurrentHour();
                mMinute = mTimePicker.getCurrentMinute() * timerPickerMinuteInterval;

                // The switch is on in date mode, so its negation tells the listener that a month
                // was chosen.
                mDoneDialogListener.onChooseDatePicker(mDay, mMonth, mYear, mHour, mMinute, !swDatePicker.isOn());
                dismiss();
                break;
        }
    }

    private Dialog showDialogDatePicker(String title, int day, int month, int year, int hour, int min) {
        Dialog datePickerDialog = null;
        try {
            datePickerDialog = new Dialog(getActivity(), R.style.PickerDialog);
            Window window = datePickerDialog.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.gravity = Gravity.BOTTOM;
            window.setAttributes(wlp);

            datePickerDialog.setContentView(getDatePicker(title, day, month, year, hour, min));


            datePickerDialog.setTitle("");
            datePickerDialog.setCancelable(false);
            datePickerDialog.setCanceledOnTouchOutside(true);
        } catch (Exception e) {
            e.printStackTrace();
            // Without its view the dialog cannot be shown, so the error is passed on.
            throw new IllegalStateException(e);
        }
        return datePickerDialog;
    }

    private void set_timepicker_text_colour() {

        // Resolves the platform's internal ids for the time picker's hour, minute and AM/PM
        // columns by name.
        system = Resources.getSystem();
        int hour_numberpicker_id = system.getIdentifier("hour", "id", "android");
        int minute_numberpicker_id = system.getIdentifier("minute", "id", "android");
        int ampm_numberpicker_id = system.getIdentifier("amPm", "id", "android");

        NumberPicker hour_numberpicker = (NumberPicker) mTimePicker.findViewById(hour_numberpicker_id);
        NumberPicker minute_numberpicker = (NumberPicker) mTimePicker.findViewById(minute_numberpicker_id);
        NumberPicker ampm_numberpicker = (NumberPicker) mTimePicker.findViewById(ampm_numberpicker_id);

        // Any exception, such as a column that was not found and is passed on as null, stops the
        // remaining columns from being coloured and is ignored.
        try {
            set_numberpicker_text_colour(hour_numberpicker);
            set_numberpicker_text_colour(minute_numberpicker);
            set_numberpicker_text_colour(ampm_numberpicker);
        } catch (Exception e) {

        }
    }

    /**
     * Same approach for the date picker's year, month and day columns.
     */
    private void set_datepicket_text_color() {

        system = Resources.getSystem();
        int year_numberpicker_id = system.getIdentifier("year", "id", "android");
        int month_numberpicker_id = system.getIdentifier("month", "id", "android");
        int day_numberpicker_id = system.getIdentifier("day", "id", "android");

        NumberPicker year_numberpicker = (NumberPicker) mDatePicker.findViewById(year_numberpicker_id);
        NumberPicker month_numberpicker = (NumberPicker) mDatePicker.findViewById(month_numberpicker_id);
        NumberPicker day_numberpicker = (NumberPicker) mDatePicker.findViewById(day_numberpicker_id);

        try {
            set_numberpicker_text_colour(year_numberpicker);
            set_numberpicker_text_colour(month_numberpicker);
            set_numberpicker_text_colour(day_numberpicker);
        } catch (Exception e) {

        }
    }

    /**
     * Forces black text on one NumberPicker in two places: the private paint the wheel draws its
     * values with, and each child that is an EditText.
     */
    private void set_numberpicker_text_colour(NumberPicker number_picker) {

        final int count = number_picker.getChildCount();
        final int color = getResources().getColor(R.color.black);

        // A child that is not an EditText throws ClassCastException after the paint is already
        // set; that exception is only logged, and the loop continues.
        for (int i = 0; i < count; i++) {
            View child = number_picker.getChildAt(i);

            try {
                // The selector wheel paint is private, so it is reached via reflection
                Field wheelpaint_field = number_picker.getClass().getDeclaredField("mSelectorWheelPaint");
                wheelpaint_field.setAccessible(true);

                ((Paint) wheelpaint_field.get(number_picker)).setColor(color);
                ((EditText) child).setTextColor(color);
                number_picker.invalidate();
            } catch (NoSuchFieldException e) {
                Log.e(getClass().getSimpleName(), e.getMessage());
            } catch (Exception e) {
                Log.e(getClass().getSimpleName(), e.getMessage());
            }
        }
    }

    private View getDatePicker(String title, int day, int month, int year, int hour, int min) throws Exception {
        // Inflated with the application context and no parent, since setContentView supplies the
        // container. Exceptions from the reflection below leave this method and are wrapped by
        // showDialogDatePicker.
        View datePicker = LayoutInflater.from(GTApplication.getAppContext()).inflate(R.layout.datepicker_custom_view, null, false);

        if (datePicker != null) {
            LinearLayout linearLayoutPickerDone = (LinearLayout) datePicker.findViewById(R.id.llDatePickerDone);
            linearLayoutPickerDone.setOnClickListener(this);
            tvTitle = (TextView) datePicker.findViewById(R.id.tvDatePickerTitle);
            tvTitleTime = (TextView) datePicker.findViewById(R.id.tvDatePickerTitleTime);
            mDatePicker = (DatePicker) datePicker.findViewById(R.id.datePicker);
            swDatePicker = (Switch) datePicker.findViewById(R.id.swDatePicker);

            // When the switch is hidden, the mode stays fixed at startInMonthPickerMode for the
            // whole dialog.
            if(canChooseDifferentPicker) {
                swDatePicker.setVisibility(View.VISIBLE);
                swDatePicker.setOnValueChangedListener(this);
                swDatePicker.getOnOption().setText(R.string.date_selection);
                swDatePicker.getOffOption().setText(R.string.month_selection);
            } else {
                swDatePicker.setVisibility(View.GONE);
            }

            // Bounds are applied before init, which sets the starting date and registers this
            // fragment for date changes.
            if (mMinDate != null) {
                mDatePicker.setMinDate(mMinDate);
            }
            if (mMaxDate != null) {
                mDatePicker.setMaxDate(mMaxDate);
            }
            mDatePicker.init(year, month, day, this);
            // Switch on means date selection, so month mode starts with the switch off.
            swDatePicker.setOn(!startInMonthPickerMode);

            tvTitle.setText(title);

            mTimePicker = (TimePicker) datePicker.findViewById(R.id.timePicker);
            // Time selection needs both values to be non-negative. Otherwise the time picker gets
            // no listener and is not made visible here.
            if (hour >= 0 && min >= 0) {
                mIsTime = true;
                mTimePicker.setOnTimeChangedListener(this);
                mTimePicker.setIs24HourView(true);
                mTimePicker.setCurrentHour(hour);
                // The minute spinner holds step indexes, not minutes (see below).
                mTimePicker.setCurrentMinute(min / timerPickerMinuteInterval);
                mTimePicker.setVisibility(View.VISIBLE);
            }

            // Restrict the internal minute spinner to steps of timerPickerMinuteInterval
            Class<?> classForid = Class.forName("com.android.internal.R$id");
            classForid.getField("timePicker");
            Field field1 = classForid.getField("minute");
            NumberPicker mMinuteSpinner = (NumberPicker) mTimePicker.findViewById(field1.getInt(null));
            mMinuteSpinner.setMinValue(0);
            // With a step of 15, the wheel runs 0 to 3 with the labels 00, 15, 30 and 45, one
            // label for each position.
            mMinuteSpinner.setMaxValue((60 / timerPickerMinuteInterval) - 1);
            List<String> displayedValues = new ArrayList<>();
            for (int i = 0; i < 60; i += timerPickerMinuteInterval) {
                displayedValues.add(String.format("%02d", i));
            }
            mMinuteSpinner.setDisplayedValues(displayedValues.toArray(new String[0]));

            // Runs once after setup so the summary shows the starting value before any change
            // event arrives.
            displaySelectedDateTime();
            set_timepicker_text_colour();
            set_datepicket_text_color();
        }

        return datePicker;

    }


    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        displaySelectedDateTime();
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        displaySelectedDateTime();
    }

    private void displaySelectedDateTime() {
        // Copies the picker's date into a default-locale calendar. The time of day comes from the
        // current clock unless the time picker supplies it.
        Calendar cal = Calendar.getInstance(Locale.getDefault());
        String selectedDate = "";

        if (mDatePicker != null) {
            int day = mDatePicker.getDayOfMonth();
            int month = mDatePicker.getMonth();
            int year = mDatePicker.getYear();

            Calendar calendar = Calendar.getInstance();
            calendar.set(year, month, day);

            cal.setTimeInMillis(calendar.getTimeInMillis());

            // Picks one of three formats: date with time when a time was requested, full date in
            // date mode, or month and year in month mode.
            if (mIsTime && mTimePicker != null) {
                cal.set(Calendar.HOUR_OF_DAY, mTimePicker.getCurrentHour());
                cal.set(Calendar.MINUTE, mTimePicker.getCurrentMinute() * timerPickerMinuteInterval);
                selectedDate = GTLocaleManager.getInstance().getFormattedDate(GTLocaleManager.DATETIME_FORMAT_LONG_ABBR, cal.getTimeInMillis());
            } else if(swDatePicker.isOn()) {
                selectedDate = GTLocaleManager.getInstance().getFormattedDate(GTLocaleManager.DATE_FORMAT_LONG_ABBR, cal.getTimeInMillis());
            } else {
                selectedDate = GTLocaleManager.getInstance().getFormattedDate(GTLocaleManager.DATE_FORMAT_LONG_MONTH_YEAR_ABBR, cal.getTimeInMillis());
            }
        }

        // Guards against calls made before the view is inflated.
        if (tvTitleTime != null) {
            tvTitleTime.setText(selectedDate);
        }
    }

    @Override
    public void onValueChanged(boolean on) {
        // Refreshes first so the summary changes format along with the mode.
        displaySelectedDateTime();

        // Show the day column only in date selection mode
        try {
            // Finds the day column's internal id by reflection. If the lookup fails, the error is
            // logged and the day column keeps its current visibility.
            Class<?> classForid = Class.forName("com.android.internal.R$id");
            classForid.getField("datePicker");
            Field field1 = classForid.getField("day");
            View dayView = mDatePicker.findViewById(field1.getInt(null));

            // On means date selection, so the day column is shown; off hides it so that only month
            // and year are chosen.
            if(on) {
                dayView.setVisibility(View.VISIBLE);
            } else {
                dayView.setVisibility(View.GONE);
            }


        } catch (ClassNotFoundException exception) {
            Log.e(getClass().getSimpleName(), exception.getMessage());
        } catch (Exception exception) {
            Log.e(getClass().getSimpleName(), exception.getMessage());
        }
    }
}
