/*
 * Holds one hotel of a search result, read from JSON by Jackson, and carries it between components
 * as a Parcelable. The private Parcel constructor, reached through CREATOR, reads the nine fields
 * in the order writeToParcel writes them. A JSON reply missing a key leaves that field at its
 * default: 0 for the id, price, rating and coordinates, null for the strings, and an empty image
 * list.
 */
package com.valrenex.geniustravel.model.hotels;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * One hotel of a hotel search, priced per night in CurrencyId. JSON keys this class does not
 * declare are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Hotel implements Parcelable
{
    // Sent back to ask for the hotel's details.
    @JsonProperty("HotelId")
    private int hotelId;

    @JsonProperty("Name")
    private String name;

    @JsonProperty("AveragePricePerNight")
    private double averagePricePerNight;

    // 0 to 5; 0 hides the rating.
    @JsonProperty("StarRating")
    private int starRating;

    // Full image URLs.
    @JsonProperty("ImageUrls")
    private List<String> imageUrls = new ArrayList<>();

    @JsonProperty("Latitude")
    private double latitude;

    @JsonProperty("Longitude")
    private double longitude;

    // ISO 4217 code of the price.
    @JsonProperty("CurrencyId")
    private String currencyId;

    // The booking page opened by "book".
    @JsonProperty("BookingsUrl")
    private String bookingsUrl;

    /**
     * Jackson constructs through this and then sets the annotated fields.
     */
    public Hotel() {}

    // Reads the fields in the order writeToParcel writes them.
    private Hotel(Parcel in)
    {
        hotelId = in.readInt();
        name = in.readString();
        averagePricePerNight = in.readDouble();
        starRating = in.readInt();
        // readStringList adds into an existing list, which the field initialiser guarantees is
        // non-null here.
        in.readStringList(imageUrls);
        latitude = in.readDouble();
        longitude = in.readDouble();
        currencyId = in.readString();
        bookingsUrl = in.readString();
    }

    public int getHotelId()
    {
        return hotelId;
    }

    public String getName()
    {
        return name;
    }

    public double getAveragePricePerNight()
    {
        return averagePricePerNight;
    }

    public int getStarRating()
    {
        return starRating;
    }

    /**
     * Returns the stored list, not a copy.
     */
    public List<String> getImageUrls()
    {
        return imageUrls;
    }

    public double getLatitude()
    {
        return latitude;
    }

    public double getLongitude()
    {
        return longitude;
    }

    public String getCurrencyId()
    {
        return currencyId;
    }

    public String getBookingsUrl()
    {
        return bookingsUrl;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * The order here must match the Parcel constructor read for read. For example, moving the
     * rating write before the price would make the constructor read the rating's bytes as the
     * price.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(hotelId);
        dest.writeString(name);
        dest.writeDouble(averagePricePerNight);
        dest.writeInt(starRating);
        dest.writeStringList(imageUrls);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(currencyId);
        dest.writeString(bookingsUrl);
    }

    /**
     * Android looks up this static field to rebuild a Hotel from a Parcel; newArray only sizes an
     * empty array.
     */
    public static final Creator<Hotel> CREATOR = new Creator<Hotel>()
    {
        public Hotel createFromParcel(Parcel source)
        {
            return new Hotel(source);
        }

        public Hotel[] newArray(int size)
        {
            return new Hotel[size];
        }
    };
}
