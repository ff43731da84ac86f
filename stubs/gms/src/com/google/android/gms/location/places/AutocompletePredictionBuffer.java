/*
 * Stand-in for Google Play services' AutocompletePredictionBuffer (old Places API): a plain
 * replacement (Google Play services needs the Play services app of a phone and is not served here).
 */
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.AbstractDataBuffer;

import java.util.List;

public class AutocompletePredictionBuffer extends AbstractDataBuffer<AutocompletePrediction> implements Result {

    private final Status mStatus;

    AutocompletePredictionBuffer(Status status, List<AutocompletePrediction> predictions) {
        super(predictions);
        mStatus = status;
    }

    @Override
    public Status getStatus() {
        return mStatus;
    }
}
