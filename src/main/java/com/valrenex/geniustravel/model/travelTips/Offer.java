/*
 * Holds one offer (type, title, price, image and url), filled from JSON by Jackson and passed
 * between Android components as a Parcelable. Jackson sets the five named fields through the
 * annotated setters. Any other JSON key goes into additionalProperties through the any-setter, and
 * the any-getter writes those keys back out on serialisation. writeToParcel and the Parcel
 * constructor must use the same sequence: five fields, then the count of extra properties, then
 * that many key/value pairs.
 */
package com.valrenex.geniustravel.model.travelTips;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.HashMap;
import java.util.Map;

/**
 * With NON_NULL, null string fields are left out when serialising, but the primitive Price is
 * always written, as 0.0 if it was never set.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "Type",
        "Title",
        "Price",
        "Image",
        "URL"
})
public class Offer implements Parcelable {

    @JsonProperty("type")
    private String Type;
    @JsonProperty("title")
    private String Title;
    @JsonProperty("price")
    private double Price;
    @JsonProperty("image")
    private String Image;
    @JsonProperty("url")
    private String URL;
    // Holds JSON keys that match no named property, in the order Jackson meets them; it starts
    // empty, so the parcel count is 0 for a plain offer.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * No args constructor for use in serialization
     * 
     */
    public Offer() {
    }

    /**
     * 
     * @return
     *     The Type
     */
    @JsonProperty("type")
    public String getType() {
        return Type;
    }

    /**
     * 
     * @param Type
     *     The Type
     */
    @JsonProperty("type")
    public void setType(String Type) {
        this.Type = Type;
    }

    /**
     * 
     * @return
     *     The Title
     */
    @JsonProperty("title")
    public String getTitle() {
        return Title;
    }

    /**
     * 
     * @param Title
     *     The Title
     */
    @JsonProperty("title")
    public void setTitle(String Title) {
        this.Title = Title;
    }

    /**
     * 
     * @return
     *     The Price
     */
    @JsonProperty("price")
    public double getPrice() {
        return Price;
    }

    /**
     * 
     * @param Price
     *     The Price
     */
    @JsonProperty("price")
    public void setPrice(double Price) {
        this.Price = Price;
    }

    /**
     * 
     * @return
     *     The Image
     */
    @JsonProperty("image")
    public String getImage() {
        return Image;
    }

    /**
     * 
     * @param Image
     *     The Image
     */
    @JsonProperty("image")
    public void setImage(String Image) {
        this.Image = Image;
    }

    /**
     * 
     * @return
     *     The URL
     */
    @JsonProperty("url")
    public String getURL() {
        return URL;
    }

    /**
     * 
     * @param URL
     *     The URL
     */
    @JsonProperty("url")
    public void setURL(String URL) {
        this.URL = URL;
    }

    // Returns the live map, not a copy, so changes by a caller show up in later serialisation and
    // parcelling.
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    // A repeated key overwrites the earlier value, because HashMap.put replaces it.
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }



    public static final Creator<Offer> CREATOR = new Creator<Offer>() {
        @Override
        public Offer createFromParcel(Parcel source) {
            return new Offer(source);
        }

        @Override
        public Offer[] newArray(int size) {
            return new Offer[size];
        }
    };

    // Reads the five fields in exactly the order writeToParcel writes them; reordering either side
    // makes every later read land on the wrong bytes.
    protected Offer(Parcel in) {
        Type = in.readString();
        Title = in.readString();
        Price = in.readDouble();
        Image = in.readString();
        URL = in.readString();

        // The count written before the pairs tells the loop how many key/value pairs to read; it
        // also sizes the map's initial capacity.
        int additionalPropertiesSize = in.readInt();
        additionalProperties = new HashMap<String, Object>(additionalPropertiesSize);

        for (int i=0; i < additionalPropertiesSize; i++) {
            String key = in.readString();
            Object p = in.readValue(Object.class.getClassLoader());

            additionalProperties.put(key,p);
        }



    }




    // Returns 0 because the parcel carries no file descriptors.
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(Type);
        dest.writeString(Title);
        dest.writeDouble(Price);
        dest.writeString(Image);
        dest.writeString(URL);

        // Writing the size first lets the constructor know when to stop; with two extra keys the
        // parcel gets 2, key1, value1, key2, value2.
        dest.writeInt(additionalProperties.size());

        for (Map.Entry<String, Object> item : additionalProperties.entrySet()){
            dest.writeString(item.getKey());
            // writeValue records a type tag with each value, so each extra value must be a type
            // Parcel can write, or writing throws.
            dest.writeValue(item.getValue());
        }


    }
}
