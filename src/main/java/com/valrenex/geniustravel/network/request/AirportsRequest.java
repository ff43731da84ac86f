/*
 * Builds a GET request for an airport list from a language plus either a trimmed text query or a
 * location. The base class calls applyRequestUrl and then applyRequestPath to build the URL, and
 * loadDataFromNetwork fetches that URL into an AirportList through the RestTemplate.
 */
package com.valrenex.geniustravel.network.request;

import android.location.Location;

import com.valrenex.geniustravel.model.flights.AirportList;

import java.util.Locale;

public class AirportsRequest extends BaseSpiceRequest<AirportList> {
	private final String mLanguage;
	private final String mQuery;
	private final Location mLocation;

	public AirportsRequest() {
		this("en", "", null);
	}

	public AirportsRequest(String language, String query) {
		this(language, query, null);
	}

	public AirportsRequest(String language, Location location) {
		this(language, "", location);
	}

	public AirportsRequest(String language, String query, Location location) {
		super(AirportList.class);
		mLanguage = language;
		// A null query becomes an empty string, so the path ends in a trailing slash, as in
		// airports/en/.
		mQuery = query != null ? query.trim() : "";
		mLocation = location;
	}

	@Override
	public AirportList loadDataFromNetwork() throws Exception {
		return getRestTemplate().getForObject(getExecuteGetUrl(), AirportList.class);
	}

	@Override
	public void applyRequestUrl() {
		setRequestUrl("http://www.backend.example:81/api");
	}

	@Override
	public void applyRequestPath() {
		// A location takes precedence over the query, and its coordinates are formatted with
		// Locale.US to six decimals, so 52.1 becomes 52.100000 with a dot whatever the device
		// locale.
		if (mLocation != null)
			setRequestPath("airports/" + mLanguage + String.format(Locale.US, "?latitude=%1$.6f&longitude=%2$.6f", mLocation.getLatitude(), mLocation.getLongitude()));
		else
			setRequestPath("airports/" + mLanguage + "/" + mQuery);
	}
}
