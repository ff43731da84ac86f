package com.valrenex.geniustravel.model.travelTips;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One travel-tips destination in a list: its title, its image file under the tips image host and
 * the url that opens its city page. JSON keys this class does not declare are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TravelTipItem implements Parcelable
{
    @JsonProperty("title")
    private String title;

    @JsonProperty("image")
    private String image;

    // The page key sent as the url parameter of the city page request.
    @JsonProperty("url")
    private String url;

    public TravelTipItem() {}

    protected TravelTipItem(Parcel in)
    {
        title = in.readString();
        image = in.readString();
        url = in.readString();
    }

    public String getTitle()
    {
        return title;
    }

    public String getImage()
    {
        return image;
    }

    public String getUrl()
    {
        return url;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(title);
        dest.writeString(image);
        dest.writeString(url);
    }

    public static final Creator<TravelTipItem> CREATOR = new Creator<TravelTipItem>()
    {
        public TravelTipItem createFromParcel(Parcel source)
        {
            return new TravelTipItem(source);
        }

        public TravelTipItem[] newArray(int size)
        {
            return new TravelTipItem[size];
        }
    };
}
