/*
 * An airport entry that classifies itself as airport, city or country from its destination and
 * type1 values. It turns that class into a localised label through the application context. It
 * adds no fields of its own, so parceling is left to the parent through super(in).
 */
package com.valrenex.geniustravel.model.flights;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.valrenex.geniustravel.R;
import com.valrenex.geniustravel.app.GTApplication;

public class Airport extends AbstractAirport implements Parcelable
{
    public static final int AIRPORT_TYPE_AIRPORT = 0;
    public static final int AIRPORT_TYPE_CITY = 1;
    public static final int AIRPORT_TYPE_COUNTRY = 2;

    /**
     * An empty or null destination always gives country; otherwise type1 decides, ignoring case.
     * Example: destination London with type1 city gives 1, and with type1 Station gives 2.
     */
    public int getTypeId()
    {
        String destination = getDestination();
        int type = AIRPORT_TYPE_COUNTRY;
        if (!TextUtils.isEmpty(destination))
        {
            String type1 = getType1();
            if (type1.equalsIgnoreCase("Airport"))
            {
                type = AIRPORT_TYPE_AIRPORT;
            }
            else if (type1.equalsIgnoreCase("City"))
            {
                type = AIRPORT_TYPE_CITY;
            }
        }
        return type;
    }

    /**
     * Unknown ids fall through to the country label, the same as id 2.
     */
    public String getTypeDisplay()
    {
        String typeDisplay;
        switch (getTypeId())
        {
            case AIRPORT_TYPE_AIRPORT:
                typeDisplay = GTApplication.getAppContext().getString(R.string.airport);
                break;
            case AIRPORT_TYPE_CITY:
                typeDisplay = GTApplication.getAppContext().getString(R.string.city);
                break;
            case AIRPORT_TYPE_COUNTRY:
            default:
                typeDisplay = GTApplication.getAppContext().getString(R.string.country);
                break;
        }

        return typeDisplay;
    }

    @Override
    public String toString()
    {
        // Returns an empty string instead of null when the destination is missing.
        return !TextUtils.isEmpty(getDestination()) ? getDestination() : "";
    }

    public Airport() {}

    private Airport(Parcel in)
    {
        super(in);
    }

    public static final Creator<Airport> CREATOR = new Creator<Airport>()
    {
        public Airport createFromParcel(Parcel source)
        {
            return new Airport(source);
        }

        public Airport[] newArray(int size)
        {
            return new Airport[size];
        }
    };
}
