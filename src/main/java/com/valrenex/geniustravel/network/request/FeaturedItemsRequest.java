/*
 * Fetches the featured travel-tip items for one language. The path
 * genius/getfeatureditems/?languageID=xx is joined to the pages base URL, and the response is read
 * as FeaturedItems.
 */
package com.valrenex.geniustravel.network.request;

import android.util.Log;

import com.valrenex.geniustravel.model.travelTips.FeaturedItems;

import java.util.Locale;

public class FeaturedItemsRequest extends BaseSpiceRequest<FeaturedItems> {
    private static final String TAG = FeaturedItemsRequest.class.getCanonicalName();
    private final String languageId;

    public FeaturedItemsRequest(String languageId) {
        super(FeaturedItems.class);
        // Lower-cased with Locale.US, so EN becomes en whatever the device locale; a null argument
        // throws here.
        this.languageId = languageId.toLowerCase(Locale.US);
    }

    @Override
    public FeaturedItems loadDataFromNetwork() throws Exception {
        // A plain String is passed, so the RestTemplate expands and encodes it as a URI template.
        return getRestTemplate().getForObject(getExecuteGetUrl(), FeaturedItems.class);
    }

    @Override
    public void applyRequestUrl() {
        setRequestUrl("http://pages.backend.example/api");
    }

    @Override
    public void applyRequestPath() {
        if (languageId != null) {
            setRequestPath("genius/getfeatureditems/" + String.format(Locale.US, "?languageID=%s", languageId));
        } else {
            Log.e(TAG, "can't request without languageID");
        }
    }
}
