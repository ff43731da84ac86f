package com.valrenex.geniustravel.model.flights;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * An airport on a flight leg: its code (shown beside the times) and its name. JSON keys this
 * class does not declare are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Place implements Parcelable
{
    @JsonProperty("Code")
    private String code;

    @JsonProperty("Name")
    private String name;

    public Place() {}

    private Place(Parcel in)
    {
        code = in.readString();
        name = in.readString();
    }

    public String getCode()
    {
        return code;
    }

    public String getName()
    {
        return name;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(code);
        dest.writeString(name);
    }

    public static final Creator<Place> CREATOR = new Creator<Place>()
    {
        public Place createFromParcel(Parcel source)
        {
            return new Place(source);
        }

        public Place[] newArray(int size)
        {
            return new Place[size];
        }
    };
}
