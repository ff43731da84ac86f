package com.valrenex.geniustravel.model.flights;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The airport, city or country fields that an airport search returns. Airport adds the type
 * helpers and the CREATOR; JSON keys this class does not declare are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class AbstractAirport implements Parcelable
{
    @JsonProperty("Destination")
    private String destination;

    // "Airport", "City" or "Country"; Airport.getTypeId reads it.
    @JsonProperty("Type1")
    private String type1;

    @JsonProperty("SkyScannerCode")
    private String skyScannerCode;

    @JsonProperty("Area")
    private String area;

    public AbstractAirport() {}

    // Reads the fields in the order writeToParcel writes them.
    protected AbstractAirport(Parcel in)
    {
        destination = in.readString();
        type1 = in.readString();
        skyScannerCode = in.readString();
        area = in.readString();
    }

    public String getDestination()
    {
        return destination;
    }

    public String getType1()
    {
        return type1;
    }

    public String getSkyScannerCode()
    {
        return skyScannerCode;
    }

    public String getArea()
    {
        return area;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(destination);
        dest.writeString(type1);
        dest.writeString(skyScannerCode);
        dest.writeString(area);
    }
}
