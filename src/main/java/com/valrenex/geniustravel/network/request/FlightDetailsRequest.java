/*
 * Fetches price details for one chosen flight pair as a FlightDetailList. The fields are set
 * either by the full constructor or by the setters after the no-argument constructor, and they
 * become slash-separated path segments after price/details. The path is rebuilt on every
 * getExecuteGetUrl call, so setter changes made before execution alter both the URL and the cache
 * key.
 */
package com.valrenex.geniustravel.network.request;

import com.valrenex.geniustravel.model.flights.FlightDetailList;

public class FlightDetailsRequest extends BaseSpiceRequest<FlightDetailList> {
    private String sessionKey;
    private String outboundId;
    private String returnId;
    private String numberOfAdults;
    private String numberOfChildren;
    private String numberOfInfants;
    /**
     * Leaves every field null, so the setters must be called before execution; otherwise each
     * unset segment appears as the text null in the path.
     */
    public FlightDetailsRequest(){
        super(FlightDetailList.class);
    }
    public FlightDetailsRequest(String sessionKey, String outboundId, String returnId, String numberOfAdults, String numberOfChildren, String numberOfInfants) {
        super(FlightDetailList.class);
        this.sessionKey = sessionKey;
        this.outboundId = outboundId;
        this.returnId = returnId;
        this.numberOfAdults = numberOfAdults;
        this.numberOfChildren = numberOfChildren;
        this.numberOfInfants = numberOfInfants;
    }

    @Override
    public FlightDetailList loadDataFromNetwork() throws Exception {
        return getRestTemplate().getForObject(getExecuteGetUrl(), FlightDetailList.class);
    }

    @Override
    public void applyRequestPath() {
        // Called by getExecuteGetUrl just before the base URL and path are joined.
        setRequestPath(buildRequestPath());
    }

    @Override
    public void applyRequestUrl() {
        setRequestUrl("http://www.backend.example:81/api");
    }

    /**
     * Example: session s1, outbound o2, return r3, 2 adults, 1 child and 0 infants give
     * price/details/s1/o2/r3/2/1/0. The values are inserted without URL encoding, so each one must
     * already be valid inside a path segment.
     */
    private String buildRequestPath(){
        String requestPathFlightDetails ="price/details";
        requestPathFlightDetails += "/" + sessionKey
                + "/" + outboundId
                + "/" + returnId
                + "/" + numberOfAdults
                + "/" + numberOfChildren
                + "/" + numberOfInfants;
        return requestPathFlightDetails;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public String getOutboundId() {
        return outboundId;
    }

    public void setOutboundId(String outboundId) {
        this.outboundId = outboundId;
    }

    public String getReturnId() {
        return returnId;
    }

    public void setReturnId(String returnId) {
        this.returnId = returnId;
    }

    public String getNumberOfAdults() {
        return numberOfAdults;
    }

    public void setNumberOfAdults(String numberOfAdults) {
        this.numberOfAdults = numberOfAdults;
    }

    public String getNumberOfChildren() {
        return numberOfChildren;
    }

    public void setNumberOfChildren(String numberOfChildren) {
        this.numberOfChildren = numberOfChildren;
    }

    public String getNumberOfInfants() {
        return numberOfInfants;
    }

    public void setNumberOfInfants(String numberOfInfants) {
        this.numberOfInfants = numberOfInfants;
    }
}
