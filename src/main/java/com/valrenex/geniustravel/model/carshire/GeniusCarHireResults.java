/*
 * Extends the car-hire search parameters with a list of RentalCar results and parcels both,
 * writing the parent's fields first and then the list as a typed list.
 */
package com.valrenex.geniustravel.model.carshire;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class GeniusCarHireResults extends GeniusCarHire
{
    /**
     * Initialised here because the Parcel constructor fills this existing list through
     * readTypedList rather than assigning a new one.
     */
    private List<RentalCar> results = new ArrayList<>();

    private GeniusCarHireResults(Parcel in)
    {
        super(in);
        in.readTypedList(results, RentalCar.CREATOR);
    }

    public GeniusCarHireResults(String pickUpDate, String dropOffDate, String pickUpLocation, String dropOffLocation,
                                List<RentalCar> results)
    {
        super(pickUpDate, dropOffDate, pickUpLocation, dropOffLocation);
        // Replaces the default list with the caller's list object itself.
        this.results = results;
    }

    public List<RentalCar> getResults()
    {
        return results;
    }

    public void setResults(List<RentalCar> results)
    {
        this.results = results;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        // writeTypedList writes the count and each RentalCar without class names, so the reader
        // rebuilds them with RentalCar.CREATOR.
        dest.writeTypedList(results);
    }

    public static final Parcelable.Creator<GeniusCarHireResults> CREATOR = new Parcelable.Creator<GeniusCarHireResults>()
    {
        public GeniusCarHireResults createFromParcel(Parcel source)
        {
            return new GeniusCarHireResults(source);
        }

        public GeniusCarHireResults[] newArray(int size)
        {
            return new GeniusCarHireResults[size];
        }
    };
}
