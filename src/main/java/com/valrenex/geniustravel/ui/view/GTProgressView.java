/*
 * Card-style loading view: it inflates view_progress_genius into itself, sets full-width,
 * wrap-height params, a rounded background and padding on every side but the top, and spins an
 * image with a clockwise rotation animation. The spin follows visibility: setVisibility starts it
 * for VISIBLE and clears it for GONE or INVISIBLE, and init starts it for a view that is already
 * visible. The message text can be read and set, either as a string or by resource id.
 */
package com.valrenex.geniustravel.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valrenex.geniustravel.R;
import com.valrenex.library.customviews.TextView;

public class GTProgressView extends RelativeLayout {

	private TextView mMessage;
	private ImageView mCircle;
	private View mProgressView;
	private int mMargin;

	public GTProgressView(Context context) {
		super(context);
		init(context, null);
	}
	
	public GTProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public GTProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

	private void init(Context context, AttributeSet attrs) {

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mProgressView = inflater.inflate(R.layout.view_progress_genius, this, true);
		
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		setLayoutParams(params);
		
		setBackgroundResource(R.drawable.bg_rounded_corners);
		// getDimension returns pixels as a float; the cast truncates.
		mMargin = (int) getResources().getDimension(R.dimen.view_margin);
		setPadding(mMargin, 0, mMargin, mMargin);

		mMessage = (TextView) mProgressView.findViewById(R.id.tvMessage);
		mCircle = (ImageView) mProgressView.findViewById(R.id.ivLoaderCircle);
		
		// A view that is already visible starts spinning here.
		if (getVisibility() == VISIBLE) {
			startProgressAnimation();
		}
	}

	public String getMessage() {
		// Returns an empty string when the layout has no message view.
		return mMessage != null ? mMessage.getText().toString() : "";
	}
	
	public void setMessage(String message) {
		if (mMessage != null) {
			mMessage.setText(message);
		}
	}
	
	public void setMessage(int resourceId) {
		// Resolves the resource through the context and reuses setMessage(String).
		if (mMessage != null && getContext() != null) {
			setMessage(getContext().getString(resourceId));
		}
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// Only the three standard values are handled; each VISIBLE call restarts the rotation.
		switch(visibility) {
		case VISIBLE:
			startProgressAnimation();
			break;
		case GONE:
		case INVISIBLE:
			stopProgressAnimation();
			break;
		}
	}
	
	private void stopProgressAnimation() {
		mCircle.clearAnimation();
	}
	
	private void startProgressAnimation() {
		// A fresh animation is loaded on every start, so each start runs from the beginning.
		mCircle.startAnimation(AnimationUtils.loadAnimation(getContext(),
				R.anim.rotation_clockwise));
	}

}
