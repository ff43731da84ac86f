/*
 * A Parcelable hotel-details type whose fields and parcel layout come wholly from
 * AbstractHotelDetails. CREATOR rebuilds instances through the private constructor, which passes
 * the parcel straight to the superclass to read.
 */
package com.valrenex.geniustravel.model.hotels;

import android.os.Parcel;
import android.os.Parcelable;

public class HotelDetails extends  AbstractHotelDetails implements Parcelable {
    public static final Creator<HotelDetails> CREATOR = new Creator<HotelDetails>() {
        public HotelDetails createFromParcel(Parcel source) {
            return new HotelDetails(source);
        }
        public HotelDetails[] newArray(int size) {
            return new HotelDetails[size];
        }
    };

    public HotelDetails() {

    }

    private HotelDetails(Parcel in) {
        super(in);
    }
}
