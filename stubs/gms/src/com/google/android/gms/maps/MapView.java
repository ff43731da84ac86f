/*
 * Stand-in for Google Play services' MapView: a plain replacement (Google Play services needs the
 * Play services app of a phone and is not served here). A plain view of one colour that shows its
 * GoogleMap: it passes taps to the map (GoogleMap.getProjection gives the pixel of a position),
 * shows the info window of a marker as a child view above the marker's position (a click on it
 * is an info-window click) and the my-location button while the layer is on. Of the lifecycle
 * calls, onResume and onPause start and stop the my-location layer; the others do nothing.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

public class MapView extends FrameLayout {

    /** The land colour of a map. */
    private static final int BACKGROUND = 0xFFE5E3DF;
    /** How far above its marker's position an info window sits, in dp. */
    private static final int INFO_WINDOW_OFFSET = 32;

    private final GoogleMap mMap;
    private boolean mLaidOut;
    private FrameLayout mInfoWindow;
    private ImageButton mMyLocationButton;

    public MapView(Context context) {
        this(context, null, new GoogleMap(context));
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, new GoogleMap(context));
    }

    MapView(Context context, AttributeSet attrs, GoogleMap map) {
        super(context, attrs);
        setBackgroundColor(BACKGROUND);
        mMap = map;
        mMap.attach(this);
        mMap.updateControls();
    }

    public GoogleMap getMap() {
        return mMap;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
        mMap.setResumed(true);
    }

    public void onPause() {
        mMap.setResumed(false);
    }

    public void onDestroy() {
        mMap.setResumed(false);
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onLowMemory() {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            mMap.onTap((int) event.getX(), (int) event.getY());
        }
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mInfoWindow != null && mMap.getInfoWindowMarker() != null) {
            Point point = mMap.getProjection().toScreenLocation(mMap.getInfoWindowMarker().getPosition());
            int width = mInfoWindow.getMeasuredWidth();
            int height = mInfoWindow.getMeasuredHeight();
            int windowLeft = point.x - width / 2;
            int windowTop = point.y - height - (int) (INFO_WINDOW_OFFSET * getResources().getDisplayMetrics().density);
            mInfoWindow.layout(windowLeft, windowTop, windowLeft + width, windowTop + height);
        }
        if (!mLaidOut) {
            mLaidOut = true;
            // The map has loaded once it is laid out; the callback comes after the layout pass.
            post(new Runnable() {
                @Override
                public void run() {
                    mMap.onLoaded();
                }
            });
        }
    }

    void showInfoWindow(View window) {
        hideInfoWindow();
        if (window.getParent() != null) {
            ((ViewGroup) window.getParent()).removeView(window);
        }
        // The real map draws the window as one picture, so the whole window takes the click.
        mInfoWindow = new FrameLayout(getContext()) {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent event) {
                return true;
            }
        };
        mInfoWindow.addView(window);
        mInfoWindow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mMap.onInfoWindowClick();
            }
        });
        addView(mInfoWindow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    void hideInfoWindow() {
        if (mInfoWindow != null) {
            removeView(mInfoWindow);
            mInfoWindow.removeAllViews();
            mInfoWindow = null;
        }
    }

    void showMyLocationButton(boolean show) {
        if (show && mMyLocationButton == null) {
            mMyLocationButton = new ImageButton(getContext());
            mMyLocationButton.setImageResource(android.R.drawable.ic_menu_mylocation);
            mMyLocationButton.setContentDescription("My location");
            mMyLocationButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    mMap.onMyLocationButtonClick();
                }
            });
            addView(mMyLocationButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.TOP | Gravity.END));
        }
        if (mMyLocationButton != null) {
            mMyLocationButton.setVisibility(show ? VISIBLE : GONE);
        }
    }
}
