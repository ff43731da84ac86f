/*
 * Stand-in for the maker's tracker library (com.valrenex.tracker, not served), written from the
 * app's calls: a plain stand-in of the analytics service that logs page views and events with
 * android.util.Log (tag "MBTracker") once started.
 */
package com.valrenex.tracker;

import android.content.Context;
import android.util.Log;

public class MBTracker {

    private static final String TAG = "MBTracker";
    private static MBTracker sInstance;

    private boolean mStarted = false;

    public static synchronized MBTracker getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new MBTracker();
        }
        return sInstance;
    }

    public void prepareTrackers() {
        Log.i(TAG, "trackers prepared");
    }

    public void startTracker() {
        mStarted = true;
        Log.i(TAG, "tracker started");
    }

    public void trackPageView(String pageName) {
        if (mStarted) {
            Log.i(TAG, "page view: " + pageName);
        }
    }

    public void trackEvent(MBEventTrackerObject event) {
        if (mStarted) {
            Log.i(TAG, "event: " + event);
        }
    }
}
