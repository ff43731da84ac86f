package com.valrenex.geniustravel.network.request;

import com.valrenex.geniustravel.model.flights.PriceList;

/**
 * Asks the priced return flights between two places on the given dates, within the budget, for
 * the given passengers. The response is parsed into a PriceList.
 */
public class PriceRequest extends BaseSpiceRequest<PriceList> {

    private String livingInCountryId;
    private String currencyId;
    private String locale;
    private String originPlace;
    private String destinationPlace;
    private String departureDate;
    private String returnDate;
    private String minPrice;
    private String maxPrice;
    private String adults;
    private String children;
    private String infants;

    /**
     * @param livingInCountryId may be null; it adds no path segment then
     * @param locale e.g. en-GB
     * @param originPlace code of the departure airport or city
     * @param destinationPlace code of the destination
     * @param departureDate yyyy-MM-dd
     * @param returnDate yyyy-MM-dd
     */
    public PriceRequest(String livingInCountryId, String currencyId, String locale, String originPlace,
                        String destinationPlace, String departureDate, String returnDate, String minPrice,
                        String maxPrice, String adults, String children, String infants) {
        super(PriceList.class);
        this.livingInCountryId = livingInCountryId;
        this.currencyId = currencyId;
        this.locale = locale;
        this.originPlace = originPlace;
        this.destinationPlace = destinationPlace;
        this.departureDate = departureDate;
        this.returnDate = returnDate;
        this.minPrice = minPrice;
        this.maxPrice = maxPrice;
        this.adults = adults;
        this.children = children;
        this.infants = infants;
    }

    @Override
    public PriceList loadDataFromNetwork() throws Exception {
        return getRestTemplate().getForObject(getExecuteGetUrl(), PriceList.class);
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
     * "price/EUR/en-GB/AMS/BCN/2016-06-03/2016-06-10/0/400/2/0/0".
     */
    private String buildRequestPath() {
        return "price"
                + (livingInCountryId != null ? "/" + livingInCountryId : "")
                + "/" + currencyId
                + "/" + locale
                + "/" + originPlace
                + "/" + destinationPlace
                + "/" + departureDate
                + "/" + returnDate
                + "/" + minPrice
                + "/" + maxPrice
                + "/" + adults
                + "/" + children
                + "/" + infants;
    }
}
