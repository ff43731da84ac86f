/*
 * Shows a star-rating range picker built from an inflated layout that holds a RangeSeekBarView,
 * five CheckableImageView stars and two text labels, and it registers itself as the seek bar's
 * change listener with updates sent while dragging. Each range change, from a drag or from
 * setSelectedMinValue or setSelectedMaxValue, runs onRangeChanged. That method rewrites the range
 * label as repeated prefix symbols, checks the stars that fall inside the range, and forwards the
 * pair to an OnStarsRangeChangeListener when it differs from the last pair forwarded. On each
 * layout pass the range label is moved to sit centered over the selected span. The range getters
 * and setters pass straight through to the inner seek bar, which holds the actual values.
 */
package com.valrenex.geniustravel.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.valrenex.geniustravel.R;
import com.valrenex.library.customviews.TextView;

import org.apache.commons.lang3.StringUtils;

public class StarsSeekBarView extends RelativeLayout implements RangeSeekBarView.OnRangeSeekBarChangeListener {

	@SuppressWarnings("unused")
	private static final String TAG = StarsSeekBarView.class.getSimpleName();

	
	public interface OnStarsRangeChangeListener {
		public void onStarsRangeChanged(int minValue, int maxValue);
	}

	 private RangeSeekBarView mRangeSeekBarView;
	 private String rangeLabelPrefix = "\u2605";
	 private TextView tvNumberOfStars, mBudgetRange;
	 private OnStarsRangeChangeListener mOnStarsRangeChangeListener;
	 /**
	  * Last pair sent to the listener. Both start at 0 and are updated only while a listener is
	  * set, and each new selection is compared against them.
	  */
	 private int mCurrentMinValue;
	 private int mCurrentMaxValue;
	 /**
	  * Index i holds the star for value i + 1, so the array covers values 1 to 5.
	  */
	 private CheckableImageView[] mStars = new CheckableImageView[5];
     
	 public StarsSeekBarView(Context context) {
			super(context);
			init(context, null);

		}

		public StarsSeekBarView(Context context, AttributeSet attrs) {
			super(context, attrs);
			init(context, attrs);
		}

		public StarsSeekBarView(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
			init(context, attrs);
		}
		
		public void setShowSliderHint(boolean showSliderHint) {
			if(mRangeSeekBarView != null) {
				mRangeSeekBarView.setShowSliderHint(showSliderHint);
			}
		}
		
		/**
		 * Every other method uses the child references set here, so the inflated layout has to
		 * contain tvNumberOfStars, tvBudgetRange, rangeSeekbar and ivStar1 to ivStar5.
		 */
		private void init(Context context, AttributeSet attrs) {
			
			setWillNotDraw(false);
			setGravity(Gravity.CENTER_VERTICAL);
			
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View starsSeekbarView = inflater.inflate(R.layout.stars_seekbar, this, true);
			
			tvNumberOfStars = (TextView) starsSeekbarView.findViewById(R.id.tvNumberOfStars);
			mBudgetRange = (TextView) starsSeekbarView.findViewById(R.id.tvBudgetRange);
			
	        mRangeSeekBarView = (RangeSeekBarView) starsSeekbarView.findViewById(R.id.rangeSeekbar);
			mRangeSeekBarView.setNotifyWhileDragging(true);
	        mRangeSeekBarView.setOnRangeSeekBarChangeListener(this);
	        
	        mStars[0] = (CheckableImageView) starsSeekbarView.findViewById(R.id.ivStar1);
	        mStars[1] = (CheckableImageView) starsSeekbarView.findViewById(R.id.ivStar2);
	        mStars[2] = (CheckableImageView) starsSeekbarView.findViewById(R.id.ivStar3);
	        mStars[3] = (CheckableImageView) starsSeekbarView.findViewById(R.id.ivStar4);
	        mStars[4] = (CheckableImageView) starsSeekbarView.findViewById(R.id.ivStar5);
	        
	        // Attributes are skipped in the layout editor. Each recognised attribute goes to its
	        // setter in the order the TypedArray reports them, and the selected-value defaults
	        // read whatever absolute bounds are set at that moment.
	        if(!isInEditMode() && attrs != null) {
	        	
	        	TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BudgetSeekBarView);
				final int indexCount = typedArray.getIndexCount();
				for (int i = 0; i < indexCount; i++) {
					int attr = typedArray.getIndex(i);
					// indices into R.styleable.BudgetSeekBarView
					switch (attr) {

					case R.styleable.BudgetSeekBarView_absoluteMaxValue:
						setAbsoluteMaxValue(typedArray.getInt(attr, 100));
						break;
					case R.styleable.BudgetSeekBarView_absoluteMinValue:
						setAbsoluteMinValue(typedArray.getInt(attr, 0));
						break;
					case R.styleable.BudgetSeekBarView_selectedMaxValue:
						setSelectedMaxValue(typedArray.getInt(attr, getAbsoluteMaxValue()));
						break;
					case R.styleable.BudgetSeekBarView_selectedMinValue:
						setSelectedMinValue(typedArray.getInt(attr, getAbsoluteMinValue()));
						break;
					case R.styleable.BudgetSeekBarView_selectedValueMultiple:
						setSelectedValueMultiple(typedArray.getInt(attr, 1));
						break;
					case R.styleable.BudgetSeekBarView_rangeLabelPrefix:
						setRangeLabelPrefix(typedArray.getString(attr));
						break;
					case R.styleable.BudgetSeekBarView_sliderDrawable:
						mRangeSeekBarView.setSliderDrawable(typedArray.getResourceId(attr, R.drawable.ico_sliderarrow));
						break;
					case R.styleable.BudgetSeekBarView_knobDrawableNormal:
						mRangeSeekBarView.setKnobDrawableNormal(typedArray.getResourceId(attr, R.drawable.btn_budgetslider_knob_normal));
						break;
					case R.styleable.BudgetSeekBarView_knobDrawableHighlighted:
						mRangeSeekBarView.setKnobDrawableHighlighted(typedArray.getResourceId(attr, R.drawable.btn_budgetslider_knob_highlight));
						break;
					}
				}

				// Recycling returns the TypedArray to the system, so it must not be read after
				// this.
				typedArray.recycle();
	        
	        }

		
		}
	
		/**
		 * The label position depends on the children's final sizes and positions, so it is
		 * adjusted after the normal RelativeLayout pass.
		 */
		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b){
			super.onLayout(changed, l, t, r, b);
			repositionViews();
		}
		
		/**
		 * Centers the range label over the midpoint of the selected span. With absolute bounds 1
		 * to 5 and selection 2 to 4, rangeWidth is 2 and center is (2 - 1) + 1 = 2. The fraction
		 * passed to normalizedToScreen is then 2 / 4 = 0.5, and the label's left edge is the
		 * resulting pixel minus half the label width.
		 */
		private void repositionViews() {
			
			int widthView = getWidth();
			int widthTextView = mBudgetRange.getWidth();
			// Integer halving rounds down. A selection of 2 to 3 gives rangeWidth 1 and an offset
			// of 0, so the label centers on the lower value.
			int rangeWidth = mRangeSeekBarView.getSelectedMaxValue() - mRangeSeekBarView.getSelectedMinValue();
			int center = (mRangeSeekBarView.getSelectedMinValue() - mRangeSeekBarView.getAbsoluteMinValue()) + rangeWidth / 2;
			int centerPx = (int) mRangeSeekBarView.normalizedToScreen((double)center / (mRangeSeekBarView.getAbsoluteMaxValue() - mRangeSeekBarView.getAbsoluteMinValue()));
			int left = centerPx - widthTextView / 2;
			
			// min label right end X position.
			int keepLabelLeftOfViewX = 0;
			
			if(tvNumberOfStars != null) {
				keepLabelLeftOfViewX = Math.round(tvNumberOfStars.getX()) + tvNumberOfStars.getWidth();
			}

			
			// Keeps the label from overlapping the star-count text view to its left.
			if(left < keepLabelLeftOfViewX) {
				left = keepLabelLeftOfViewX;
			}
			
			// This clamp runs after the left one, so when the label can't fit between both limits,
			// the right edge of the view wins.
			if((left + widthTextView) > widthView) {
				left = widthView - widthTextView;
			}
			
			// Only the horizontal position changes; top and bottom keep what RelativeLayout
			// assigned.
			mBudgetRange.layout(left, mBudgetRange.getTop(), left + widthTextView, mBudgetRange.getBottom());
		}
		
		/**
		 * Invalidates the inner seek bar as well, so redrawing this container also redraws the
		 * slider.
		 */
		@Override
		public void invalidate() {
			mRangeSeekBarView.invalidate();
			super.invalidate();
		}
		
		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
		}
	
		public void setOnStarsChangedListener(OnStarsRangeChangeListener onStarsRangeChangeListener) {
			this.mOnStarsRangeChangeListener =  onStarsRangeChangeListener;
		}
		
		/**
		 * The seek bar calls this while dragging too, because notify-while-dragging is on. The
		 * passed values are ignored, and onRangeChanged rereads them from the seek bar.
		 */
		@Override
		public void onRangeSeekBarValuesChanged(RangeSeekBarView rangeSeekBarView, int minValue, int maxValue) {
			invalidate();
			onRangeChanged();
		}
		
		/**
		 * Example with selection 2 to 4: the label reads the prefix twice, a dash, then the prefix
		 * four times. Stars 2, 3 and 4 are checked while stars 1 and 5 are cleared.
		 */
		private void onRangeChanged() {
			
			int minSelected = mRangeSeekBarView.getSelectedMinValue();
			int maxSelected = mRangeSeekBarView.getSelectedMaxValue(); 
			
			mBudgetRange.setText(String.format("%1$s - %2$s", StringUtils.repeat(getRangeLabelPrefix(), minSelected), StringUtils.repeat(getRangeLabelPrefix(), maxSelected)));
			// Raises the label above its siblings, because repositionViews may move it over them.
			mBudgetRange.bringToFront();
			mBudgetRange.clearAnimation();

			int length = mStars.length;
			for(int i = 0; i < length; i++) {
				
				CheckableImageView checkableImageView = mStars[i];
				if(checkableImageView != null) {
					
					int starValue = i + 1;
					checkableImageView.setChecked((starValue >= minSelected && starValue <= maxSelected));
				}
				
			}

			if(mOnStarsRangeChangeListener != null) {
				// Suppresses repeat notifications, so the listener hears a pair only when it
				// differs from the last one it was sent.
				if((mCurrentMinValue != minSelected) || (mCurrentMaxValue != maxSelected)) {
					mCurrentMinValue = minSelected;
					mCurrentMaxValue = maxSelected;
					mOnStarsRangeChangeListener.onStarsRangeChanged(minSelected, maxSelected);
				}
			}
			
			
			
		}
		
		public void setRangeLabelPrefix(String rangeLabelPrefix) {
			this.rangeLabelPrefix = rangeLabelPrefix;
		}
		

		
		@Override
		protected void onDetachedFromWindow() {
			super.onDetachedFromWindow();
		}

		public String getRangeLabelPrefix() {
			return rangeLabelPrefix;
		}

		/**
		 * Calls onRangeChanged directly so the label, stars and listener follow a value set from
		 * code.
		 */
		public void setSelectedMinValue(int selectedMinValue) {
	        mRangeSeekBarView.setSelectedMinValue(selectedMinValue);
	        onRangeChanged();
	        
	     }
	     
	     public int getSelectedMinValue() {
	    	 return mRangeSeekBarView.getSelectedMinValue();
	     }
	     
	    
	     public void setSelectedMaxValue(int selectedMaxValue) {
	    	 mRangeSeekBarView.setSelectedMaxValue(selectedMaxValue);
	         onRangeChanged();
	     }
	     
	     public int getSelectedMaxValue() {
	    	 return mRangeSeekBarView.getSelectedMaxValue();
	     }
	     
	     public void setSelectedValueMultiple(int selectedValueMultiple) {
	    	 mRangeSeekBarView.setSelectedValueMultiple(selectedValueMultiple);
	     }
	     
	     public int getSelectedValueMultiple() {
	    	 return mRangeSeekBarView.getSelectedValueMultiple();
	     }
	     
	     /**
	      * Unlike the selected-value setters, the bound setters don't call onRangeChanged. The
	      * label text and stars refresh on the next range change, and the label position on the
	      * next layout.
	      */
	     public void setAbsoluteMinValue(int startValue) {
	 		mRangeSeekBarView.setAbsoluteMinValue(startValue);
	 	}
	     
	     public int getAbsoluteMinValue() {
	    	 return mRangeSeekBarView.getAbsoluteMinValue();
	    }

	     public void setAbsoluteMaxValue(int endValue) {
	 		mRangeSeekBarView.setAbsoluteMaxValue(endValue);
	 	}
	     
	     public int getAbsoluteMaxValue() {
	    	 return mRangeSeekBarView.getAbsoluteMaxValue();
	     }
	     
}
