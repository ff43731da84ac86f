/*
 * Fetches the top-five lists for a destination as a TopList. The path is genius/gettop5lists/ with
 * the encoded destination and the lower-cased language in its query string, and the base class
 * joins it to the pages base URL.
 */
package com.valrenex.geniustravel.network.request;

import android.net.Uri;
import android.util.Log;

import com.valrenex.geniustravel.model.travelTips.TopList;

import java.net.URI;
import java.util.Locale;

/**
 * Request /genius/gettop5lists/ request
 */
public class CityPageTop5Request extends BaseSpiceRequest<TopList> {

    private static final String TAG = CityPageTop5Request.class.getCanonicalName();
    private final String destination;
    private final String languageId;

    public CityPageTop5Request(String destination, String languageId) {
        super(TopList.class);
        this.destination = destination;
        this.languageId = languageId.toLowerCase(Locale.US);
    }

    @Override
    public TopList loadDataFromNetwork() throws Exception {
        // A URI rather than a String keeps the RestTemplate from re-encoding the already encoded
        // destination.
        return getRestTemplate().getForObject(URI.create(getExecuteGetUrl()), TopList.class);
    }

    @Override
    public void applyRequestUrl() {
        setRequestUrl("http://pages.backend.example/api");

    }

    @Override
    public void applyRequestPath() {
        if (destination != null) {
            // Uri.encode turns a destination such as new york into new%20york before it goes into
            // the query.
            setRequestPath("genius/gettop5lists/" + String.format(Locale.US, "?url=%s&languageID=%s", Uri.encode(destination), languageId));
        } else {
            Log.e(TAG, "can't request without destination");
        }
    }
}
