/*
 * Holds the code and name of one airline, read from JSON by Jackson. It is carried between Android
 * components as a Parcelable: writeToParcel writes the code and then the name, and the private
 * Parcel constructor reads them back in that order.
 */
package com.valrenex.geniustravel.model.flights;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * An airline that operates or markets a flight leg: its code and its name. JSON keys this class
 * does not declare are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Firm implements Parcelable
{
    @JsonProperty("Code")
    private String code;

    @JsonProperty("Name")
    private String name;

    /**
     * Jackson builds the object through this constructor and then fills the annotated fields.
     */
    public Firm() {}

    private Firm(Parcel in)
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

    /**
     * Android looks up this static field to rebuild a Firm from a Parcel.
     */
    public static final Creator<Firm> CREATOR = new Creator<Firm>()
    {
        public Firm createFromParcel(Parcel source)
        {
            return new Firm(source);
        }

        public Firm[] newArray(int size)
        {
            return new Firm[size];
        }
    };
}
