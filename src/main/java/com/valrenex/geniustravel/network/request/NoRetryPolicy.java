package com.valrenex.geniustravel.network.request;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.retry.RetryPolicy;

/**
 * A failed request is reported at once and never sent again.
 */
public class NoRetryPolicy implements RetryPolicy {

    @Override
    public int getRetryCount() {
        return 0;
    }

    @Override
    public void retry(SpiceException spiceException) {
    }

    @Override
    public long getDelayBeforeRetry() {
        return 0;
    }
}
