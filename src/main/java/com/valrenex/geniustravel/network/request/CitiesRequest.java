/*
 * Builds a GET request for a city list, either by text search or by location, and reads the
 * response as a CityList through the RestTemplate. The constructor limits the language to en, es
 * or nl, and the base class calls applyRequestUrl and applyRequestPath when it forms the URL.
 */
package com.valrenex.geniustravel.network.request;

import android.location.Location;

import com.valrenex.geniustravel.model.hotels.CityList;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class CitiesRequest extends BaseSpiceRequest<CityList> {
    private final String numberOfResults;
    private final String languageId;
    private final String  search;
    private final Location location;

    public CitiesRequest(String numberOfResults, String languageId, String search) {
        this(numberOfResults, languageId, search, null);
    }

    public CitiesRequest(String numberOfResults, String languageId, Location location) {
        this(numberOfResults, languageId, "", location);
    }

    public CitiesRequest(String numberOfResults, String languageId, String  search, Location location) {
        super(CityList.class);
        // The check is exact, so null, fr or a different case such as EN all fall back to en.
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
        return getRestTemplate().getForObject(getExecuteGetUrl(), CityList.class);
    }

    @Override
    public void applyRequestPath() {
        // A location wins over the search text. The location path has no result count, while the
        // search path carries count, language and trimmed text, for example cities/10/es/madrid.
        if (location != null)
            setRequestPath("cities/" + languageId + String.format(Locale.US, "?latitude=%1$.6f&longitude=%2$.6f", location.getLatitude(), location.getLongitude()));
        else
            setRequestPath("cities/" + numberOfResults + "/" + languageId +"/" + search);
    }

    @Override
    public void applyRequestUrl() {
        setRequestUrl("http://www.backend.example:82/api");
    }

}
