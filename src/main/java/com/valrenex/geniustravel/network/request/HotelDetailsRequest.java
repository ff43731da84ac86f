/*
 * Fetches the details of one hotel as HotelDetails, using a numeric id and a language. The path
 * hotels/details/<id>/<language> is joined to the hotel base URL by the base class. The setters
 * can change the id or the language before execution, because the path is rebuilt each time the
 * URL is built.
 */
package com.valrenex.geniustravel.network.request;

import com.valrenex.geniustravel.model.hotels.HotelDetails;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.retry.RetryPolicy;

public class HotelDetailsRequest extends BaseSpiceRequest<HotelDetails> {
    private int mHotelId;
    private String mLanguage;

    /**
     * Defaults to hotel id 0 and language en, so setHotelId is needed before a real request.
     */
    public HotelDetailsRequest() {
        this(0, "en");
    }

    public HotelDetailsRequest(int hotelId, String language) {
        super(HotelDetails.class);
        // Replaces the base-class policy with one that reports zero retries and no delay, so a
        // failed load is not repeated.
        setRetryPolicy(new RetryPolicy() {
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
        });
        setHotelId(hotelId);
        setLanguage(language);
    }

    public int getHotelId() {
        return mHotelId;
    }

    public void setHotelId(int hotelId) {
        mHotelId = hotelId;
    }

    public void setLanguage(String language) {
        mLanguage = language;
    }

    public String getLanguage() {
        return mLanguage;
    }

    @Override
    public HotelDetails loadDataFromNetwork() throws Exception {
        return getRestTemplate().getForObject(getExecuteGetUrl(), HotelDetails.class);
    }

    @Override
    public void applyRequestUrl() {
        setRequestUrl("http://www.backend.example:82/api");
    }

    @Override
    public void applyRequestPath() {
        setRequestPath("hotels/details/" + getHotelId() + "/" + getLanguage());
    }
}
