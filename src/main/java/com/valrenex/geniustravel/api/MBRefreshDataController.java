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
    private Date mLastRefreshTimeStamp;
    private MBOnDataRefreshListener mListener;

    public MBRefreshDataController(MBOnDataRefreshListener mbOnDataRefreshListener) {
        this(INTERVAL_REFRESH_DEFAULT, mbOnDataRefreshListener);
    }

    public MBRefreshDataController(long refreshInterval, MBOnDataRefreshListener mbOnDataRefreshListener) {
        this(refreshInterval, mbOnDataRefreshListener, false);
    }


    /**
     * When isRefresh is true, refresh() runs at once, so the listener is called while this
     * constructor is still running.
     */
    public MBRefreshDataController(long refreshInterval,
                                   MBOnDataRefreshListener mbOnDataRefreshListener,
                                   boolean isRefresh) {
        mRefreshInterval = refreshInterval;
        mListener = mbOnDataRefreshListener;

        if (isRefresh) {
            refresh();
        }
    }

    /**
     * Get value whether refresh data is need or not.
     * If it's first time for use mLastRefreshTimeStamp,
     * refresh data is needed.
     * @return boolean
     */
    private boolean isRefreshNeeded() {
        if (mLastRefreshTimeStamp != null) {
            long currentTime = new Date().getTime();
            long differTime = currentTime - mLastRefreshTimeStamp.getTime();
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
            mLastRefreshTimeStamp = new Date();
        }
    }

    /**
     * Listener for Refresh data to MBRefreshDataController
     */
    public static interface MBOnDataRefreshListener {
        public void mbRefreshData(MBRefreshDataController value);
    }
}
