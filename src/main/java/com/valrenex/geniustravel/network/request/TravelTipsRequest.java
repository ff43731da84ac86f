/*
 * Requests one page of travel-tip destinations as TravelTipItems. The constructor fixes the
 * language and the paging values, and applyRequestPath turns them into a query string on a fixed
 * path. loadDataFromNetwork then fetches that path through the inherited rest template.
 */
package com.valrenex.geniustravel.network.request;

import android.util.Log;

import com.valrenex.geniustravel.model.travelTips.TravelTipItems;

import java.util.Locale;

/**
 * The type Travel tips request.
 */
public class TravelTipsRequest extends BaseSpiceRequest<TravelTipItems> {

    private final String languageId;
    private final static String TAG = TravelTipsRequest.class.getCanonicalName();
    private int skip;
    private int limit;
    private boolean orderByName = false;

    /**
     * Instantiates a new Travel tips request.
     *
     * @param languageId the language id
     */
    public TravelTipsRequest(String languageId, int skip, int limit, boolean orderByName) {
        super(TravelTipItems.class);
        // Lowercased with Locale.US, so "DE" becomes "de" on any device; a null languageId throws
        // a NullPointerException here.
        this.languageId = languageId.toLowerCase(Locale.US);
        this.skip = skip;
        this.limit = limit;
        this.orderByName = orderByName;
    }

    @Override
    public TravelTipItems loadDataFromNetwork() throws Exception {
        return getRestTemplate().getForObject(getExecuteGetUrl(), TravelTipItems.class);
    }

    @Override
    public void applyRequestPath() {
        if (this.languageId != null) {
            // The %s conversions render the int and boolean values as text, e.g.
            // "genius/getdestinations/?languageID=de&skip=20&limit=10&orderByName=true".
            setRequestPath("genius/getdestinations/" + String.format(Locale.US, "?languageID=%s&skip=%s&limit=%s&orderByName=%s", this.languageId, this.skip, this.limit, this.orderByName));
        } else {
            Log.e(TAG, "can't request without languageID");
        }
    }

    @Override
    public void applyRequestUrl() {
        setRequestUrl("http://city.tripfinder.example/api");
    }
}
