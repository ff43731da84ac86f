/*
 * Binds one JSON travel-leg record to Java through Jackson annotations and makes it Parcelable.
 * The record holds an id, departure and arrival Place with their date-time strings, lists of stop
 * places, operators and carriers, a travel time and a flight number of any JSON type. Unknown JSON
 * keys collect in additionalProperties. The three list fields start as empty ArrayLists, so a
 * record without those keys yields empty lists rather than null. The Parcel constructor depends on
 * that: it fills the existing lists in place. The string helpers join firm names in list order and
 * build a carrier-plus-number label.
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

/**
 * An Object that contain Travel object
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "Id",
        "DeparturePlace",
        "DepartureDateTime",
        "ArrivalPlace",
        "ArrivalDateTime",
        "Stops",
        "Operators",
        "Carriers",
        "TravelTime",
        "FlightNumber"
})
public class Travel implements Parcelable {

    /**
     * representing Id
     */
    @JsonProperty("Id")
    private String id;
    /**
     * representing DeparturePlace
     */
    @JsonProperty("DeparturePlace")
    private Place departurePlace;
    /**
     * representing DepartureDateTime
     */
    @JsonProperty("DepartureDateTime")
    private String departureDateTime;
    /**
     * representing ArrivalPlace
     */
    @JsonProperty("ArrivalPlace")
    private Place arrivalPlace;
    /**
     * representing ArrivalDateTime
     */
    @JsonProperty("ArrivalDateTime")
    private String arrivalDateTime;
    /**
     * representing Stops
     */
    @JsonProperty("Stops")
    private List<Place> stops = new ArrayList<>();
    /**
     * representing Operators
     */
    @JsonProperty("Operators")
    private List<Firm> operators = new ArrayList<>();
    /**
     * representing Carriers
     */
    @JsonProperty("Carriers")
    private List<Firm> carriers = new ArrayList<>();
    /**
     * representing TravelTime
     */
    @JsonProperty("TravelTime")
    private int travelTime;
    /**
     * representing FlightNumber
     */
    @JsonProperty("FlightNumber")
    private Object flightNumber;
    // Excluded from the parcel, so a parcelled copy starts with an empty map.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<>();

    // Used by Jackson, which then fills the fields through the annotated setters and the
    // any-setter.
    public Travel() {
    }

    // Reads in the order writeToParcel writes. The field initializers have already run by this
    // point, so stops, operators and carriers are empty ArrayLists ready to be filled.
    public Travel(Parcel in) {
        id = in.readString();
        departurePlace = in.readParcelable(Place.class.getClassLoader());
        departureDateTime = in.readString();
        arrivalPlace = in.readParcelable(Place.class.getClassLoader());
        arrivalDateTime = in.readString();
        // readTypedList fills the given list in place using each element type's CREATOR. The three
        // calls must keep the write order: stops, then operators, then carriers.
        in.readTypedList(stops,Place.CREATOR);
        in.readTypedList(operators,Firm.CREATOR);
        in.readTypedList(carriers,Firm.CREATOR);
        travelTime = in.readInt();
        // Comes back as a String whatever type it had before parcelling, so a numeric flight
        // number becomes its text form in the copy.
        flightNumber = in.readString();
    }

    public static final Creator<Travel> CREATOR = new Creator<Travel>() {
        @Override
        public Travel createFromParcel(Parcel in) {
            return new Travel(in);
        }

        @Override
        public Travel[] newArray(int size) {
            return new Travel[size];
        }
    };

    /**
     * 
     * @return
     *     The id
     */
    @JsonProperty("Id")
    public String getId() {
        return id;
    }

    /**
     * 
     * @param id
     *     The Id
     */
    @JsonProperty("Id")
    public void setId(String id) {
        this.id = id;
    }

    /**
     * 
     * @return
     *     The departurePlace
     */
    @JsonProperty("DeparturePlace")
    public Place getDeparturePlace() {
        return departurePlace;
    }

    /**
     * 
     * @param departurePlace
     *     The DeparturePlace
     */
    @JsonProperty("DeparturePlace")
    public void setDeparturePlace(Place departurePlace) {
        this.departurePlace = departurePlace;
    }

    /**
     * 
     * @return
     *     The departureDateTime
     */
    @JsonProperty("DepartureDateTime")
    public String getDepartureDateTime() {
        return departureDateTime;
    }

    /**
     * 
     * @param departureDateTime
     *     The DepartureDateTime
     */
    @JsonProperty("DepartureDateTime")
    public void setDepartureDateTime(String departureDateTime) {
        this.departureDateTime = departureDateTime;
    }

    /**
     * 
     * @return
     *     The arrivalPlace
     */
    @JsonProperty("ArrivalPlace")
    public Place getArrivalPlace() {
        return arrivalPlace;
    }

    /**
     * 
     * @param arrivalPlace
     *     The ArrivalPlace
     */
    @JsonProperty("ArrivalPlace")
    public void setArrivalPlace(Place arrivalPlace) {
        this.arrivalPlace = arrivalPlace;
    }

    /**
     * 
     * @return
     *     The arrivalDateTime
     */
    @JsonProperty("ArrivalDateTime")
    public String getArrivalDateTime() {
        return arrivalDateTime;
    }

    /**
     * 
     * @param arrivalDateTime
     *     The ArrivalDateTime
     */
    @JsonProperty("ArrivalDateTime")
    public void setArrivalDateTime(String arrivalDateTime) {
        this.arrivalDateTime = arrivalDateTime;
    }

    /**
     * 
     * @return
     *     The stops
     */
    @JsonProperty("Stops")
    public List<Place> getStops() {
        return stops;
    }

    /**
     * 
     * @param stops
     *     The Stops
     */
    @JsonProperty("Stops")
    public void setStops(List<Place> stops) {
        this.stops = stops;
    }

    /**
     * 
     * @return
     *     The operators
     */
    @JsonProperty("Operators")
    public List<Firm> getOperators() {
        return operators;
    }

    /**
     * 
     * @param operators
     *     The Operators
     */
    @JsonProperty("Operators")
    public void setOperators(List<Firm> operators) {
        this.operators = operators;
    }

    /**
     * 
     * @return
     *     The carriers
     */
    @JsonProperty("Carriers")
    public List<Firm> getCarriers() {
        return carriers;
    }

    /**
     * 
     * @param carriers
     *     The Carriers
     */
    @JsonProperty("Carriers")
    public void setCarriers(List<Firm> carriers) {
        this.carriers = carriers;
    }

    /**
     * 
     * @return
     *     The travelTime
     */
    @JsonProperty("TravelTime")
    public int getTravelTime() {
        return travelTime;
    }

    /**
     * 
     * @param travelTime
     *     The TravelTime
     */
    @JsonProperty("TravelTime")
    public void setTravelTime(int travelTime) {
        this.travelTime = travelTime;
    }

    /**
     * 
     * @return
     *     The flightNumber
     */
    @JsonProperty("FlightNumber")
    public Object getFlightNumber() {
        return flightNumber;
    }

    /**
     * 
     * @param flightNumber
     *     The FlightNumber
     */
    @JsonProperty("FlightNumber")
    public void setFlightNumber(Object flightNumber) {
        this.flightNumber = flightNumber;
    }

    // Jackson writes each stored extra entry as its own top-level key next to the named
    // properties.
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    // Builds the carrier names, then appends the flight number separated by a space, and trims the
    // result. For example, carriers Alpha and Beta with flight number 123 give "Alpha, Beta 123".
    // No carriers and a null number give " ", which trims to "".
    public String getFlightNumberAsString(){
        String result;
        result = getCarriersAsString();
        // %2$s formats a non-null Object through its toString, so a numeric or a text flight
        // number both render.
        result = String.format(Locale.US, "%1$s %2$s",result, getFlightNumber() != null ? getFlightNumber() : "").trim();
        return result;
    }

    // Unlike Price.getOperatorsAsString, this keeps list order and repeats, because names are
    // joined straight from the list. Names Alpha, Alpha, Beta give "Alpha, Alpha, Beta". A null
    // list returns "".
    public String getOperatorsAsString(){
        String result = "";
        if (getOperators()!=null) {
            ArrayList<Firm> operators = (ArrayList<Firm>) getOperators();
            int count = operators.size();
            for (int i = 0; i < count; i++) {
                Firm item = operators.get(i);
                result += String.format("%1$s%2$s", i > 0?", ":"", item.getName());
            }
        }
        return result;
    }

    // Same joining as getOperatorsAsString, applied to the carriers list. getFlightNumberAsString
    // builds on its output.
    public String getCarriersAsString(){
        String result = "";
        if (getCarriers()!=null) {
            ArrayList<Firm> carriers = (ArrayList<Firm>) getCarriers();
            int count = carriers.size();
            for (int i = 0; i < count; i++) {
                Firm item = carriers.get(i);
                result += String.format("%1$s%2$s", i > 0?", ":"",item.getName());
            }
        }
        return result;
    }

    @Override
    public String toString() {
        // Yields "" rather than null when the id is null or empty.
        return !TextUtils.isEmpty(getId())? getId():"";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the read order of the Parcel constructor. The two places go
        // through their own writeToParcel as nested Parcelables.
        dest.writeString(id);
        dest.writeParcelable(departurePlace, flags);
        dest.writeString(departureDateTime);
        dest.writeParcelable(arrivalPlace, flags);
        dest.writeString(arrivalDateTime);
        dest.writeTypedList(stops);
        dest.writeTypedList(operators);
        dest.writeTypedList(carriers);
        dest.writeInt(travelTime);
        // the JSON value may be numeric, so it is written in its text form
        dest.writeString(flightNumber != null ? String.valueOf(flightNumber) : null);
    }
}
