package com.valrenex.geniustravel.util;

import android.os.CountDownTimer;

/**
 * Debounce timer: each reset() starts the countdown again, so onFinish runs only once the calls
 * have stopped for the whole countdown.
 */
public abstract class AntiDenderTimer extends CountDownTimer {

    public AntiDenderTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public void reset() {
        cancel();
        start();
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }
}
