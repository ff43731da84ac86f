package com.valrenex.geniustravel.model.travelTips;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The travel-tips page of one destination: its title, HTML text, header image file and up to three
 * offers. The field names are the JSON keys, so Jackson (the Spring request) and Gson (the
 * Retrofit service) read the same JSON; keys this class does not declare are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CityPageItem implements Parcelable
{
    @JsonProperty("title")
    private String title;

    @JsonProperty("html")
    private String html;

    // File name under the travel-tips image host.
    @JsonProperty("image")
    private String image;

    // Each offer is null when the page has none of that kind.
    @JsonProperty("offerHotel")
    private Offer offerHotel;

    @JsonProperty("offerApartment")
    private Offer offerApartment;

    @JsonProperty("offerEvent")
    private Offer offerEvent;

    public CityPageItem() {}

    // Reads the fields in the order writeToParcel writes them.
    private CityPageItem(Parcel in)
    {
        title = in.readString();
        html = in.readString();
        image = in.readString();
        offerHotel = in.readParcelable(Offer.class.getClassLoader());
        offerApartment = in.readParcelable(Offer.class.getClassLoader());
        offerEvent = in.readParcelable(Offer.class.getClassLoader());
    }

    public String getTitle()
    {
        return title;
    }

    public String getHtml()
    {
        return html;
    }

    public String getImage()
    {
        return image;
    }

    public Offer getOfferHotel()
    {
        return offerHotel;
    }

    public Offer getOfferApartment()
    {
        return offerApartment;
    }

    public Offer getOfferEvent()
    {
        return offerEvent;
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
        dest.writeString(html);
        dest.writeString(image);
        dest.writeParcelable(offerHotel, flags);
        dest.writeParcelable(offerApartment, flags);
        dest.writeParcelable(offerEvent, flags);
    }

    public static final Creator<CityPageItem> CREATOR = new Creator<CityPageItem>()
    {
        public CityPageItem createFromParcel(Parcel source)
        {
            return new CityPageItem(source);
        }

        public CityPageItem[] newArray(int size)
        {
            return new CityPageItem[size];
        }
    };
}
