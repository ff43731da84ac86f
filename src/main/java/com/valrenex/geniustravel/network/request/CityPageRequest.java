/*
 * Fetches a CityPageItem for one destination. The path is genius/getdestination/ followed by a
 * query string that holds the encoded destination, the language and the currency, and the base
 * class attaches it to the pages base URL.
 */
package com.valrenex.geniustravel.network.request;

import android.net.Uri;
import android.util.Log;

import com.valrenex.geniustravel.model.travelTips.CityPageItem;

import java.net.URI;
import java.util.Locale;

/**
 * Request /genius/getdestination request
 */
public class CityPageRequest extends BaseSpiceRequest<CityPageItem> {
    private static final String TAG = CityPageRequest.class.getCanonicalName();
    private final String destination;
    private final String languageId;
    private final String currency;

    public CityPageRequest(String destination, String languageId, String currency) {
        super(CityPageItem.class);
        this.destination = destination;
        // Lower-cased with Locale.US, so the result does not vary with the device locale; a null
        // languageId throws here.
        this.languageId = languageId.toLowerCase(Locale.US);
        this.currency = currency;
    }

    @Override
    public CityPageItem loadDataFromNetwork() throws Exception {
        // Passing a URI instead of a String stops the RestTemplate from treating the URL as a
        // template and encoding the already-encoded destination a second time.
        return getRestTemplate().getForObject(URI.create(getExecuteGetUrl()), CityPageItem.class);
    }

    @Override
    public void applyRequestUrl() {
        setRequestUrl("http://pages.backend.example/api");
    }

    @Override
    public void applyRequestPath() {
        if (destination != null) {
            setRequestPath("genius/getdestination/" + String.format(Locale.US, "?url=%s&languageID=%s&cur=%s", Uri.encode(destination), languageId, currency));
        } else {
            Log.e(TAG, "can't request without destination");
        }
    }
}
