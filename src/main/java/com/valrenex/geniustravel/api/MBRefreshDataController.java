package com.valrenex.geniustravel.api;

import java.util.Date;

/**
 * Controller to check refresh data.
 */
public class MBRefreshDataController {

    /**
     * With zero, a refresh runs whenever at least 1 ms has passed since the last one. Two calls in
     * the same millisecond give only one refresh.
     */
    private static final long INTERVAL_REFRESH_DEFAULT = 0; // Always Refresh Data

    private long mRefreshInterval;
    private Date mLastRefeshTimeStamp;
    private MBOnDateRefreshListener mListener;

    public MBRefreshDataController(MBOnDateRefreshListener mbOnDateRefreshListener) {
        this(INTERVAL_REFRESH_DEFAULT, mbOnDateRefreshListener);
    }

    public MBRefreshDataController(long refreshInterval, MBOnDateRefreshListener mbOnDateRefreshListener) {
        this(refreshInterval, mbOnDateRefreshListener, false);
    }


    /**
     * When isRefresh is true, refresh() runs at once, so the listener is called while this
     * constructor is still running.
     */
    public MBRefreshDataController(long refreshInterval,
                                   MBOnDateRefreshListener mbOnDateRefreshListener,
                                   boolean isRefresh) {
        mRefreshInterval = refreshInterval;
        mListener = mbOnDateRefreshListener;

        if (isRefresh) {
            refresh();
        }
    }

    /**
     * Get value whether refresh data is need or not.
     * If it's first time for use mLastRefeshTimeStamp,
     * refresh data is needed.
     * @return boolean
     */
    private boolean isRefreshNeeded() {
        if (mLastRefeshTimeStamp != null) {
            long currentTime = new Date().getTime();
            long differTime = currentTime - mLastRefeshTimeStamp.getTime();
            // The test is strictly greater. With 1,800,000 ms, a call exactly 1,800,000 ms after
            // the last refresh is skipped. If the clock moves backwards, the difference is
            // negative and no refresh runs.
            if (differTime > mRefreshInterval) {
                return true;
            } else {
                return false;
            }
        } else {
            // It's first loading,
            return true;
        }
    }

    public void refresh() {
        if (mListener != null && isRefreshNeeded()) {
            // The timestamp is taken after the listener returns, so the interval is counted from
            // the end of the callback. If the listener throws, the timestamp is not updated and
            // the next call tries again.
            mListener.mbRefreshData(this);
            // Store current time Stamp
            mLastRefeshTimeStamp = new Date();
        }
    }

    /**
     * Listener for Refresh data to MBRefreshDataController
     */
    public static interface MBOnDateRefreshListener {
        public void mbRefreshData(MBRefreshDataController value);
    }
}
