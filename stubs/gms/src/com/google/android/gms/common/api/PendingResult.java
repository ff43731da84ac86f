/*
 * Stand-in for Google Play services' PendingResult: a plain replacement (Google Play services
 * needs the Play services app of a phone and is not served here). The stand-in APIs compute their
 * answer at once; a result callback gets it on the main looper, as the real callbacks are
 * delivered, unless cancel() came first, as with the real one.
 */
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

public class PendingResult<R extends Result> {

    private final R mResult;
    private boolean mCanceled;

    public PendingResult(R result) {
        mResult = result;
    }

    public void setResultCallback(final ResultCallback<? super R> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!mCanceled) {
                    callback.onResult(mResult);
                }
            }
        });
    }

    public void cancel() {
        mCanceled = true;
    }

    /** The answer is already at hand, so it always comes within the given time. */
    public void setResultCallback(ResultCallback<? super R> callback, long maxTime, TimeUnit timeUnit) {
        setResultCallback(callback);
    }
}
