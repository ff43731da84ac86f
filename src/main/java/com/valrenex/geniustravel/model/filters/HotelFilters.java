/*
 * Holds a list of integers named starFilter and passes it through a Parcel with writeList and
 * readList.
 */
package com.valrenex.geniustravel.model.filters;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class HotelFilters implements Parcelable
{
    /**
     * Null after the public constructor until setStarFilter is called; the Parcel constructor
     * always sets a new ArrayList.
     */
    private List<Integer> starFilter;

    public HotelFilters() {}

    public List<Integer> getStarFilter()
    {

        return starFilter;
    }

    public void setStarFilter(List<Integer> starFilter)
    {
        this.starFilter = starFilter;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeList(this.starFilter);
    }

    protected HotelFilters(Parcel in)
    {
        this.starFilter = new ArrayList<>();
        // readList restores each element as written. Integer values need no custom class, so the
        // loader passed here matters only for Parcelable elements.
        in.readList(this.starFilter, List.class.getClassLoader());
    }

    public static final Parcelable.Creator<HotelFilters> CREATOR = new Parcelable.Creator<HotelFilters>()
    {
        public HotelFilters createFromParcel(Parcel source)
        {
            return new HotelFilters(source);
        }

        public HotelFilters[] newArray(int size)
        {
            return new HotelFilters[size];
        }
    };
}
