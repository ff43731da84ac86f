package com.valrenex.geniustravel.model.carshire;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The dates (yyyy-MM-dd) and the pick-up and drop-off location names of one car-hire search.
 * GeniusCarHireResults and GeniusCarHireDetail add the cars found and their CREATORs.
 */
public abstract class GeniusCarHire implements Parcelable
{
    private String pickUpDate;
    private String dropOffDate;
    private String pickUpLocation;
    private String dropOffLocation;

    public GeniusCarHire(String pickUpDate, String dropOffDate, String pickUpLocation, String dropOffLocation)
    {
        this.pickUpDate = pickUpDate;
        this.dropOffDate = dropOffDate;
        this.pickUpLocation = pickUpLocation;
        this.dropOffLocation = dropOffLocation;
    }

    // For subclass Parcel constructors: reads the four strings in the order writeToParcel writes
    // them; a subclass reads its own fields after super(in).
    protected GeniusCarHire(Parcel in)
    {
        pickUpDate = in.readString();
        dropOffDate = in.readString();
        pickUpLocation = in.readString();
        dropOffLocation = in.readString();
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    // A subclass that adds fields calls this first and writes its own fields after it.
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(pickUpDate);
        dest.writeString(dropOffDate);
        dest.writeString(pickUpLocation);
        dest.writeString(dropOffLocation);
    }
}
