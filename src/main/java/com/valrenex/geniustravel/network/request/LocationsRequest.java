package com.valrenex.geniustravel.network.request;

import android.location.Location;
import android.net.Uri;

import com.valrenex.geniustravel.model.carshire.LocationList;

import java.net.URI;
import java.util.Locale;

/**
 * Looks up locations either by name text or by coordinates, depending on whether a Location was
 * given.
 */
public class LocationsRequest extends BaseSpiceRequest<LocationList> {

    private final String numberOfResults;
    private final String languageId;
    private final String search;
    private final Location location;

    /**
     * Instantiates a new locations request (for autocomplete name search).
     * @param numberOfResults the number of results
     * @param languageId the language id
     * @param search the search
     */
    public LocationsRequest(String numberOfResults, String languageId, String search) {
        this(numberOfResults, languageId, search, null);
    }

    /**
     * Instantiates a new locations request (for location search).
     * @param numberOfResults the number of results
     * @param languageId the language id
     * @param location the location object
     */
    public LocationsRequest(final String numberOfResults, final String languageId, final Location location) {
        this(numberOfResults, languageId, "", location);
    }

    public LocationsRequest(final String numberOfResults, final String languageId, final String search, final Location location) {
        super(LocationList.class);
        this.numberOfResults = numberOfResults;
        this.languageId = languageId;
        // A null search becomes empty and surrounding spaces are dropped, so the path never holds
        // "null" or padded text.
        this.search = search != null ? search.trim() : "";
        this.location = location;
    }

    @Override
    public LocationList loadDataFromNetwork() throws Exception {
        return getRestTemplate().getForObject(URI.create(getExecuteGetUrl()), LocationList.class);
    }

    @Override
    public void applyRequestPath() {
        if ( location != null) {
            // The coordinate form leaves out numberOfResults. Locale.US with six decimals writes
            // 48.1371 as "48.137100", with a dot on any device.
            setRequestPath("locations/" + this.languageId + String.format(Locale.US, "?latitude=%1$.6f&longitude=%2$.6f", location.getLatitude(), location.getLongitude()));
        } else {
            // The search text goes in encoded as the last segment. An empty search leaves a
            // trailing slash, e.g. "locations/10/de/".
            setRequestPath("locations/" + this.numberOfResults + "/" + this.languageId + "/" + Uri.encode(this.search));
        }
    }

    @Override
    public void applyRequestUrl() {
        setRequestUrl("http://www.tripfinder.example:83/api");
    }
}
