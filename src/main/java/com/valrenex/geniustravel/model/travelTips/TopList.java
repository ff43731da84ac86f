/*
 * Models a page of two titled item lists plus a language code, read from JSON by Jackson and
 * passed between Android components as a Parcelable. Unknown JSON keys are kept in
 * additionalProperties and emitted again on serialisation. The parcel layout is fixed: list one,
 * title one, list two, title two, language, then an extra-property count and that many key/value
 * pairs. The constructor and writeToParcel must keep that order in step. getNumberOfItems counts
 * the entries across both lists.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Top list model holding two titled lists of items and their language.
 **/

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "topList1",
        "topList1Title",
        "topList2",
        "topList2Title",
        "language"


})
public class TopList implements Parcelable{

    // Starts as an empty list, so a JSON body without topList1 still gives a size of 0 rather than
    // null.
    @JsonProperty("topList1")
    private List<TopListItem> topList1 = new ArrayList<TopListItem>();
    @JsonProperty("topList2")
    private List<TopListItem> topList2 = new ArrayList<TopListItem>();
    // Holds JSON keys that match no named property; it is filled by the any-setter and read back
    // by the any-getter.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();
    @JsonProperty("topList1Title")
    private String topList1Title;
    @JsonProperty("topList2Title")
    private String topList2Title;
    @JsonProperty("language")
    private String language;


    /**
     * No args constructor for use in serialization
     * 
     */
    public TopList() {
    }

    /**
     * 
     * @return
     *     The topList1
     */
    @JsonProperty("topList1")
    public List<TopListItem> getTopList1() {
        return topList1;
    }

    /**
     * 
     * @param topList1
     *     The topList1
     */
    @JsonProperty("topList1")
    public void setTopList1(List<TopListItem> topList1) {
        this.topList1 = topList1;
    }

    /**
     * 
     * @return
     *     The topList1Title
     */
    @JsonProperty("topList1Title")
    public String getTopList1Title() {
        return topList1Title;
    }

    /**
     * 
     * @param topList1Title
     *     The topList1Title
     */
    @JsonProperty("topList1Title")
    public void setTopList1Title(String topList1Title) {
        this.topList1Title = topList1Title;
    }

    /**
     * 
     * @return
     *     The topList2
     */
    @JsonProperty("topList2")
    public List<TopListItem> getTopList2() {
        return topList2;
    }

    /**
     * 
     * @param topList2
     *     The topList2
     */
    @JsonProperty("topList2")
    public void setTopList2(List<TopListItem> topList2) {
        this.topList2 = topList2;
    }

    /**
     * 
     * @return
     *     The topList2Title
     */
    @JsonProperty("topList2Title")
    public String getTopList2Title() {
        return topList2Title;
    }

    /**
     * 
     * @param topList2Title
     *     The topList2Title
     */
    @JsonProperty("topList2Title")
    public void setTopList2Title(String topList2Title) {
        this.topList2Title = topList2Title;
    }

    /**
     * @return
     *     The language
     */
    @JsonProperty("language")
    public String getLanguage() {
        return language;
    }

    /**
     * @param language
     *     The language
     */
    @JsonProperty("language")
    public void setLanguage(String language) {
        this.language = language;
    }

    // Returns the live map, so a caller's changes reach later serialisation and parcelling.
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }


    // CREATOR builds each TopList from a parcel through the protected constructor.
    public static final Creator<TopList> CREATOR = new Creator<TopList>() {
        @Override
        public TopList createFromParcel(Parcel source) {
            return new TopList(source);
        }

        @Override
        public TopList[] newArray(int size) {
            return new TopList[size];
        }
    };

    // Reads the fields in the exact order writeToParcel writes them; changing the order on one
    // side only corrupts every value after the change.
    protected TopList(Parcel in) {
        // createTypedArrayList rebuilds each entry with TopListItem.CREATOR, so TopListItem has to
        // provide a matching Parcelable implementation.
        topList1 = in.createTypedArrayList(TopListItem.CREATOR);
        topList1Title = in.readString();
        topList2 = in.createTypedArrayList(TopListItem.CREATOR);
        topList2Title = in.readString();
        language = in.readString();


        // The stored count sets how many key/value pairs follow and also sizes the map.
        int additionalPropertiesSize = in.readInt();
        additionalProperties = new HashMap<String, Object>(additionalPropertiesSize);

        for (int i=0; i < additionalPropertiesSize; i++) {
            String key = in.readString();
            Object p = in.readValue(Object.class.getClassLoader());

            additionalProperties.put(key,p);
        }



    }




    // Returns 0 because the parcel holds no file descriptors.
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // writeTypedList writes the element count and then each item; the constructor reads it
        // back with createTypedArrayList.
        dest.writeTypedList(topList1);
        dest.writeString(topList1Title);
        dest.writeTypedList(topList2);
        dest.writeString(topList2Title);
        dest.writeString(language);



        // The count comes before the pairs so the reader knows where the map ends; for one extra
        // key the parcel holds 1, key, value.
        dest.writeInt(additionalProperties.size());

        for (Map.Entry<String, Object> item : additionalProperties.entrySet()){
            dest.writeString(item.getKey());
            // writeValue tags each value with its type, so extra values must be types Parcel
            // supports, or writing throws.
            dest.writeValue(item.getValue());
        }
    }

    // Sums the sizes of the two lists; for example 3 items plus 4 items gives 7. It throws
    // NullPointerException if a setter stored null for either list.
    public int getNumberOfItems()
    {
        return topList1.size() + topList2.size();
    }

}
