/*
 * Holds a mutable set of values: a month-mode flag, two long timestamps, a location id, three
 * passenger counts, a min/max price pair, an area string and a departure flag. Android can copy it
 * between components as a Parcelable: writeToParcel flattens every field, and the Parcel
 * constructor, reached through CREATOR, reads them back in the same order. The two date helpers
 * hand the stored timestamps to GTLocaleManager. The month flag picks the format pattern for both
 * dates.
 */
package com.valrenex.geniustravel.model.flights;

import android.os.Parcel;
import android.os.Parcelable;

import com.valrenex.geniustravel.manager.GTLocaleManager;

public class GeniusFlight implements Parcelable {

    /**
     * Defaults to false, so an object built with the no-arg constructor reports no country
     * departure until the setter is called.
     */
    private boolean countryDeparture = false;
    /**
     * Leaves every other field at its Java default: 0 for counts, timestamps and prices, null for
     * the strings, false for the month flag.
     */
    public GeniusFlight(){}

    /**
     * Reads fields in exactly the order writeToParcel writes them, and a Parcel has no field
     * names. A field added or moved in one method must be added or moved at the same position in
     * the other, or every later value is read from the wrong bytes.
     */
    public GeniusFlight(Parcel in) {
        isMonthSelection = in.readByte() != 0;
        checkInDate = in.readLong();
        checkOutDate = in.readLong();
        locationId = in.readString();
        passengerAdult = in.readInt();
        passengerChild = in.readInt();
        passengerBaby = in.readInt();
        minPrice = in.readDouble();
        maxPrice = in.readDouble();
        area = in.readString();
        // writeToParcel stores true as byte 1 and false as 0, so comparing with 1 here and with
        // non-zero above gives the same result.
        countryDeparture = in.readByte() == 1;
    }

    public GeniusFlight(boolean isMonthSelection, long checkInDate, long checkOutDate, String locationId, int passengerAdult, int passengerChild, int passengerBaby, double minPrice, double maxPrice, String area, boolean countryDeparture) {
        this.isMonthSelection = isMonthSelection;
        this.checkInDate = checkInDate;
        this.checkOutDate = checkOutDate;
        this.locationId = locationId;
        this.passengerAdult = passengerAdult;
        this.passengerChild = passengerChild;
        this.passengerBaby = passengerBaby;
        this.minPrice = minPrice;
        this.maxPrice = maxPrice;
        this.area = area;
        this.countryDeparture = countryDeparture;
    }

    /**
     * Android looks up this static field by name to rebuild objects and arrays when unparcelling,
     * so it must stay public, static and named CREATOR.
     */
    public static final Creator<GeniusFlight> CREATOR = new Creator<GeniusFlight>() {
        @Override
        public GeniusFlight createFromParcel(Parcel in) {
            return new GeniusFlight(in);
        }

        @Override
        public GeniusFlight[] newArray(int size) {
            return new GeniusFlight[size];
        }
    };

    public boolean isMonthSelection() {
        return isMonthSelection;
    }

    public void setMonthSelection(boolean monthSelection) {
        isMonthSelection = monthSelection;
    }

    /**
     * Has package-private access, so classes in this package can read or set it directly without
     * the accessor pair above.
     */
    boolean isMonthSelection;

    /**
     * Both timestamps are passed unchanged to GTLocaleManager.getFormattedDate by the string
     * helpers below.
     */
    private long checkInDate;
    private long checkOutDate;

    public long getCheckInDate() {
        return checkInDate;
    }

    public void setCheckInDate(long checkInDate) {
        this.checkInDate = checkInDate;
    }

    public long getCheckOutDate() {
        return checkOutDate;
    }

    public void setCheckOutDate(long checkOutDate) {
        this.checkOutDate = checkOutDate;
    }

    private String locationId;
    private int passengerAdult;
    private int passengerChild;
    private int passengerBaby;
    private double minPrice;
    private double maxPrice;
    private String area;

    public String getLocationId() {
        return locationId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public int getPassengerAdult() {
        return passengerAdult;
    }

    public void setPassengerAdult(int passengerAdult) {
        this.passengerAdult = passengerAdult;
    }

    public int getPassengerChild() {
        return passengerChild;
    }

    public void setPassengerChild(int passengerChild) {
        this.passengerChild = passengerChild;
    }

    public int getPassengerBaby() {
        return passengerBaby;
    }

    public void setPassengerBaby(int passengerBaby) {
        this.passengerBaby = passengerBaby;
    }

    public double getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(double minPrice) {
        this.minPrice = minPrice;
    }

    public double getMaxPrice() {
        return maxPrice;
    }

    public void setMaxPrice(double maxPrice) {
        this.maxPrice = maxPrice;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public boolean isCountryDeparture() {
        return countryDeparture;
    }

    public void setCountryDeparture(boolean countryDeparture) {
        this.countryDeparture = countryDeparture;
    }

    /**
     * Passes DATE_FORMAT_LONG_MONTH_YEAR_ABBR when isMonthSelection is true and DATE_FORMAT_LONG_ABBR
     * otherwise. Check-out uses the same choice, so both dates of one object always render in the
     * same style.
     */
    public String getCheckInDateAsString(GTLocaleManager localeManager){
        // localeManager is dereferenced directly, so a null argument throws NullPointerException.
        return localeManager.getFormattedDate(isMonthSelection()? GTLocaleManager.DATE_FORMAT_LONG_MONTH_YEAR_ABBR : GTLocaleManager.DATE_FORMAT_LONG_ABBR, getCheckInDate());
    }

    /**
     * Reads isMonthSelection at call time, so changing the flag between the check-in and check-out
     * calls makes the two strings use different patterns.
     */
    public String getCheckOutDateAsString(GTLocaleManager localeManager){
        return localeManager.getFormattedDate(isMonthSelection()? GTLocaleManager.DATE_FORMAT_LONG_MONTH_YEAR_ABBR : GTLocaleManager.DATE_FORMAT_LONG_ABBR, getCheckOutDate());
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to flag.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the read order the Parcel constructor relies on. Booleans go out
        // as a single byte, 1 or 0.
        dest.writeByte((byte) (isMonthSelection ? 1 : 0));
        dest.writeLong(checkInDate);
        dest.writeLong(checkOutDate);
        dest.writeString(locationId);
        dest.writeInt(passengerAdult);
        dest.writeInt(passengerChild);
        dest.writeInt(passengerBaby);
        dest.writeDouble(minPrice);
        dest.writeDouble(maxPrice);
        dest.writeString(area);
        dest.writeByte(countryDeparture? (byte)1 : (byte)0);
    }
}
