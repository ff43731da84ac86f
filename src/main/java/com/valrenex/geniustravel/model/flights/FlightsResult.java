package com.valrenex.geniustravel.model.flights;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * The answer to a flight search: the cheapest flight per destination country, and per station
 * (city or airport). A search for one destination reads the countries, a search for anywhere
 * reads the stations. JSON keys this class does not declare are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FlightsResult
{
    @JsonProperty("Countries")
    private List<Flights> countries = new ArrayList<>();

    @JsonProperty("Stations")
    private List<Flights> stations = new ArrayList<>();

    public FlightsResult() {}

    public List<Flights> getCountries()
    {
        return countries;
    }

    public List<Flights> getStations()
    {
        return stations;
    }

}
