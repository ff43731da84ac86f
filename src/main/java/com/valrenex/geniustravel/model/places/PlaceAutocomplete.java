package com.valrenex.geniustravel.model.places;

/**
 * One suggestion of the place lookup: the place id to look the place up by, and the text shown
 * for it.
 */
public class PlaceAutocomplete
{
    private final String placeId;
    private final String description;

    public PlaceAutocomplete(String placeId, String description)
    {
        this.placeId = placeId;
        this.description = description;
    }

    public String getPlaceId()
    {
        return placeId;
    }

    // The text a list row shows.
    @Override
    public String toString()
    {
        return description;
    }
}
