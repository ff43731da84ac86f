/*
 * Builds a hotel search request and fetches the result as a HotelList. The search criteria go into
 * the relative path as segments, with optional query parameters after them. The constructors only
 * store values. The path is built from the current fields when applyRequestPath runs, so setters
 * called before that still affect it. applyRequestUrl supplies the fixed base address, and
 * loadDataFromNetwork issues a GET on getExecuteGetUrl() through the inherited rest template and
 * maps the body to HotelList.
 */
package com.valrenex.geniustravel.network.request;

import android.net.Uri;

import com.valrenex.geniustravel.model.hotels.HotelList;

import java.text.NumberFormat;
import java.util.Locale;

public class HotelsRequest extends BaseSpiceRequest<HotelList> {

    /**
     * When non-null, this value is inserted as an extra path segment directly after "hotels"; null
     * leaves it out.
     */
    private String livingInCountryId = null;

    private String locale;
    private String numberOfGuests;
    private String checkinDate;
    private String checkoutDate;
    private String currencyId;
    private String minPrice;
    private String maxPrice;
    /**
     * Only a value above 0 adds the numberOfResults query parameter; the shortest constructor
     * passes 0, so it sends none.
     */
    private int numberOfResults;

    private String cityId;


    //Radius Search
    private boolean radiusSearch;
    private double radiusOriginLatitude;
    private double radiusOriginLongitude;
    private double radiusInKm;

    /// Parameter to set radius search
    private double minRadius;
    /**
     * A maxRadius above 0 makes buildRequestPath append the radius query parameters; minRadius,
     * latitude and longitude are only sent together with it.
     */
    private double maxRadius;
    private double latitude;
    private double longitude;


    /**
     * Binds HotelList as the response type; the fields keep their defaults (null strings, zero
     * numbers) until they are set.
     */
    public HotelsRequest() {
        super(HotelList.class);
    }

    public HotelsRequest(String locale, String currencyId, String numberOfGuests, String checkinDate, String checkoutDate, String minPrice, String maxPrice) {
       // Delegates with no result limit, coordinates 0/0 and a radius range of 0 to 3 km, so
       // maxRadius is positive and the radius parameters are still appended.
       this(locale, currencyId, numberOfGuests, checkinDate, checkoutDate, minPrice, maxPrice, 0, 0, 0, 0, 3);
    }

    public HotelsRequest(String locale, String currencyId, String numberOfGuests, String checkinDate, String checkoutDate, String minPrice, String maxPrice,
                         int numberOfResults, double latitude, double longitude) {
        // Uses the same 0 to 3 km radius range, but with a caller-given result count and origin
        // coordinates.
        this(locale, currencyId, numberOfGuests, checkinDate, checkoutDate, minPrice, maxPrice, numberOfResults, latitude, longitude, 0, 3);
    }
    /**
     *
     * @param locale i18n e.g. (de-DE, fr-FR, es-ES,..)
     * @param currencyId   Currency used for pricing.
     * @param numberOfGuests
     * @param checkinDate
     * @param checkoutDate
     * @param minPrice
     * @param maxPrice
     */
    public HotelsRequest(String locale, String currencyId,
                         String numberOfGuests, String checkinDate, String checkoutDate,
                         String minPrice, String maxPrice, int numberOfResults, double latitude, double longitude, double minRadius, double maxRadius) {

        // Chains to the no-arg constructor so the HotelList response type is bound before the
        // fields are filled.
        this();
        this.locale = locale;
        this.currencyId = currencyId;
        this.numberOfGuests = numberOfGuests;
        this.checkinDate = checkinDate;
        this.checkoutDate = checkoutDate;
        this.minPrice = minPrice;
        this.maxPrice = maxPrice;
        this.numberOfResults = numberOfResults;

        this.minRadius = minRadius;
        this.maxRadius = maxRadius;
        this.latitude = latitude;
        this.longitude = longitude;




    }

    @Override
    public HotelList loadDataFromNetwork() throws Exception {
        // getExecuteGetUrl() is passed as a String, so the rest template treats it as a URI
        // template when it builds the request.
        return getRestTemplate().getForObject(getExecuteGetUrl(), HotelList.class);
    }

    @Override
    public void applyRequestPath() {
        setRequestPath(buildRequestPath());
    }

    @Override
    public void applyRequestUrl() {
        setRequestUrl("http://www.tripfinder.example:82/api");
    }

    /**
     * Example:
     * "hotels/de-DE/EUR/2/<checkin>/<checkout>/50/200?numberOfResults=10".
     */
    private String buildRequestPath(){
        // Segments are joined by plain string concatenation, so a null field shows up as the text
        // "null"; with livingInCountryId "AT", the path starts "hotels/AT/de-DE/EUR/2/".
        String requestPathHotels="hotels";
        Uri.Builder builder = Uri.parse(requestPathHotels
                + (this.livingInCountryId != null ? ('/'+this.livingInCountryId) : "") + "/"
                + this.locale + "/" + this.currencyId + "/" + this.numberOfGuests + "/"
                + this.checkinDate + "/" + this.checkoutDate + "/"  + this.minPrice
                + "/" + this.maxPrice)
                .buildUpon();

        if(this.numberOfResults > 0) {
            builder.appendQueryParameter("numberOfResults", String.valueOf(this.numberOfResults));
        }

        // Radius parameters need a positive maxRadius. All four are sent together or not at all.
        if(this.maxRadius > 0) {
            // The US number format always uses '.' as the decimal point, whatever the device
            // locale, and gives at least six fraction digits (raising the minimum also raises the
            // maximum to six), so longitude 13.4 is sent as "13.400000" and 13.4056789 as
            // "13.405679".
            NumberFormat nfUs = NumberFormat.getNumberInstance(Locale.US);
            nfUs.setMinimumFractionDigits(6);

            // The radii and the latitude use String.valueOf, which gives Java's shortest double
            // text, e.g. 3 becomes "3.0" and 52.5 stays "52.5".
            builder.appendQueryParameter("maxRadiusInKm", String.valueOf(this.maxRadius));
            builder.appendQueryParameter("minRadiusInKm", String.valueOf(this.minRadius));
            builder.appendQueryParameter("radiusOriginLongitude", nfUs.format(this.longitude));
            builder.appendQueryParameter("radiusOriginLatitude", String.valueOf(this.latitude));
        }
        // For numberOfResults 10 and the default radius range, the result is
        // "hotels/de-DE/EUR/2/<checkin>/<checkout>/50/200?numberOfResults=10&maxRadiusInKm=3.0&minRadiusInKm=0.0&radiusOriginLongitude=0.000000&radiusOriginLatitude=0.0".
        return builder.toString();
    }

    public String getLivingInCountryId() {
        return livingInCountryId;
    }

    public void setLivingInCountryId(String livingInCountryId) {
        this.livingInCountryId = livingInCountryId;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getCurrencyId() {
        return currencyId;
    }

    public void setCurrencyId(String currencyId) {
        this.currencyId = currencyId;
    }

    public String getNumberOfGuests() {
        return numberOfGuests;
    }

    public void setNumberOfGuests(String numberOfGuests) {
        this.numberOfGuests = numberOfGuests;
    }

    public String getCheckinDate() {
        return checkinDate;
    }

    public void setCheckinDate(String checkinDate) {
        this.checkinDate = checkinDate;
    }

    public String getCheckoutDate() {
        return checkoutDate;
    }

    public void setCheckoutDate(String checkoutDate) {
        this.checkoutDate = checkoutDate;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(String minPrice) {
        this.minPrice = minPrice;
    }

    public String getMaxPrice() {
        return maxPrice;
    }

    public void setMaxPrice(String maxPrice) {
        this.maxPrice = maxPrice;
    }

    public int getNumberOfResults() {
        return numberOfResults;
    }

    public void setNumberOfResults(int numberOfResults) {
        this.numberOfResults = numberOfResults;
    }

    public boolean isRadiusSearch() {
        return radiusSearch;
    }

    public void setRadiusSearch(boolean radiusSearch) {
        this.radiusSearch = radiusSearch;
    }

    public double getRadiusOriginLatitude() {
        return radiusOriginLatitude;
    }

    public void setRadiusOriginLatitude(double radiusOriginLatitude) {
        this.radiusOriginLatitude = radiusOriginLatitude;
    }

    public double getRadiusOriginLongitude() {
        return radiusOriginLongitude;
    }

    public void setRadiusOriginLongitude(double radiusOriginLongitude) {
        this.radiusOriginLongitude = radiusOriginLongitude;
    }

    public void setRadiusInKm(double radiusInKm) {
        this.radiusInKm = radiusInKm;
    }

    public double getRadiusInKm() {
        return radiusInKm;
    }
}
