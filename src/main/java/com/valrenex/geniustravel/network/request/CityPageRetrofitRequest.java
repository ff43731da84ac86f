/*
 * Fetches a CityPageItem through the TravelTipsService Retrofit interface. The constructor limits
 * the language code to en, es or nl, and any other value, including null, becomes en.
 */
package com.valrenex.geniustravel.network.request;

import com.valrenex.geniustravel.model.travelTips.CityPageItem;
import com.valrenex.geniustravel.network.Services.TravelTipsService;

import java.util.Arrays;
import java.util.List;

public class CityPageRetrofitRequest extends BaseRetrofotSpiceRequest<CityPageItem,TravelTipsService> {

    private final String destination;
    private final String languageId;

    public CityPageRetrofitRequest(String languageId, String destination) {
        super(CityPageItem.class,TravelTipsService.class);
        List<String> languages = Arrays.asList("en", "es", "nl");
        if (languages.contains(languageId))
            this.languageId = languageId;
        else
            this.languageId = "en";
        this.destination = destination;
    }

    @Override
    public CityPageItem loadDataFromNetwork() throws Exception {
        // The argument order here is destination first, then language, which is the reverse of the
        // constructor.
        return getService().getCityPage(destination,languageId);
    }
}
