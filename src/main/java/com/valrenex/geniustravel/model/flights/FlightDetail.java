/*
 * Models a flight result that Jackson reads from the JSON keys BookingUrl, OutboundFlightPlan,
 * ReturnFlightPlan, TotalPrice and CurrencyId, keeping unknown keys in a map. Each plan is a list
 * of Travel legs, and the two flight-number methods join the legs' numbers into display strings.
 * The object also parcels itself: writeToParcel and the public Parcel constructor both use the
 * order URL, currency, price, outbound list, return list.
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
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"BookingUrl", "OutboundFlightPlan", "ReturnFlightPlan", "TotalPrice", "CurrencyId"})
public class FlightDetail implements Parcelable
{
    @JsonProperty("BookingUrl")
    private String bookingUrl;

    // Both plan lists start as empty ArrayLists because the Parcel constructor fills them in place
    // with readTypedList, and the join methods cast them to ArrayList.
    @JsonProperty("OutboundFlightPlan")
    private List<Travel> outboundFlightPlan = new ArrayList<>();

    @JsonProperty("ReturnFlightPlan")
    private List<Travel> returnFlightPlan = new ArrayList<>();

    // A primitive double, so a missing TotalPrice reads as 0.0.
    @JsonProperty("TotalPrice")
    private double totalPrice;

    @JsonProperty("CurrencyId")
    private String currencyId;

    // Collects JSON keys that have no mapped field. They are written back on serialization but are
    // not parceled.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();


    public FlightDetail() {}

    // The read order must mirror writeToParcel exactly; any change to one of the two methods must
    // be made to the other as well.
    public FlightDetail(Parcel in)
    {
        bookingUrl = in.readString();
        currencyId = in.readString();
        totalPrice = in.readDouble();
        in.readTypedList(outboundFlightPlan, Travel.CREATOR);
        in.readTypedList(returnFlightPlan, Travel.CREATOR);
    }

    @JsonProperty("BookingUrl")
    public String getBookingUrl()
    {
        return bookingUrl;
    }

    @JsonProperty("BookingUrl")
    public void setBookingUrl(String bookingUrl)
    {
        this.bookingUrl = bookingUrl;
    }

    @JsonProperty("OutboundFlightPlan")
    public List<Travel> getOutboundFlightPlan()
    {
        return outboundFlightPlan;
    }

    @JsonProperty("OutboundFlightPlan")
    public void setOutboundFlightPlan(List<Travel> outboundFlightPlan)
    {
        this.outboundFlightPlan = outboundFlightPlan;
    }

    @JsonProperty("ReturnFlightPlan")
    public List<Travel> getReturnFlightPlan()
    {
        return returnFlightPlan;
    }

    @JsonProperty("ReturnFlightPlan")
    public void setReturnFlightPlan(List<Travel> returnFlightPlan)
    {
        this.returnFlightPlan = returnFlightPlan;
    }

    @JsonProperty("TotalPrice")
    public double getTotalPrice()
    {
        return totalPrice;
    }

    @JsonProperty("TotalPrice")
    public void setTotalPrice(double totalPrice)
    {
        this.totalPrice = totalPrice;
    }

    @JsonProperty("CurrencyId")
    public String getCurrencyId()
    {
        return currencyId;
    }

    @JsonProperty("CurrencyId")
    public void setCurrencyId(String currencyId)
    {
        this.currencyId = currencyId;
    }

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

    // Joins the outbound legs' flight numbers with a comma and a space. Example: legs numbered 101
    // and 202 give "101, 202"; a single leg gives "101"; no legs or a null list give an empty
    // string.
    public String getFlightNumbersOutbound()
    {
        String flightNumbers = "";
        if (getOutboundFlightPlan() != null)
        {
            // The cast requires the list to be an ArrayList; a list of another type passed to
            // setOutboundFlightPlan would throw ClassCastException here.
            ArrayList<Travel> outbounds = (ArrayList<Travel>) getOutboundFlightPlan();
            int outboundsSize = outbounds.size();
            for (int j = 0; j < outboundsSize; j++)
            {
                Travel outbound = outbounds.get(j);
                // The separator is added only from the second leg on, so the result never starts
                // or ends with a comma. Locale.US keeps the formatting independent of the device
                // locale.
                flightNumbers += String.format(Locale.US, "%1$s%2$s", j > 0 ? ", " : "", outbound.getFlightNumberAsString());
            }
        }

        return flightNumbers;
    }

    // Works like getFlightNumbersOutbound, applied to the return legs.
    public String getFlightNumbersReturn()
    {
        String flightNumbers = "";
        if (getReturnFlightPlan() != null)
        {
            ArrayList<Travel> returnPlan = (ArrayList<Travel>) getReturnFlightPlan();
            int returnPlanSize = returnPlan.size();
            for (int j = 0; j < returnPlanSize; j++)
            {
                Travel returnTravel = returnPlan.get(j);
                flightNumbers += String.format(Locale.US, "%1$s%2$s", j > 0 ? ", " : "", returnTravel.getFlightNumberAsString());
            }
        }

        return flightNumbers;
    }

    @Override
    public String toString()
    {
        // Uses the booking URL as the text form, or an empty string when the URL is missing.
        return !TextUtils.isEmpty(getBookingUrl()) ? getBookingUrl() : "";
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        parcel.writeString(bookingUrl);
        parcel.writeString(currencyId);
        parcel.writeDouble(totalPrice);
        // Typed lists are written without element class names, so the reader must use
        // Travel.CREATOR.
        parcel.writeTypedList(outboundFlightPlan);
        parcel.writeTypedList(returnFlightPlan);
    }

    public static final Creator<FlightDetail> CREATOR = new Creator<FlightDetail>()
    {
        @Override
        public FlightDetail createFromParcel(Parcel in)
        {
            return new FlightDetail(in);
        }

        @Override
        public FlightDetail[] newArray(int size)
        {
            return new FlightDetail[size];
        }
    };
}
