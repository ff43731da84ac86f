package com.valrenex.geniustravel.model.carshire;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One car offered for a car-hire search, priced per day. JSON keys this class does not declare
 * are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RentalCar implements Parcelable
{
    @JsonProperty("Name")
    private String name;

    // Full URL; an empty one shows the plain car icon.
    @JsonProperty("LargeImageUrl")
    private String largeImageUrl;

    // Full URL of the supplier's logo.
    @JsonProperty("SupplierLogoUrl")
    private String supplierLogoUrl;

    @JsonProperty("PricePerDay")
    private double pricePerDay;

    @JsonProperty("Seats")
    private int seats;

    // Text: a number is shown as a count, anything else as it is.
    @JsonProperty("Doors")
    private String doors;

    public RentalCar() {}

    // Reads the fields in the order writeToParcel writes them.
    private RentalCar(Parcel in)
    {
        name = in.readString();
        largeImageUrl = in.readString();
        supplierLogoUrl = in.readString();
        pricePerDay = in.readDouble();
        seats = in.readInt();
        doors = in.readString();
    }

    public String getName()
    {
        return name;
    }

    public String getLargeImageUrl()
    {
        return largeImageUrl;
    }

    public String getSupplierLogoUrl()
    {
        return supplierLogoUrl;
    }

    public double getPricePerDay()
    {
        return pricePerDay;
    }

    public int getSeats()
    {
        return seats;
    }

    public String getDoors()
    {
        return doors;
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
        dest.writeString(largeImageUrl);
        dest.writeString(supplierLogoUrl);
        dest.writeDouble(pricePerDay);
        dest.writeInt(seats);
        dest.writeString(doors);
    }

    public static final Creator<RentalCar> CREATOR = new Creator<RentalCar>()
    {
        public RentalCar createFromParcel(Parcel source)
        {
            return new RentalCar(source);
        }

        public RentalCar[] newArray(int size)
        {
            return new RentalCar[size];
        }
    };
}
