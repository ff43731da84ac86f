/*
 * Holds one place that hotels are searched around. It is either read from JSON by Jackson or built
 * empty and filled through the setters. It crosses components as a Parcelable in the order
 * displayName, cityName, countryName, latitude, longitude. Coordinates are plain doubles, so a
 * place whose coordinates were never set reports 0.0 for both.
 */
package com.valrenex.geniustravel.model.hotels;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A place that hotels are searched around. JSON keys this class does not declare are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class City implements Parcelable
{
    @JsonProperty("DisplayName")
    private String displayName;

    @JsonProperty("CityName")
    private String cityName;

    @JsonProperty("CountryName")
    private String countryName;

    /**
     * A reply without this key, or a City built without setLatitude, keeps 0.0.
     */
    @JsonProperty("Latitude")
    private double latitude;

    @JsonProperty("Longitude")
    private double longitude;

    /**
     * Jackson constructs through this; code that builds a City by hand also starts here and then
     * calls the setters.
     */
    public City() {}

    /**
     * Private, so a City is rebuilt from a Parcel only through CREATOR. The reads follow the order
     * that writeToParcel writes.
     */
    private City(Parcel in)
    {
        displayName = in.readString();
        cityName = in.readString();
        countryName = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
    }

    public String getDisplayName()
    {
        return displayName;
    }

    public void setDisplayName(String displayName)
    {
        this.displayName = displayName;
    }

    /** The city's name; a place picked from Places has only its display name, which is that name. */
    public String getCityName()
    {
        // Example: cityName null and displayName "Paris" gives "Paris". cityName "Paris" and
        // displayName "Paris, France" gives "Paris". The result is null only when both are null.
        return cityName != null ? cityName : displayName;
    }

    public void setCityName(String cityName)
    {
        this.cityName = cityName;
    }

    public String getCountryName()
    {
        return countryName;
    }

    public void setCountryName(String countryName)
    {
        this.countryName = countryName;
    }

    public double getLatitude()
    {
        return latitude;
    }

    public void setLatitude(double latitude)
    {
        this.latitude = latitude;
    }

    public double getLongitude()
    {
        return longitude;
    }

    public void setLongitude(double longitude)
    {
        this.longitude = longitude;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    // Order must match the Parcel constructor.
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(displayName);
        dest.writeString(cityName);
        dest.writeString(countryName);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }

    /**
     * Android looks up this static field to rebuild a City from a Parcel.
     */
    public static final Creator<City> CREATOR = new Creator<City>()
    {
        public City createFromParcel(Parcel source)
        {
            return new City(source);
        }

        public City[] newArray(int size)
        {
            return new City[size];
        }
    };
}
