/*
 * Fetches a CityList through the HotelsService Retrofit interface rather than through a hand-built
 * URL. It takes the same inputs as CitiesRequest: a language limited to en, es or nl with en as
 * the fallback, a trimmed search text, and an optional location.
 */
package com.valrenex.geniustravel.network.request;

import android.location.Location;

import com.valrenex.geniustravel.model.hotels.CityList;
import com.valrenex.geniustravel.network.Services.HotelsService;

import java.util.Arrays;
import java.util.List;

public class CitiesRetrofitRequest extends BaseRetrofotSpiceRequest<CityList,HotelsService> {
    private final String numberOfResults;
    private final String languageId;
    private final String  search;
    private final Location location;

    public CitiesRetrofitRequest(String numberOfResults, String languageId, String search) {
        this(numberOfResults, languageId, search, null);
    }

    public CitiesRetrofitRequest(String numberOfResults, String languageId, Location location) {
        this(numberOfResults, languageId, "", location);
    }

    public CitiesRetrofitRequest(String numberOfResults, String languageId, String  search, Location location) {
        super(CityList.class, HotelsService.class);
        List<String> languages = Arrays.asList("en", "es", "nl");
        if (languages.contains(languageId))
            this.languageId = languageId;
        else
            this.languageId = "en";
        this.numberOfResults = numberOfResults;
        this.search = search == null? "" : search.trim();
        this.location = location;
    }

    @Override
    public CityList loadDataFromNetwork() throws Exception {
        // With a location, citylist receives latitude and longitude as default double strings, so
        // 52.37 becomes "52.37" rather than six decimals. Without one, citysearch gets the count,
        // the language and the search text.
        if (location != null)
            return getService().citylist(languageId,location.getLatitude()+"",location.getLongitude()+"");
        return getService().citysearch(numberOfResults, languageId, search);
    }
}
