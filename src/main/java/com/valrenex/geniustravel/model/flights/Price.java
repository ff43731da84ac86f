/*
 * Binds one JSON price record to Java through Jackson annotations and makes it Parcelable. The
 * record holds a session key, an outbound and a return Travel, an integer price and a currency id,
 * and unknown JSON keys are kept in a side map. The Parcel path writes and reads the two Travel
 * legs as nested Parcelables. The two string helpers merge the firms of both legs into one
 * comma-separated list of names, keyed by firm code.
 */
package com.valrenex.geniustravel.model.flights;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * During serialization, NON_NULL omits null fields, such as a missing return leg.
 * JsonPropertyOrder fixes the key order of the written JSON to the listed sequence.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "SessionKey",
        "Outbound",
        "Return",
        "Price",
        "CurrencyId"
})
public class Price implements Parcelable {

    @JsonProperty("SessionKey")
    private String sessionKey;
    @JsonProperty("Outbound")
    private Travel outbound;
    // The underscore is needed because return is a Java keyword. The JSON name is still Return.
    @JsonProperty("Return")
    private Travel _return;
    @JsonProperty("Price")
    private int price;
    @JsonProperty("CurrencyId")
    private String currencyId;
    // JsonIgnore keeps the map itself out of the JSON. The any-getter and any-setter below spread
    // its entries as top-level keys instead.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    public Price() {
    }

    // Reads in the order writeToParcel writes. Each leg is rebuilt through the Travel class
    // loader, so a leg that was null when written comes back null. additionalProperties is not
    // part of the parcel, so a parcelled copy starts with an empty map.
    public Price(Parcel in) {
        sessionKey = in.readString();
        outbound = in.readParcelable(Travel.class.getClassLoader());
        _return = in.readParcelable(Travel.class.getClassLoader());
        price = in.readInt();
        currencyId = in.readString();
    }

    public static final Creator<Price> CREATOR = new Creator<Price>() {
        @Override
        public Price createFromParcel(Parcel in) {
            return new Price(in);
        }

        @Override
        public Price[] newArray(int size) {
            return new Price[size];
        }
    };

    /**
     * 
     * @return
     *     The sessionKey
     */
    @JsonProperty("SessionKey")
    public String getSessionKey() {
        return sessionKey;
    }

    /**
     * 
     * @param sessionKey
     *     The SessionKey
     */
    @JsonProperty("SessionKey")
    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    /**
     * 
     * @return
     *     The outbound
     */
    @JsonProperty("Outbound")
    public Travel getOutbound() {
        return outbound;
    }

    /**
     * 
     * @param outbound
     *     The Outbound
     */
    @JsonProperty("Outbound")
    public void setOutbound(Travel outbound) {
        this.outbound = outbound;
    }

    /**
     * 
     * @return
     *     The _return
     */
    @JsonProperty("Return")
    public Travel getReturn() {
        return _return;
    }

    /**
     * 
     * @param _return
     *     The Return
     */
    @JsonProperty("Return")
    public void setReturn(Travel _return) {
        this._return = _return;
    }

    /**
     * 
     * @return
     *     The price
     */
    @JsonProperty("Price")
    public int getPrice() {
        return price;
    }

    /**
     * 
     * @param price
     *     The Price
     */
    @JsonProperty("Price")
    public void setPrice(int price) {
        this.price = price;
    }

    /**
     * 
     * @return
     *     The currencyId
     */
    @JsonProperty("CurrencyId")
    public String getCurrencyId() {
        return currencyId;
    }

    /**
     * 
     * @param currencyId
     *     The CurrencyId
     */
    @JsonProperty("CurrencyId")
    public void setCurrencyId(String currencyId) {
        this.currencyId = currencyId;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    // Jackson calls this for each JSON key with no matching property. A repeated key replaces the
    // earlier value.
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    // Gathers the operators of both legs into a HashMap keyed by firm code, so a code seen on both
    // legs, or twice on one, keeps only the last name put. For example, outbound (A, Alpha) and
    // return (A, Alpha), (B, Beta) give the two entries A and B. A leg that is null, or whose
    // operator list is null, is skipped.
    public String getOperatorsAsString(){
        Map<String,String> ops = new HashMap<>();
        if (getOutbound()!=null && getOutbound().getOperators()!=null) {
            ArrayList<Firm> operators = (ArrayList<Firm>) this.outbound.getOperators();
            int count = operators.size();
            for (int i = 0; i < count; i++) {
                Firm op = operators.get(i);
                ops.put(op.getCode(),op.getName());
            }
        }
        if (getReturn()!=null && getReturn().getOperators()!=null) {
            ArrayList<Firm> operators = (ArrayList<Firm>) this.getReturn().getOperators();
            int count = operators.size();
            for (int i = 0; i < count; i++) {
                Firm op = operators.get(i);
                ops.put(op.getCode(), op.getName());
            }
        }
        // Joins the map values with ", " before every value except the first. The order is the
        // HashMap iteration order, not the order the firms appeared in. With no firms on either
        // leg, the loop never runs and the result is "".
        String result = "";
        int i = 0;
        Collection<String> opValues = ops.values();
        for (String value:opValues) {
            result = result + String.format(Locale.US, "%1$s%2$s", i != 0?", ":"",value);
            i++;
        }
        return result;
    }

    // Same merge-and-join as getOperatorsAsString, applied to each leg's carriers. It has the same
    // code-based deduplication and the same unordered output.
    public String getCarriersAsString(){
        Map<String,String> carrs = new HashMap<>();
        if (getOutbound()!=null && getOutbound().getCarriers()!=null) {
            ArrayList<Firm> carriers = (ArrayList<Firm>) outbound.getCarriers();
            int count = carriers.size();
            for (int i = 0; i < count; i++) {
                Firm carrier = carriers.get(i);
                carrs.put(carrier.getCode(), carrier.getName());
            }
        }
        if (getReturn()!=null && getReturn().getCarriers()!=null) {
            ArrayList<Firm> carriers = (ArrayList<Firm>) getReturn().getCarriers();
            int count = carriers.size();
            for (int i = 0; i < count; i++) {
                Firm carrier = carriers.get(i);
                carrs.put(carrier.getCode(), carrier.getName());
            }
        }
        String result = "";
        int i = 0;
        Collection<String> carrValues = carrs.values();
        for (String value:carrValues) {
            result = result + String.format(Locale.US, "%1$s%2$s", i != 0?", ":"",value);
            i++;
        }
        return result;
    }

    @Override
    public String toString() {
        // Yields "" rather than null when the session key is null or empty.
        return !TextUtils.isEmpty(getSessionKey())? getSessionKey():"";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only these five fields go into the parcel, in the order the Parcel constructor reads
        // them back.
        dest.writeString(sessionKey);
        dest.writeParcelable(outbound, flags);
        dest.writeParcelable(_return, flags);
        dest.writeInt(price);
        dest.writeString(currencyId);
    }
}
