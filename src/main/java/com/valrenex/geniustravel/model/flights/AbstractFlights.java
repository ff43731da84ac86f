package com.valrenex.geniustravel.model.flights;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * One destination of a flight search: a station (city or airport) or a country, with its lowest
 * price. Flights adds the type and flag helpers and the CREATOR; JSON keys this class does not
 * declare are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class AbstractFlights implements Parcelable
{
    @JsonProperty("Name")
    private String name;

    // English country name; Flights turns it into a flag drawable name.
    @JsonProperty("Country")
    private String country;

    // "Station" or "Country"; Flights.getTypeId reads it and it must not be null.
    @JsonProperty("Type")
    private String type;

    @JsonProperty("Price")
    private double price;

    // Image paths that start with "/", put after the image host by the result list.
    @JsonProperty("ImageUrls")
    private List<String> imageUrls = new ArrayList<>();

    @JsonProperty("Latitude")
    private double latitude;

    @JsonProperty("Longitude")
    private double longitude;

    @JsonProperty("SkyScannerCode")
    private String skyScannerCode;

    // The booking site's page for this destination, opened in the browser.
    @JsonProperty("Url")
    private String url;

    public AbstractFlights() {}

    // Reads the fields in the order writeToParcel writes them; the image paths go into the list
    // made by the field initialiser.
    protected AbstractFlights(Parcel in)
    {
        name = in.readString();
        country = in.readString();
        type = in.readString();
        price = in.readDouble();
        in.readStringList(imageUrls);
        latitude = in.readDouble();
        longitude = in.readDouble();
        skyScannerCode = in.readString();
        url = in.readString();
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getCountry()
    {
        return country;
    }

    public String getType()
    {
        return type;
    }

    public double getPrice()
    {
        return price;
    }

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

    public String getSkyScannerCode()
    {
        return skyScannerCode;
    }

    public void setSkyScannerCode(String skyScannerCode)
    {
        this.skyScannerCode = skyScannerCode;
    }

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(name);
        dest.writeString(country);
        dest.writeString(type);
        dest.writeDouble(price);
        dest.writeStringList(imageUrls);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(skyScannerCode);
        dest.writeString(url);
    }
}
