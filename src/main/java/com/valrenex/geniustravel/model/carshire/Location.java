package com.valrenex.geniustravel.model.carshire;

import android.os.Parcel;

/**
 * A car-hire desk where a car is picked up or dropped off. AbstractLocation holds its fields, its
 * JSON keys and its parcelling; this class adds the constructors and the CREATOR.
 */
public class Location extends AbstractLocation
{
    public Location() {}

    private Location(Parcel in)
    {
        super(in);
    }

    public static final Creator<Location> CREATOR = new Creator<Location>()
    {
        public Location createFromParcel(Parcel source)
        {
            return new Location(source);
        }

        public Location[] newArray(int size)
        {
            return new Location[size];
        }
    };
}
