package com.valrenex.geniustravel.util;

import android.os.CountDownTimer;

/**
 * Debounce timer for search-as-you-type: it carries the latest query, which onFinish reads when
 * the typing has paused for the whole countdown.
 */
public abstract class AntiDenderTextWatcherTimer extends CountDownTimer {

    protected String query;

    public AntiDenderTextWatcherTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public void setQuery(String query) {
        this.query = query;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }
}
