/*
 * Stand-in for the maker's tracker library (com.valrenex.tracker, not served), written from the
 * app's calls: one analytics event (category, action, label) for MBTracker.trackEvent.
 */
package com.valrenex.tracker;

public class MBEventTrackerObject {

    private String mCategory;
    private String mAction;
    private String mLabel;

    public MBEventTrackerObject setCategory(String category) {
        mCategory = category;
        return this;
    }

    public MBEventTrackerObject setAction(String action) {
        mAction = action;
        return this;
    }

    public MBEventTrackerObject setLabel(String label) {
        mLabel = label;
        return this;
    }

    @Override
    public String toString() {
        return mCategory + "/" + mAction + "/" + mLabel;
    }
}
