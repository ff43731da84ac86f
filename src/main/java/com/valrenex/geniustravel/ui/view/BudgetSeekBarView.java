/*
 * Wraps a RangeSeekBarView with five scale labels and a fading tooltip to pick a budget range,
 * mapping the bar's internal step positions to displayed amounts. Setting the absolute maximum
 * runs calculateAmountOfSteps, which turns the displayed maximum into an internal step count and
 * stores stepsThatReturn20Or0, the low-end steps that display as 0 or 20. getMapedSelectedValue
 * and convertToInternalValue both read that field, so conversions only match the current scale
 * after the maximum has been set. Each change reported by the bar redraws, shows the tooltip with
 * the mapped min and max, and schedules its fade-out. onLayout spreads the middle scale labels
 * along the track and centers the tooltip between the knobs, and setRupee rescales by 70 while
 * keeping the current selection.
 */
package com.valrenex.geniustravel.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.valrenex.geniustravel.R;
import com.valrenex.geniustravel.manager.GTLocaleManager;
import com.valrenex.library.customviews.TextView;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * The view used to display the custom seeker bar  
 *
 */
public class BudgetSeekBarView extends RelativeLayout implements RangeSeekBarView.OnRangeSeekBarChangeListener {
	
	private static final String TAG = BudgetSeekBarView.class.getSimpleName();

	/**
	 * Singleton captured once when the class loads; used to format the scale labels.
	 */
	private static final GTLocaleManager localeMngr = GTLocaleManager.getInstance();
    
    // the number of labels for the seek bar (currently 5)
    private static final int NUMBER_OF_LABELS = 5;
    
    /**
     * Maximum read from the absoluteMaxValue attribute in displayed units, before any scaling by
     * 70; setRupee rescales from this value.
     */
    private int mDefaultMaxValue;
    
    private int amountOfSteps;
    
    /**
     * Number of internal steps at the low end that display as 0 or 20; written only by
     * calculateAmountOfSteps and 0 until that first runs.
     */
    private int stepsThatReturn20Or0;

    private RangeSeekBarView mRangeSeekBarView;

    /**
     * The five scale labels, left to right; onLayout only moves the inner ones, indexes 1 to 3.
     */
    private TextView mValues[];

    /**
     * Tooltip with the selected range; the fade listeners switch its visibility and showToolTip
     * reads it to decide on a fade-in.
     */
    private TextView mBudgetRange;

    /**
     * Budget caption; its right edge is the leftmost x the tooltip may take in repositionViews,
     * and it is hidden in slider-only mode.
     */
    private TextView tvBudgetLabel;

    // the currency sign
    private String rangeLabelPrefix = "€";

    private Animation fadeInAnimation;

    private Animation fadeOutAnimation;

    // runnable/handler needed to remove the budget tooltip after a while
    private Handler budgetToolTipHandler = new Handler();
    
    /**
     * Posted with a delay by showToolTip and removed again on each new change and on detach.
     */
    private Runnable budgetToolTipRunnable = new Runnable() {
        @Override
        public void run() {
            if (mBudgetRange != null) {
                mBudgetRange.startAnimation(fadeOutAnimation);
            }
        }
    };
    
    /**
     * Makes the tooltip visible as the fade-in starts, since it is GONE before that.
     */
    Animation.AnimationListener animationInListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
            mBudgetRange.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }
    };
    
    /**
     * Leaves the tooltip GONE after the fade-out; showToolTip starts a fade-in only from that
     * state.
     */
    Animation.AnimationListener animationOutListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
            
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
            
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            mBudgetRange.setVisibility(View.GONE);
        }
    };
    
    /**
     * When true the scale labels and caption are hidden and initScaleViews writes no label values.
     */
    private boolean mShowOnlySlider = false;

    public BudgetSeekBarView(Context context) {
        super(context);
        init(context, null);
    }

    public BudgetSeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public BudgetSeekBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Order matters: all child views and mValues are looked up before attributes are applied,
     * because setAbsoluteMaxValue, setAbsoluteMinValue and setShowOnlySlider call initScaleViews,
     * which uses mValues and mRangeSeekBarView, and setShowOnlySlider also uses tvBudgetLabel.
     */
    private void init(Context context, AttributeSet attrs) {
        // ViewGroups skip onDraw by default; this turns drawing back on.
        setWillNotDraw(false);
        setGravity(Gravity.CENTER_VERTICAL);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View budgetSeekbarView = inflater.inflate(R.layout.budget_seekbar, this, true);

        tvBudgetLabel = (TextView) budgetSeekbarView.findViewById(R.id.tvBudget);
        mBudgetRange = (TextView) budgetSeekbarView.findViewById(R.id.tvBudgetRange);

        mRangeSeekBarView = (RangeSeekBarView) budgetSeekbarView.findViewById(R.id.rangeSeekbar);
        // The listener fires while dragging, not only on release, so the tooltip follows the
        // knobs.
        mRangeSeekBarView.setNotifyWhileDragging(true);
        mRangeSeekBarView.setOnRangeSeekBarChangeListener(this);
        
        mValues = new TextView[NUMBER_OF_LABELS];
        mValues[0] = (TextView) budgetSeekbarView.findViewById(R.id.tvValue0);
        mValues[1] = (TextView) budgetSeekbarView.findViewById(R.id.tvValue1);
        mValues[2] = (TextView) budgetSeekbarView.findViewById(R.id.tvValue2);
        mValues[3] = (TextView) budgetSeekbarView.findViewById(R.id.tvValue3);
        mValues[4] = (TextView) budgetSeekbarView.findViewById(R.id.tvValue4);

        // animation used when the label with the min and max seek bar values needs to be displayed
        fadeInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
        // animation used when the label with the min and max seek bar values needs to be removed
        fadeOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);

        // These durations override the ones in the animation resources: 300 ms in, 600 ms out.
        fadeInAnimation.setDuration(300);
        fadeOutAnimation.setDuration(600);

        fadeInAnimation.setAnimationListener(animationInListener);
        fadeOutAnimation.setAnimationListener(animationOutListener);

        // In the layout editor or without attrs no attributes are applied, so the bar keeps its
        // own defaults and stepsThatReturn20Or0 stays 0.
        if (!isInEditMode() && attrs != null) {

            final TypedArray typedArray = context.obtainStyledAttributes(attrs,
                    R.styleable.BudgetSeekBarView);
            int attrCount = typedArray.getIndexCount();

            for (int i = 0; i < attrCount; i++) {
                int attr = typedArray.getIndex(i);

                switch (attr) {
                    case R.styleable.BudgetSeekBarView_absoluteMaxValue:

                        mDefaultMaxValue = typedArray.getInt(
                                R.styleable.BudgetSeekBarView_absoluteMaxValue, 100);

                        // When the currency string is "INR" the attribute value is multiplied by
                        // 70 before conversion, while mDefaultMaxValue keeps the unscaled value.
                        if (GTLocaleManager.getInstance().getGTCurrency().toString().equals("INR")) {
                            setAbsoluteMaxValue(mDefaultMaxValue * 70);
                        } else {
                            setAbsoluteMaxValue(mDefaultMaxValue);
                        }

                        break;

                    case R.styleable.BudgetSeekBarView_absoluteMinValue:

                        setAbsoluteMinValue(typedArray.getInt(
                                R.styleable.BudgetSeekBarView_absoluteMinValue, 0));

                        break;

                    // Selected values come in displayed units and are converted with
                    // stepsThatReturn20Or0 as last set by setAbsoluteMaxValue, so the result
                    // depends on the max attribute having been handled earlier in this loop.
                    case R.styleable.BudgetSeekBarView_selectedMaxValue:
                        if (GTLocaleManager.getInstance().getGTCurrency().toString().equals("INR")) {
                            setSelectedMaxValue(convertToInternalValue(
                                typedArray.getInt(R.styleable.BudgetSeekBarView_selectedMaxValue, mDefaultMaxValue) * 70));    
                        } else {
                            int convertedValue = convertToInternalValue(
                                    typedArray.getInt(R.styleable.BudgetSeekBarView_selectedMaxValue,
                                            getAbsoluteMaxValue()));
                            
                            setSelectedMaxValue(convertedValue);    
                        }

                        break;

                    case R.styleable.BudgetSeekBarView_selectedMinValue:

                        if (GTLocaleManager.getInstance().getGTCurrency().toString().equals("INR")) {
                            setSelectedMinValue(convertToInternalValue(typedArray.getInt(
                                    R.styleable.BudgetSeekBarView_selectedMinValue,
                                    getAbsoluteMinValue()) * 70));
                        } else {
                            setSelectedMinValue(
                                convertToInternalValue(typedArray.getInt(R.styleable.BudgetSeekBarView_selectedMinValue,
                                    getAbsoluteMinValue())));
                        }

                        break;

                    case R.styleable.BudgetSeekBarView_selectedValueMultiple:

                        setSelectedValueMultiple(typedArray.getInt(
                                R.styleable.BudgetSeekBarView_selectedValueMultiple, 1));

                        break;

                    case R.styleable.BudgetSeekBarView_enabled:

                        mRangeSeekBarView.setEnabled(typedArray.getBoolean(
                                R.styleable.BudgetSeekBarView_enabled, true));

                        break;

                    case R.styleable.BudgetSeekBarView_knobDrawableNormal:

                        mRangeSeekBarView.setKnobDrawableNormal(typedArray.getResourceId(
                                R.styleable.BudgetSeekBarView_knobDrawableNormal,
                                R.drawable.btn_budgetslider_knob_normal));

                        break;

                    case R.styleable.BudgetSeekBarView_knobDrawableHighlighted:

                        mRangeSeekBarView.setKnobDrawableHighlighted(typedArray.getResourceId(
                                R.styleable.BudgetSeekBarView_knobDrawableHighlighted,
                                R.drawable.btn_budgetslider_knob_highlight));

                        break;

                    case R.styleable.BudgetSeekBarView_sliderDrawable:

                        mRangeSeekBarView.setSliderDrawable(typedArray.getResourceId(
                                R.styleable.BudgetSeekBarView_sliderDrawable,
                                R.drawable.ico_sliderarrow));

                        break;
                    case R.styleable.BudgetSeekBarView_showOnlySlider:

                        setShowOnlySlider(typedArray.getBoolean(R.styleable.BudgetSeekBarView_showOnlySlider, false));
                        
                        break;
                        
                    default:
                        break;
                }
            }

            // Returns the TypedArray to the system pool; it must not be read after this.
            typedArray.recycle();
        }
        
        // Sets the tooltip currency symbol even when attributes were skipped; this call also
        // rebuilds the scale labels.
        setRangeLabelPrefix(GTLocaleManager.getInstance().getGTCurrencySymbol());
        
        initScaleViews();
    }   
    
    /**
     * initializes the scale labels with the current currency
     */
    public void initScaleViews() {       
        int size = mValues.length;
        
        // INVISIBLE keeps each label's layout space, so slider-only mode does not shift the rest
        // of the layout.
        for (int i = 0; i < size; i++) {
            
            if (mShowOnlySlider) {
                mValues[i].setVisibility(View.INVISIBLE);
            } else {
                mValues[i].setVisibility(View.VISIBLE);
            }
        }
        
        if (!mShowOnlySlider) { // don't set any values of the slider values if only the slider is shown
            int min = mRangeSeekBarView.getAbsoluteMinValue();
            int max = mRangeSeekBarView.getAbsoluteMaxValue();

            // The labels sample the internal range evenly: min 0 and max 100 give a step of 25 and
            // positions 0, 25, 50, 75, 100, which with stepsThatReturn20Or0 of 10 map to 0, 170,
            // 420, 670 and 920.
            float range = max - min;
            // calculate stepsize
            float step = range / (size-1);
            
            int mappedValue;
            for (int i = 0; i < size; i++) {
                
                if (i == 4) {
                    mappedValue = getMapedSelectedValue(min + i * step);    
                } else {
                    mappedValue = getMapedSelectedValue(min + i * step);
                }
                
                // round to the closest multiple of 10
                int restValue = mappedValue % 10;
                
                // Remainders of 5 or more round up: 175 becomes 180, 176 becomes 180, 174 becomes
                // 170.
                if (restValue >= 5) {
                    int addValue = 10 - restValue;
                    
                    mappedValue += addValue;
                } else {
                    mappedValue = mappedValue - restValue; 
                }
                // Formatted through the locale manager's no-grouping number format.
                mValues[i].setText(localeMngr.getFormattedCurrency(GTLocaleManager.CURRENCY_FORMAT_NUMBER_NO_GROUPING, mappedValue));
            }
            
            // signal all views of the seek bar that they need to redraw
            invalidate();
        }
    }
    
    /**
     * sets rupee for the view
     * 
     * @param isRupee
     */
    public void setRupee(boolean isRupee) {
        // Both branches read the selection in displayed units before changing the maximum, because
        // setAbsoluteMaxValue recomputes stepsThatReturn20Or0 and changes what the internal
        // positions mean. Example: a base max of 920 gives 100 internal steps; 920 * 70 = 64400
        // gives 6438 steps of 10 plus 715 low-end steps, 7153 in total.
        if (isRupee) {
            // save the current values
            int oldMax = getMapedSelectedMaxValue();
            int oldMin = getMapedSelectedMinValue();
            setAbsoluteMaxValue(mDefaultMaxValue * 70);
            
            // set back the current values (multiplied by 70)
            setSelectedMaxValue(convertToInternalValue(oldMax * 70));
            setSelectedMinValue(convertToInternalValue(oldMin * 70));
        } else if (getAbsoluteMaxValue() > mDefaultMaxValue) {
            // save the current values
            int oldMax = getMapedSelectedMaxValue();
            int oldMin = getMapedSelectedMinValue();
            // Reached only when the internal max exceeds mDefaultMaxValue, e.g. 7153 > 920 after
            // switching to rupee; at the base scale of 100 internal steps this branch does
            // nothing.
            setAbsoluteMaxValue(mDefaultMaxValue);
            
            // divide by 70 to get the values back to the base currency
            oldMax = round(oldMax / 70.0, 0);
            // round works half up, so a mapped 6475 becomes 92.5 and then 93.
            oldMin = round(oldMin / 70.0, 0);
            
            // set back the current values
            setSelectedMinValue(convertToInternalValue(oldMin));
            setSelectedMaxValue(convertToInternalValue(oldMax));
        }
    }
    
    /**
     * Rounds half up to the given decimal places, then truncates the rounded value to int:
     * round(92.5, 0) is 93, round(92.46, 1) is 92. Negative places throw IllegalArgumentException.
     */
    public static int round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(places, RoundingMode.HALF_UP);
        return bd.intValue();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        int size = mValues.length;

        // reposition mValues except the first and the last one which are always under the indicator views
        for (int i = 1; i < size - 1; i++) {
            // Label i is centered on the normalized track position i / (size - 1); with five
            // labels, label 2 sits at 0.5, the middle of the track.
            final int left = (int) mRangeSeekBarView.normalizedToScreen((double) i / (size - 1))
                    - mValues[i].getWidth() / 2;
            final int right = left + mValues[i].getWidth();
            // Only the horizontal position changes; top and bottom keep what RelativeLayout
            // assigned.
            mValues[i].layout(left, mValues[i].getTop(), right, mValues[i].getBottom());
        }

        // reposition budget
        repositionViews();
    }

    /**
     * centers the budget view on the middle of the point between the two indicators
     */
    private void repositionViews() {
        int widthView = getWidth();
        int widthTextView = mBudgetRange.getWidth();
        // rangeWidth ends up as the knobs' midpoint measured from the absolute minimum: with
        // absolute 0..100 and knobs at 20 and 60 it is 20 + 40 / 2 = 40, normalized 0.4.
        int rangeWidth = mRangeSeekBarView.getSelectedMaxValue() - mRangeSeekBarView.getSelectedMinValue();
        rangeWidth = (mRangeSeekBarView.getSelectedMinValue() - mRangeSeekBarView.getAbsoluteMinValue()) + rangeWidth / 2;

        int centerPx = (int) mRangeSeekBarView.normalizedToScreen((double) rangeWidth / (mRangeSeekBarView.getAbsoluteMaxValue() - mRangeSeekBarView.getAbsoluteMinValue()));

        int left = centerPx - (widthTextView / 2);

        // The tooltip may not start left of the caption's right edge, or of x 0 when there is no
        // caption.
        final int keepLabelLeftOfViewX;
        if (tvBudgetLabel != null) {
            keepLabelLeftOfViewX = Math.round(tvBudgetLabel.getX()) + tvBudgetLabel.getWidth();
        } else {
            keepLabelLeftOfViewX = 0;
        }

        if (left < keepLabelLeftOfViewX) {
            left = keepLabelLeftOfViewX;
        }

        // make sure the text view doesn't reach out of the screen to the right
        if ((left + widthTextView) > widthView) {
            // Applied after the left clamp, so when the tooltip cannot fit between the caption and
            // the right edge, the right edge wins.
            left = widthView - widthTextView;
        }

        mBudgetRange.layout(left, mBudgetRange.getTop(), left + widthTextView, mBudgetRange.getBottom());
    }
  
    @Override
    public void invalidate() {
        // The inner bar is invalidated too, so a redraw request here also repaints the knobs.
        mRangeSeekBarView.invalidate();
        super.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * The bar passes internal values; they are ignored here and showToolTip reads the bar's
     * current selection instead.
     */
    @Override
    public void onRangeSeekBarValuesChanged(RangeSeekBarView bar, int minValue, int maxValue) {
        // signal the seek bar indicators that they need to redraw
        invalidate();

        // display the tool tip with the min / max values
        showToolTip();
    }

    private void showToolTip() {
    	
        // The prefix appears before both mapped values: prefix € with 20 and 420 gives €20 - €420.
        mBudgetRange.setText(String.format("%1$s%2$d - %1$s%3$d", rangeLabelPrefix,
                getMapedSelectedValue(mRangeSeekBarView.getSelectedMinValue()),
                getMapedSelectedValue(mRangeSeekBarView.getSelectedMaxValue())));

        mBudgetRange.bringToFront();
        // Stops any running fade before deciding whether a fade-in is needed.
        mBudgetRange.clearAnimation();

        // A tooltip that is already showing only gets new text.
        if (mBudgetRange.getVisibility() == View.GONE) {
            mBudgetRange.startAnimation(fadeInAnimation);
        }

        // The tooltip fades out 2 seconds after the last change.
        budgetToolTipHandler.removeCallbacks(budgetToolTipRunnable);
        // The removeCallbacks call above drops the earlier post, so only one fade-out is ever
        // pending.
        budgetToolTipHandler.postDelayed(budgetToolTipRunnable, 2000);
    }

    /**
     * Stores the prefix that showToolTip uses and rebuilds the scale labels.
     */
    public void setRangeLabelPrefix(String prefix) {
        rangeLabelPrefix = prefix;
        
        initScaleViews();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops a pending fade-out so it does not run after the view has left the window.
        budgetToolTipHandler.removeCallbacks(budgetToolTipRunnable);
        super.onDetachedFromWindow();
    }

    public String getRangeLabelPrefix() {
        return rangeLabelPrefix;
    }

    /**
     * Selected and absolute values through these accessors are the bar's internal step positions,
     * not displayed amounts; getMapedSelectedMinValue and getMapedSelectedMaxValue return amounts.
     */
    public void setSelectedMinValue(int minValue) {
        mRangeSeekBarView.setSelectedMinValue(minValue);
    }

    public int getSelectedMinValue() {
        return mRangeSeekBarView.getSelectedMinValue();
    }

    public void setNormalizedMinValue(double value) {
        mRangeSeekBarView.setNormalizedMinValue(value);
    }

    public double getNormalizedMinValue() {
        return mRangeSeekBarView.getNormalizedMinValue();
    }

    public void setNormalizedMaxValue(double value) {
        mRangeSeekBarView.setNormalizedMaxValue(value);
    }

    public void setSelectedMaxValue(int maxValue) {
        mRangeSeekBarView.setSelectedMaxValue(maxValue);
    }

    public int getSelectedMaxValue() {
        return mRangeSeekBarView.getSelectedMaxValue();
    }

    public double getNormalizedMaxValue() {
        return mRangeSeekBarView.getNormalizedMaxValue();
    }

    /**
     * Maps an internal step position to a displayed amount. With stepsThatReturn20Or0 of 10,
     * positions up to 5 give 0, above 5 up to 10 give 20, and past that each step adds 10, so 15
     * gives 70 and 100 gives 920. Fractional positions are truncated after scaling, so 12.5 gives
     * 45.
     */
    public int getMapedSelectedValue(float selectedInternalVal) {
        int mapedSelectedVal;
       
        if (selectedInternalVal <= stepsThatReturn20Or0) {
           
            if (selectedInternalVal <= (stepsThatReturn20Or0 / 2)) {
                mapedSelectedVal = 0;
            } else {
                mapedSelectedVal = 20;
            }
            
        } else {
            float currentStep = (selectedInternalVal - stepsThatReturn20Or0);
            float mapedSelectedMax = 20 + (10 * currentStep);
            mapedSelectedVal = (int) mapedSelectedMax;
        } 
        
        return mapedSelectedVal;
    }

    public void setSelectedValueMultiple(int selectedValueMultiple) {
        mRangeSeekBarView.setSelectedValueMultiple(selectedValueMultiple);
    }

    public int getSelectedValueMultiple() {
        return mRangeSeekBarView.getSelectedValueMultiple();
    }

    /**
     * The value goes to the bar unconverted, unlike setAbsoluteMaxValue.
     */
    public void setAbsoluteMinValue(int value) {
        mRangeSeekBarView.setAbsoluteMinValue(value);
        initScaleViews();
    }

    public int getAbsoluteMinValue() {
        return mRangeSeekBarView.getAbsoluteMinValue();
    }

    /**
     * Takes a displayed amount and gives the bar the internal step count from
     * calculateAmountOfSteps, which also updates stepsThatReturn20Or0; getAbsoluteMaxValue returns
     * that count, not the amount passed here.
     */
    public void setAbsoluteMaxValue(int value) {
        int internalValue = calculateAmountOfSteps(value);
        mRangeSeekBarView.setAbsoluteMaxValue(internalValue);
        initScaleViews();
    }

    public int getAbsoluteMaxValue() {
        return mRangeSeekBarView.getAbsoluteMaxValue();
    }

    public void setShowSliderHint(boolean show) {
        mRangeSeekBarView.setShowSliderHint(show);
    }

    public boolean getShowSliderHint() {
        return mRangeSeekBarView.getShowSliderHint();
    }
    
    
    // calculate amount of steps we need to take through the slider (e.g. return 20 to 30 maps to one slider step)
    private int calculateAmountOfSteps(int maxReturnValue) {
        // For 920 there are 900 selectable, 90 steps of 10, 1.0 per percent, so 10 low-end steps
        // and 100 in total. For 200 there are 18 steps of 10, 0.2 per percent, 2 low-end steps and
        // 20 in total.
        int steps = 0;
        
        // get the selectableValues
        int selectableValues = maxReturnValue - 20;
        
        // get amount of steps if we do a 1:10 ratio of return value : slider step
        int amountStepsOf10 = selectableValues / 10;
        
        // Float division keeps the fraction until the truncating cast below; for 64400 it is
        // 71.53, which gives 715 low-end steps.
        float OnePercentStep = (float) amountStepsOf10 / 90;
        
        // the steps at the start of the slider which return 0 or 20
        stepsThatReturn20Or0 = (int) (10 * OnePercentStep);
        
        // stepsThatReturn20Or0 are being returned now so we add them to the total count
        steps = amountStepsOf10 + stepsThatReturn20Or0;
        amountOfSteps = steps;
        
        return steps;
    }
    
    private int getMappedAbsoluteMaxValue() {
        int internalAbsoluteMax = getAbsoluteMaxValue();
        
        // calculating 90% of steps
        float usableRange = ((float) internalAbsoluteMax / 100) * 90; 
        
        // 90% mapping
        return (int) (usableRange * 10) + 20;
    }
    
    /**
     * Inverse of getMapedSelectedValue, truncating to the step at or below. With
     * stepsThatReturn20Or0 of 10, values up to 10 give 0, 11 to 20 give 10, and 75 gives 55 / 10 =
     * 5 plus 10, which is 15 and maps back to 70.
     */
    private int convertToInternalValue(int value) {
        int internalValue;
        
        // non internal Value must be bigger than 20 to get outside of the 20 or 0 area
        if (value <= 20) {
            
            // if number is smaller than 10 or equal, we map it to 0 
            if (value <= 10) {
                internalValue = 0;
            } else {
                internalValue = stepsThatReturn20Or0;
            }
            
        } else {
           int selectableValues = value - 20;
           
           // Integer division runs before the float assignment, so a remainder below 10 is dropped
           // here.
           float amountOfSteps = selectableValues / 10;
           
           internalValue = (int) amountOfSteps + stepsThatReturn20Or0;
        }
        
        return internalValue;
    }
   
	/**
	 * Displayed amount of the upper knob.
	 */
	public int getMapedSelectedMaxValue() {
		return getMapedSelectedValue(mRangeSeekBarView.getSelectedMaxValue());
	}

	public int getMapedSelectedMinValue() {
		return getMapedSelectedValue(mRangeSeekBarView.getSelectedMinValue());
	}
	
	/**
	 * Called when the slider will NOT be used as budget seekbar but say as grading seekbar
	 * In this state the budget label and the scale labels will be hidden

	 * @param showOnlySlider
	 */
	public void setShowOnlySlider(boolean showOnlySlider) {
	    
	    // INVISIBLE rather than GONE keeps the caption's space, and repositionViews still reads
	    // its edge.
	    mShowOnlySlider = showOnlySlider; 
	    
	    if (mShowOnlySlider) {
            tvBudgetLabel.setVisibility(View.INVISIBLE);
        } else {
            tvBudgetLabel.setVisibility(View.VISIBLE);
        }
	    initScaleViews();
	}
}
