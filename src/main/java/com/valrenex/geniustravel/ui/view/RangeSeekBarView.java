/*
 * Draws a horizontal track with the selected stretch in a second colour and a knob drawable at
 * each end of it, and moves the knobs under touch. Positions are held as fractions of the track,
 * which normalizedToScreen and screenToNormalized map to pixels and normalizedToValue and
 * valueToNormalized map to integers between the absolute bounds. The fraction setters keep the min
 * knob at or below the max knob, and every path that moves a knob goes through them. A drag starts
 * on ACTION_DOWN only near a knob, and ACTION_UP snaps that knob to its rounded value before the
 * listener hears of it.
 */
package com.valrenex.geniustravel.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.valrenex.geniustravel.R;

/**
 * A two-knob slider over whole numbers from an absolute minimum to an absolute maximum. The knobs
 * are kept as normalized positions (0 to 1) and read as values rounded to the selected value
 * multiple. Dragging a knob notifies the listener when it is let go, and also while it moves if
 * notifyWhileDragging is set. The slider hint is drawn on the knobs until the first touch.
 */
public class RangeSeekBarView extends View {

    public interface OnRangeSeekBarChangeListener {
        void onRangeSeekBarValuesChanged(RangeSeekBarView bar, int minValue, int maxValue);
    }

    /**
     * Which knob the current touch is dragging; THUMB_NONE also means no drag is in progress, so
     * move and up events are then ignored.
     */
    private static final int THUMB_NONE = 0;
    private static final int THUMB_MIN = 1;
    private static final int THUMB_MAX = 2;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mLineColor;
    private int mRangeColor;
    private float mLineHeight;
    // used for a drawable without an intrinsic size, and as the default width
    private int mDefaultKnobSize;

    private Drawable mKnobNormal;
    private Drawable mKnobHighlighted;
    private Drawable mSliderHint;

    private int mAbsoluteMinValue = 0;
    private int mAbsoluteMaxValue = 100;
    private int mSelectedValueMultiple = 1;
    /**
     * Fractions of the track, 0 at the absolute minimum and 1 at the absolute maximum, with min
     * never above max. They do not change when the absolute bounds do, so a new bound changes the
     * values the knobs report.
     */
    private double mNormalizedMinValue = 0d;
    private double mNormalizedMaxValue = 1d;

    private int mPressedThumb = THUMB_NONE;
    private boolean mNotifyWhileDragging = false;
    private boolean mShowSliderHint = false;
    private OnRangeSeekBarChangeListener mListener;

    public RangeSeekBarView(Context context) {
        super(context);
        init(context);
    }

    public RangeSeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Sizes in density-independent pixels are scaled by the display density: on a density 2
        // screen the track is 8 px thick and the fallback knob 48 px.
        float density = getResources().getDisplayMetrics().density;
        mLineHeight = 4 * density;
        mDefaultKnobSize = (int) (24 * density);
        mLineColor = ContextCompat.getColor(context, R.color.silvertree);
        mRangeColor = ContextCompat.getColor(context, R.color.madison);

        setKnobDrawableNormal(R.drawable.btn_budgetslider_knob_normal);
        setKnobDrawableHighlighted(R.drawable.btn_budgetslider_knob_highlight);
        setSliderDrawable(R.drawable.ico_sliderarrow);
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener listener) {
        mListener = listener;
    }

    public void setNotifyWhileDragging(boolean notifyWhileDragging) {
        mNotifyWhileDragging = notifyWhileDragging;
    }

    public void setKnobDrawableNormal(int resId) {
        mKnobNormal = ContextCompat.getDrawable(getContext(), resId);
        // The normal knob sets both the knob size the layout uses and the track inset, so it needs
        // a new measure; the highlighted one is only drawn and needs just a redraw.
        requestLayout();
        invalidate();
    }

    public void setKnobDrawableHighlighted(int resId) {
        mKnobHighlighted = ContextCompat.getDrawable(getContext(), resId);
        invalidate();
    }

    public void setSliderDrawable(int resId) {
        mSliderHint = ContextCompat.getDrawable(getContext(), resId);
        requestLayout();
        invalidate();
    }

    public void setShowSliderHint(boolean showSliderHint) {
        mShowSliderHint = showSliderHint;
        invalidate();
    }

    public boolean getShowSliderHint() {
        return mShowSliderHint;
    }

    public int getAbsoluteMinValue() {
        return mAbsoluteMinValue;
    }

    public void setAbsoluteMinValue(int absoluteMinValue) {
        mAbsoluteMinValue = absoluteMinValue;
        invalidate();
    }

    public int getAbsoluteMaxValue() {
        return mAbsoluteMaxValue;
    }

    public void setAbsoluteMaxValue(int absoluteMaxValue) {
        mAbsoluteMaxValue = absoluteMaxValue;
        invalidate();
    }

    public int getSelectedValueMultiple() {
        return mSelectedValueMultiple;
    }

    public void setSelectedValueMultiple(int selectedValueMultiple) {
        mSelectedValueMultiple = selectedValueMultiple;
        invalidate();
    }

    public int getSelectedMinValue() {
        return normalizedToValue(mNormalizedMinValue);
    }

    public void setSelectedMinValue(int value) {
        setNormalizedMinValue(valueToNormalized(value));
    }

    public int getSelectedMaxValue() {
        return normalizedToValue(mNormalizedMaxValue);
    }

    public void setSelectedMaxValue(int value) {
        setNormalizedMaxValue(valueToNormalized(value));
    }

    public double getNormalizedMinValue() {
        return mNormalizedMinValue;
    }

    /**
     * Kept between 0 and the max knob.
     */
    public void setNormalizedMinValue(double value) {
        // Clamps in two steps, first to no more than the max knob, then into 0 to 1: with max at
        // 0.6, asking for 0.8 gives 0.6 and asking for -0.2 gives 0.
        mNormalizedMinValue = Math.max(0d, Math.min(1d, Math.min(value, mNormalizedMaxValue)));
        invalidate();
    }

    public double getNormalizedMaxValue() {
        return mNormalizedMaxValue;
    }

    /**
     * Kept between the min knob and 1.
     */
    public void setNormalizedMaxValue(double value) {
        // With min at 0.3, asking for 0.1 gives 0.3 and asking for 1.4 gives 1.
        mNormalizedMaxValue = Math.max(0d, Math.min(1d, Math.max(value, mNormalizedMinValue)));
        invalidate();
    }

    /**
     * The x position in this view of a normalized value; the track is inset by half a knob on
     * each side so the knobs stay inside the view.
     */
    public float normalizedToScreen(double normalizedValue) {
        float padding = getKnobWidth() / 2f;
        // With a 48 px knob in a 448 px view the track runs from 24 to 424, so 0.5 maps to 24 +
        // 0.5 * 400 = 224.
        return (float) (padding + normalizedValue * (getWidth() - 2 * padding));
    }

    private double screenToNormalized(float screenX) {
        float padding = getKnobWidth() / 2f;
        float trackWidth = getWidth() - 2 * padding;
        // A view narrower than one knob, or not yet laid out, has no track; returning 0 avoids
        // dividing by zero or by a negative width.
        if (trackWidth <= 0) {
            return 0d;
        }
        // Touches beyond either end of the track are clamped, so dragging past the edge pins the
        // knob at 0 or 1.
        return Math.max(0d, Math.min(1d, (screenX - padding) / trackWidth));
    }

    private int normalizedToValue(double normalizedValue) {
        // Maps the fraction onto the bounds and rounds to the nearest multiple: with bounds 0 to
        // 20 a fraction of 0.43 gives 8.6, which becomes 9 with a multiple of 1 and 10 with a
        // multiple of 5.
        double value = mAbsoluteMinValue + normalizedValue * (mAbsoluteMaxValue - mAbsoluteMinValue);
        // A multiple below 1 is treated as 1, which keeps the division and the rounding defined.
        int multiple = Math.max(1, mSelectedValueMultiple);
        return (int) (Math.round(value / multiple) * multiple);
    }

    private double valueToNormalized(int value) {
        // Equal bounds give every value the position 0 instead of a division by zero.
        if (mAbsoluteMaxValue == mAbsoluteMinValue) {
            return 0d;
        }
        return (value - mAbsoluteMinValue) / (double) (mAbsoluteMaxValue - mAbsoluteMinValue);
    }

    private int getKnobWidth() {
        // Falls back to the default size when the drawable is missing or reports no intrinsic
        // width.
        int width = mKnobNormal != null ? mKnobNormal.getIntrinsicWidth() : -1;
        return width > 0 ? width : mDefaultKnobSize;
    }

    private int getKnobHeight() {
        int height = mKnobNormal != null ? mKnobNormal.getIntrinsicHeight() : -1;
        return height > 0 ? height : mDefaultKnobSize;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no width limit from the parent the bar asks for eight default knob widths;
        // otherwise it takes the size offered.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? 8 * mDefaultKnobSize : MeasureSpec.getSize(widthMeasureSpec);
        int height = getKnobHeight();
        // The height is the taller of the knob and the hint drawable, since the hint is drawn
        // centred over the knobs.
        if (mSliderHint != null && mSliderHint.getIntrinsicHeight() > height) {
            height = mSliderHint.getIntrinsicHeight();
        }
        height += getPaddingTop() + getPaddingBottom();
        // resolveSize lets an exact or smaller limit from the parent override the wanted height.
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        float minX = normalizedToScreen(mNormalizedMinValue);
        float maxX = normalizedToScreen(mNormalizedMaxValue);

        // the whole track, then the selected part of it
        mPaint.setColor(mLineColor);
        canvas.drawRect(normalizedToScreen(0d), centerY - mLineHeight / 2, normalizedToScreen(1d),
                centerY + mLineHeight / 2, mPaint);
        mPaint.setColor(mRangeColor);
        canvas.drawRect(minX, centerY - mLineHeight / 2, maxX, centerY + mLineHeight / 2, mPaint);

        // The knob being dragged is drawn with the highlighted drawable, the other with the normal
        // one.
        drawCentered(canvas, mPressedThumb == THUMB_MIN ? mKnobHighlighted : mKnobNormal, minX, centerY);
        drawCentered(canvas, mPressedThumb == THUMB_MAX ? mKnobHighlighted : mKnobNormal, maxX, centerY);

        if (mShowSliderHint) {
            // Drawn after the knobs so the hint lies on top of them.
            drawCentered(canvas, mSliderHint, minX, centerY);
            drawCentered(canvas, mSliderHint, maxX, centerY);
        }
    }

    private void drawCentered(Canvas canvas, Drawable drawable, float x, float centerY) {
        if (drawable == null) {
            return;
        }
        // Each drawable keeps its own intrinsic size, falling back to the default knob size, and
        // is centred on the given point: a 24 by 30 drawable at x 100 and centre 50 gets bounds
        // 88, 35 to 112, 65.
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : mDefaultKnobSize;
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : mDefaultKnobSize;
        int left = Math.round(x - width / 2f);
        int top = Math.round(centerY - height / 2f);
        drawable.setBounds(left, top, left + width, top + height);
        drawable.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar does not consume the touch.
        if (!isEnabled()) {
            return false;
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mPressedThumb = evalPressedThumb(event.getX());
                if (mPressedThumb == THUMB_NONE) {
                    // A press away from both knobs goes to View's default handling and starts no
                    // drag.
                    return super.onTouchEvent(event);
                }
                mShowSliderHint = false;
                setPressed(true);
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the gesture while a knob is being
                    // dragged.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // The knob jumps to the touch point at once, not only after the first move.
                trackTouchEvent(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mPressedThumb != THUMB_NONE) {
                    trackTouchEvent(event);
                    if (mNotifyWhileDragging) {
                        notifyListener();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mPressedThumb != THUMB_NONE) {
                    trackTouchEvent(event);
                    // the knob settles on the position of the value it shows
                    if (mPressedThumb == THUMB_MIN) {
                        // Rounds the knob's fraction to its value and back, so with bounds 0 to 20
                        // a knob let go at 0.43 reads 9 and settles at 0.45.
                        setNormalizedMinValue(valueToNormalized(getSelectedMinValue()));
                    } else {
                        setNormalizedMaxValue(valueToNormalized(getSelectedMaxValue()));
                    }
                    mPressedThumb = THUMB_NONE;
                    setPressed(false);
                    invalidate();
                    // The listener hears the rounded values only after the snap, so it sees the
                    // same values the knobs now show.
                    notifyListener();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture leaves the knob where the drag put it, unrounded, and tells
                // the listener nothing.
                mPressedThumb = THUMB_NONE;
                setPressed(false);
                invalidate();
                break;
            default:
                break;
        }
        // Returns true for every case that reaches here, including moves and ups with no knob
        // pressed.
        return true;
    }

    /**
     * The knob within a knob's width of the touch, the nearer one if both are. Knobs on the same
     * spot: the min knob in the right half (it can only move left), the max knob in the left half.
     */
    private int evalPressedThumb(float touchX) {
        float minX = normalizedToScreen(mNormalizedMinValue);
        float maxX = normalizedToScreen(mNormalizedMaxValue);
        // Reach is one full knob width on either side of a knob's centre: a 48 px knob at x 224
        // catches touches from 176 to 272.
        float distanceMin = Math.abs(touchX - minX);
        float distanceMax = Math.abs(touchX - maxX);
        float reach = getKnobWidth();

        if (distanceMin > reach && distanceMax > reach) {
            return THUMB_NONE;
        }
        // The tie rule also settles a touch exactly halfway between two separate knobs.
        if (distanceMin == distanceMax) {
            return minX > getWidth() / 2f ? THUMB_MIN : THUMB_MAX;
        }
        return distanceMin < distanceMax ? THUMB_MIN : THUMB_MAX;
    }

    private void trackTouchEvent(MotionEvent event) {
        double value = screenToNormalized(event.getX());
        // Any pressed knob other than the min one moves the max knob; callers only reach this with
        // a knob pressed.
        if (mPressedThumb == THUMB_MIN) {
            setNormalizedMinValue(value);
        } else {
            setNormalizedMaxValue(value);
        }
    }

    private void notifyListener() {
        if (mListener != null) {
            // Reports values rounded to the selected value multiple, not the raw fractions.
            mListener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue());
        }
    }
}
