/*
 * A list of FlightDetail objects that parcels itself as a count followed by each element's fields.
 * It also reports whether its first result is a multipart booking.
 */
package com.valrenex.geniustravel.model.flights;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class FlightDetailList extends ArrayList<FlightDetail> implements Parcelable
{
    /**
     * Only the first element is checked: the result is true when that element has both plan lists
     * and one of them is empty. Example: 2 outbound legs and 0 return legs give true; 2 and 1 give
     * false; an empty list or a null first element gives false.
     */
    public boolean isMultipartBooking()
    {
        boolean multipart = false;
        if (!isEmpty() && get(0) != null)
        {
            FlightDetail flightDetail = get(0);
            if (flightDetail.getOutboundFlightPlan() != null && flightDetail.getReturnFlightPlan() != null)
            {
                multipart = flightDetail.getOutboundFlightPlan().size() == 0 || flightDetail.getReturnFlightPlan().size() == 0;
            }
        }

        return multipart;
    }

    public FlightDetailList() {}

    /**
     * For each element it reads the URL, outbound list, return list, price and currency. This is
     * the order writeToParcel below uses, and it differs from FlightDetail's own parcel order, so
     * the two formats are not interchangeable.
     */
    public FlightDetailList(Parcel in)
    {
        clear();
        int size = in.readInt();
        for (int i = 0; i < size; i++)
        {
            FlightDetail r = new FlightDetail();
            r.setBookingUrl(in.readString());
            in.readTypedList(r.getOutboundFlightPlan(), Travel.CREATOR);
            in.readTypedList(r.getReturnFlightPlan(), Travel.CREATOR);
            r.setTotalPrice(in.readDouble());
            r.setCurrencyId(in.readString());
            add(r);
        }
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flag)
    {
        int size = size();
        dest.writeInt(size());
        for (int i = 0; i < size; i++)
        {
            FlightDetail r = get(i);
            dest.writeString(r.getBookingUrl());
            dest.writeTypedList(r.getOutboundFlightPlan());
            dest.writeTypedList(r.getReturnFlightPlan());
            dest.writeDouble(r.getTotalPrice());
            dest.writeString(r.getCurrencyId());
        }
    }

    public static final Creator<FlightDetailList> CREATOR = new Creator<FlightDetailList>()
    {
        public FlightDetailList createFromParcel(Parcel in)
        {
            return new FlightDetailList(in);
        }

        public FlightDetailList[] newArray(int size)
        {
            return new FlightDetailList[size];
        }
    };
}
