package com.valrenex.geniustravel.model.travelTips;

import android.os.Parcel;

/**
 * One entry of a city page's top-5 lists: the title and image file of another travel-tips page
 * and the url that opens it, the same keys as a TravelTipItem.
 */
public class TopListItem extends TravelTipItem
{
    public TopListItem() {}

    private TopListItem(Parcel in)
    {
        super(in);
    }

    public static final Creator<TopListItem> CREATOR = new Creator<TopListItem>()
    {
        public TopListItem createFromParcel(Parcel source)
        {
            return new TopListItem(source);
        }

        public TopListItem[] newArray(int size)
        {
            return new TopListItem[size];
        }
    };
}
