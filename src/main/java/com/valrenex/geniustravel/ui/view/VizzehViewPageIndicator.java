/*
 * Draws a row of page dots for a ViewPager. setViewpager reads the page count from the pager's
 * adapter and registers this view as the pager's page change listener, and onPageSelected records
 * the current page and redraws. onMeasure sizes the view to fit all dots plus padding and caches
 * the padding that onDraw uses to place them. The view draws straight onto its canvas and lays out
 * no children. notifyDataChanged rereads the page count and current page from the pager.
 */
package com.valrenex.geniustravel.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.valrenex.geniustravel.R;

/**
 * Draws one dot per page. The dot of the selected page uses the active color,
 * the others use the inactive color.
 */
public class VizzehViewPageIndicator extends ViewGroup implements ViewPager.OnPageChangeListener {
	
	private int mDotRadius = 15;
	private int mDotColorInactive;
	private int mDotColorActive;
	
	private Paint mInactivePaint;
	private Paint mActivePaint;
	/**
	 * Copied from the view's padding in onMeasure. onDraw uses these copies, so a padding change
	 * shows only after the next measure.
	 */
	private int paddingLeft;
	private int paddingTop;
	
	private int mPageCount;
	
	private int mSelectedPage;

	private int xStartPosition;

	private ViewPager mViewPager;
	
	private Context mContext;
	
	

	public VizzehViewPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		
		// Load attributes (indices into R.styleable.VizzehViewPageIndicator)
		final TypedArray a = context.getTheme().obtainStyledAttributes(
				attrs, R.styleable.VizzehViewPageIndicator, 0, 0
		);
		
		try {
			// The radius read here replaces the field's initial 15.
			mDotRadius = a.getDimensionPixelSize(R.styleable.VizzehViewPageIndicator_dotRadius, 20);
			mDotColorInactive =a.getColor(R.styleable.VizzehViewPageIndicator_dotColor, Color.BLACK);
			mDotColorActive = a.getColor(R.styleable.VizzehViewPageIndicator_dotColorSelected, Color.GREEN);

		} finally {
			a.recycle();
		}
		
		// Init paint
		init();
	}
	
	private void init() {
		// Without this a ViewGroup skips onDraw, and no dots are drawn.
		setWillNotDraw(false);

		mInactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mInactivePaint.setColor(mDotColorInactive);
		
		mActivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mActivePaint.setColor(mDotColorActive);
		
		// Runs from the constructor before any pager is set, so the page count starts at 0.
		mPageCount = getNumberOfPages();
	}
	
	/**
	 * Reads the count from the pager's adapter, so the pager needs an adapter before setViewpager
	 * or notifyDataChanged is called.
	 */
	private int getNumberOfPages() {
		if(mViewPager != null) {
			return mViewPager.getAdapter().getCount();
		}
		
		return 0;
		
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		float xAvailableSpace = w - (getPaddingLeft() + getPaddingRight());
		float yAvailableSpace = h - (getPaddingTop() + getPaddingBottom());
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		// Example: 3 pages with radius 20 need 3 * 40 + 2 * 20 = 160 pixels plus horizontal
		// padding. The height is one dot diameter plus vertical padding.
		int desiredWidth = getPaddingLeft() + getPaddingRight() + getViewWidth();
		int viewWidth = resolveSizeAndState(desiredWidth, widthMeasureSpec, 1);
		
		paddingLeft = getPaddingLeft();
		paddingTop = getPaddingTop();
		
		
		int desiredHeight = (mDotRadius*2) + getPaddingBottom() + getPaddingTop();
		int viewHeight = resolveSizeAndState(desiredHeight, heightMeasureSpec, 0);
		
		setMeasuredDimension(viewWidth, viewHeight);
	}
	
	
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// The 20-pixel gap matches the one in getViewWidth, so the last dot ends exactly at the
		// measured content width.
		int spaceBetweenDots = 20;
		int dotWidth = (mDotRadius*2) + spaceBetweenDots;
		
		int cx = paddingLeft + mDotRadius;
		
        // Each center advances by one diameter plus the gap. With radius 20 the centers fall at
        // paddingLeft + 20, + 80 and + 140.
        for (int i = 0; i < mPageCount; i++) {
            if (i == mSelectedPage) {
                canvas.drawCircle(cx, mDotRadius + paddingTop, mDotRadius, mActivePaint);
            } else {
                canvas.drawCircle(cx, mDotRadius + paddingTop, mDotRadius, mInactivePaint);
            }
            cx += dotWidth;
        }
        
	}
	
	private int getViewWidth() {
		int dotsViewWidth = mPageCount * (mDotRadius * 2);
		int dotsSpaceBetween = Math.max(mPageCount - 1, 0) * 20;
		
		return dotsViewWidth + dotsSpaceBetween;
	}
	/**
	 * Left empty because the view holds no children; all drawing happens in onDraw.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		
	}

	// ViewPagerListener
	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	/**
	 * Only the index is stored here; the highlighted dot moves on the next draw.
	 */
	@Override
	public void onPageSelected(int position) {
		mSelectedPage = position;
		invalidate();
		requestLayout();
	}
	
	/**
	 * The pager must already have its adapter. The dot count is read here and not again until
	 * notifyDataChanged.
	 */
	public void setViewpager(ViewPager viewPager) {
		
		mViewPager = viewPager;
		mPageCount = getNumberOfPages();
		mViewPager.addOnPageChangeListener(this);
		invalidate();
		requestLayout();
		
	}
	
	/**
	 * Needs setViewpager to have run first, since it reads from mViewPager.
	 */
	private void updateData() {
		mPageCount = getNumberOfPages();
		mSelectedPage = mViewPager.getCurrentItem();
		invalidate();
		requestLayout();
	}
	
	public void notifyDataChanged() {
		updateData();
	}

}
