package com.valrenex.geniustravel.model.travelTips;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One entry of a city page's top-5 lists: the title and image file of another travel-tips page
 * and the url that opens it. JSON keys this class does not declare are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TopListItem implements Parcelable
{
    @JsonProperty("title")
    private String title;

    @JsonProperty("image")
    private String image;

    // The page key sent as the url parameter of the city page request.
    @JsonProperty("url")
    private String url;

    public TopListItem() {}

    private TopListItem(Parcel in)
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
