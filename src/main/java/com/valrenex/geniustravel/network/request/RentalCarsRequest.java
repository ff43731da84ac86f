package com.valrenex.geniustravel.network.request;

import com.valrenex.geniustravel.model.carshire.RentalCarList;

/**
 * Asks the cars that can be hired at one location for the given pick-up and drop-off, driver age
 * and budget. The response is parsed into a RentalCarList.
 */
public class RentalCarsRequest extends BaseSpiceRequest<RentalCarList> {

    private String languageId;
    private String currencyId;
    private String pickupId;
    private String pickupDate;
    private String pickupTime;
    private String dropoffId;
    private String dropoffDate;
    private String dropoffTime;
    private String age;
    private String minPrice;
    private String maxPrice;

    /**
     * @param pickupId id of the pick-up location
     * @param pickupDate yyyy-MM-dd
     * @param pickupTime HHmm
     * @param dropoffId id of the drop-off location
     * @param dropoffDate yyyy-MM-dd
     * @param dropoffTime HHmm
     * @param age age of the driver
     */
    public RentalCarsRequest(String languageId, String currencyId, String pickupId, String pickupDate,
                             String pickupTime, String dropoffId, String dropoffDate, String dropoffTime,
                             String age, String minPrice, String maxPrice) {
        super(RentalCarList.class);
        this.languageId = languageId;
        this.currencyId = currencyId;
        this.pickupId = pickupId;
        this.pickupDate = pickupDate;
        this.pickupTime = pickupTime;
        this.dropoffId = dropoffId;
        this.dropoffDate = dropoffDate;
        this.dropoffTime = dropoffTime;
        this.age = age;
        this.minPrice = minPrice;
        this.maxPrice = maxPrice;
    }

    @Override
    public RentalCarList loadDataFromNetwork() throws Exception {
        return getRestTemplate().getForObject(getExecuteGetUrl(), RentalCarList.class);
    }

    @Override
    public void applyRequestPath() {
        setRequestPath(buildRequestPath());
    }

    @Override
    public void applyRequestUrl() {
        setRequestUrl("http://www.tripfinder.example:83/api");
    }

    /**
     * Segments in constructor order, e.g.
     * "rentalcars/en/EUR/3001/2016-06-03/1000/3001/2016-06-06/1000/25/0/120".
     */
    private String buildRequestPath() {
        return "rentalcars"
                + "/" + languageId
                + "/" + currencyId
                + "/" + pickupId
                + "/" + pickupDate
                + "/" + pickupTime
                + "/" + dropoffId
                + "/" + dropoffDate
                + "/" + dropoffTime
                + "/" + age
                + "/" + minPrice
                + "/" + maxPrice;
    }
}
