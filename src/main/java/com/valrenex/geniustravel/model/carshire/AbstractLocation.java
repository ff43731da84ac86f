/*
 * Base for a location record that Jackson maps from the JSON keys Id, Countryname, Cityname,
 * Locationname and LanguageId, and that Android can parcel. The any-setter keeps unrecognised JSON
 * keys in a map, and the any-getter writes them back out. Subclasses must supply their own CREATOR
 * and call the protected Parcel constructor, which reads the five mapped fields in the order
 * writeToParcel writes them.
 */
package com.valrenex.geniustravel.model.carshire;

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

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"Id", "Countryname", "Cityname", "Locationname", "LanguageId"})
public abstract class AbstractLocation implements Parcelable
{
    // A primitive int, so a missing Id stays 0 rather than null, and NON_NULL never leaves it out
    // of the output.
    @JsonProperty("Id")
    private int id;

    @JsonProperty("Countryname")
    private String countryName;

    @JsonProperty("Cityname")
    private String cityName;

    @JsonProperty("Locationname")
    private String locationName;

    @JsonProperty("LanguageId")
    private String languageId;

    // JsonIgnore keeps this map from appearing as a key of its own. Instead,
    // getAdditionalProperties merges its entries into the object, and the map does not pass
    // through the parcel.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<>();

    public AbstractLocation() {}

    // After unparceling, additionalProperties is an empty map, because the parcel stores only the
    // five mapped fields.
    protected AbstractLocation(Parcel in)
    {
        id = in.readInt();
        countryName = in.readString();
        cityName = in.readString();
        locationName = in.readString();
        languageId = in.readString();
    }

    @JsonProperty("Id")
    public int getId()
    {
        return id;
    }

    @JsonProperty("Id")
    public void setId(int id)
    {
        this.id = id;
    }

    @JsonProperty("Countryname")
    public String getCountryName()
    {
        return countryName;
    }

    @JsonProperty("Countryname")
    public void setCountryName(String countryName)
    {
        this.countryName = countryName;
    }

    @JsonProperty("Cityname")
    public String getCityName()
    {
        return cityName;
    }

    @JsonProperty("Cityname")
    public void setCityName(String cityName)
    {
        this.cityName = cityName;
    }

    @JsonProperty("Locationname")
    public String getLocationName()
    {
        return locationName;
    }

    @JsonProperty("Locationname")
    public void setLocationName(String locationName)
    {
        this.locationName = locationName;
    }

    @JsonProperty("LanguageId")
    public String getLanguageId()
    {
        return languageId;
    }

    @JsonProperty("LanguageId")
    public void setLanguageId(String languageId)
    {
        this.languageId = languageId;
    }


    // Returns the live map, so changes that callers make show up in later serialization.
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties()
    {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value)
    {
        this.additionalProperties.put(name, value);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(id);
        dest.writeString(countryName);
        dest.writeString(cityName);
        dest.writeString(locationName);
        dest.writeString(languageId);
    }
}
