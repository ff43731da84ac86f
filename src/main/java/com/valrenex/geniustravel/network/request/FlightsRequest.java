package com.valrenex.geniustravel.network.request;

import com.valrenex.geniustravel.model.flights.FlightsResult;

/**
 * Searches the cheapest flights from one place to a destination, or to "anywhere", for the given
 * dates, budget and passengers. The response is parsed into a FlightsResult.
 */
public class FlightsRequest extends BaseSpiceRequest<FlightsResult> {

    private String livingInCountryId;
    private String skyScannerCode;
    private String currencyId;
    private String locale;
    private String destinationId;
    private String startDate;
    private String returnDate;
    private String minPrice;
    private String maxPrice;
    private String adults;
    private String children;
    private String infants;

    /**
     * @param livingInCountryId may be null; it adds no path segment then
     * @param skyScannerCode code of the departure place
     * @param locale e.g. en-GB
     * @param destinationId code of the destination, or "anywhere"
     * @param startDate yyyy-MM-dd, or yyyy-MM for a whole month
     * @param returnDate yyyy-MM-dd, or yyyy-MM for a whole month
     */
    public FlightsRequest(String livingInCountryId, String skyScannerCode, String currencyId, String locale,
                          String destinationId, String startDate, String returnDate, String minPrice, String maxPrice,
                          String adults, String children, String infants) {
        super(FlightsResult.class);
        this.livingInCountryId = livingInCountryId;
        this.skyScannerCode = skyScannerCode;
        this.currencyId = currencyId;
        this.locale = locale;
        this.destinationId = destinationId;
        this.startDate = startDate;
        this.returnDate = returnDate;
        this.minPrice = minPrice;
        this.maxPrice = maxPrice;
        this.adults = adults;
        this.children = children;
        this.infants = infants;
    }

    @Override
    public FlightsResult loadDataFromNetwork() throws Exception {
        return getRestTemplate().getForObject(getExecuteGetUrl(), FlightsResult.class);
    }

    @Override
    public void applyRequestPath() {
        setRequestPath(buildRequestPath());
    }

    @Override
    public void applyRequestUrl() {
        setRequestUrl("http://www.backend.example:81/api");
    }

    /**
     * Segments in constructor order, e.g.
     * "flights/AMS/EUR/en-GB/anywhere/2016-06-03/2016-06-10/0/400/2/0/0".
     */
    private String buildRequestPath() {
        return "flights"
                + (livingInCountryId != null ? "/" + livingInCountryId : "")
                + "/" + skyScannerCode
                + "/" + currencyId
                + "/" + locale
                + "/" + destinationId
                + "/" + startDate
                + "/" + returnDate
                + "/" + minPrice
                + "/" + maxPrice
                + "/" + adults
                + "/" + children
                + "/" + infants;
    }
}
