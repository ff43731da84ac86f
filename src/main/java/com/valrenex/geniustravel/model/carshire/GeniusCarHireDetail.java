/*
 * Extends the car-hire search parameters with a single RentalCar result and parcels both, writing
 * the parent's fields first and the car after them.
 */
package com.valrenex.geniustravel.model.carshire;

import android.os.Parcel;
import android.os.Parcelable;

public class GeniusCarHireDetail extends GeniusCarHire
{
    private RentalCar result;

    public GeniusCarHireDetail(String pickUpDate, String dropOffDate, String pickUpLocation, String dropOffLocation, RentalCar result)
    {
        super(pickUpDate, dropOffDate, pickUpLocation, dropOffLocation);
        this.result = result;
    }

    public RentalCar getResult()
    {
        return result;
    }

    public void setResult(RentalCar result)
    {
        this.result = result;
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
        // writeParcelable records the car's class name before its fields, so a null result is
        // allowed and reads back as null.
        dest.writeParcelable(result, flags);
    }

    private GeniusCarHireDetail(Parcel in)
    {
        super(in);
        // The RentalCar class loader lets readParcelable find the class named in the parcel. This
        // read must come after super(in) to match the write order.
        result = in.readParcelable(RentalCar.class.getClassLoader());
    }

    public static final Parcelable.Creator<GeniusCarHireDetail> CREATOR = new Parcelable.Creator<GeniusCarHireDetail>()
    {
        public GeniusCarHireDetail createFromParcel(Parcel source)
        {
            return new GeniusCarHireDetail(source);
        }

        public GeniusCarHireDetail[] newArray(int size)
        {
            return new GeniusCarHireDetail[size];
        }
    };
}
