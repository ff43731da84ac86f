/*
 * Holds one hotel's details as read from JSON by Jackson and passes them through a Parcel.
 * writeToParcel writes the six fields in a fixed order. The protected Parcel constructor, called
 * by a subclass's own constructor, reads them back in the same order. The image list starts empty,
 * so a reply without the ImageUrls key leaves an empty list, not null.
 */
package com.valrenex.geniustravel.model.hotels;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * The description, rating, place and photos of one hotel. HotelDetails adds the CREATOR; JSON
 * keys this class does not declare are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class AbstractHotelDetails implements Parcelable
{
    @JsonProperty("Name")
    private String name;

    @JsonProperty("Description")
    private String description;

    /**
     * A reply without this key leaves the rating at 0.
     */
    @JsonProperty("StarRating")
    private int starRating;

    @JsonProperty("City")
    private String city;

    @JsonProperty("Country")
    private String country;

    // Full image URLs for the photo slider.
    @JsonProperty("ImageUrls")
    private List<String> imageUrls = new ArrayList<>();

    /**
     * Used by Jackson, which sets the annotated fields after construction.
     */
    public AbstractHotelDetails() {}

    // Reads the fields in the order writeToParcel writes them.
    protected AbstractHotelDetails(Parcel in)
    {
        name = in.readString();
        description = in.readString();
        starRating = in.readInt();
        city = in.readString();
        country = in.readString();
        // Fills the list made by the field initialiser rather than creating a new one.
        in.readStringList(imageUrls);
    }

    public String getName()
    {
        return name;
    }

    public String getDescription()
    {
        return description;
    }

    public int getStarRating()
    {
        return starRating;
    }

    public String getCity()
    {
        return city;
    }

    public String getCountry()
    {
        return country;
    }

    /**
     * Returns the stored list itself, so a caller that changes it changes this object.
     */
    public List<String> getImageUrls()
    {
        return imageUrls;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Adding a field means writing it here and reading it at the same position in the Parcel
     * constructor. Otherwise every later read picks up the wrong value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(name);
        dest.writeString(description);
        dest.writeInt(starRating);
        dest.writeString(city);
        dest.writeString(country);
        dest.writeStringList(imageUrls);
    }
}
