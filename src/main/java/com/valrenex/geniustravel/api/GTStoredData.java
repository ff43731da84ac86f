package com.valrenex.geniustravel.api;

import com.valrenex.geniustravel.model.carshire.Location;
import com.valrenex.geniustravel.model.carshire.RentalCar;
import com.valrenex.geniustravel.model.flights.Airport;
import com.valrenex.geniustravel.model.flights.FlightDetail;
import com.valrenex.geniustravel.model.flights.Flights;
import com.valrenex.geniustravel.model.flights.Price;
import com.valrenex.geniustravel.model.hotels.City;
import com.valrenex.geniustravel.model.hotels.Hotel;

/**
 * Holds one current selection of each kind for the app. Every field starts null, and each getter
 * returns null until its setter has been called. A setter replaces the earlier value, and passing
 * null clears it. Nothing here is synchronized, so threads sharing one instance must coordinate
 * outside this class.
 */
public class GTStoredData {

    private Airport myAirport = null;
    private Flights myFlight = null;
    private Price myPrice = null;
    private FlightDetail myFlightDetail = null;
    private City myCity = null;
    private Hotel myHotel = null;
    private Location myLocation = null;
    private RentalCar myRentalCar = null;


    /**
     * Set current airport
     * @param airport Airport
     */
    public void setMyAirport(Airport airport) {
        this.myAirport = airport;
    }

    /**
     * Get current airport
     * @return Airport
     */
    public Airport getMyAirport() {
        return myAirport;
    }

    /**
     * Set current flight
     * @param flight Flights
     */
    public void setMyFlight(Flights flight) {
        this.myFlight =  flight;
    }

    /**
     * Get current stored flight
     * @return Flights
     */
    public Flights getMyFlight() {
        return myFlight;
    }

    /**
     * Set current flight price
     * @param price Price
     */
    public void setMyPrice(Price price) {
        this.myPrice = price;
    }

    /**
     * Get Current stored flight price
     * @return Price
     */
    public Price getMyPrice() {
        return myPrice;
    }

    /**
     * Set current flight detail
     * @param flightDetail FlightDetail
     */
    public void setMyFlightDetail(FlightDetail flightDetail) {
        this.myFlightDetail = flightDetail;
    }

    /**
     * Get current flight detail
     * @return FlightDetail
     */
    public FlightDetail getMyFlightDetail() {
        return myFlightDetail;
    }

    /**
     * Set current city
     * @param city City
     */
    public void setMyCity(City city) {
        this.myCity = city;
    }

    /**
     * Get current stored city
     * @return City
     */
    public City getMyCity() {
        return myCity;
    }

    /**
     * Set current hotel
     * @param hotel Hotel
     */
    public void setMyHotel(Hotel hotel) {
        this.myHotel = hotel;
    }

    /**
     * Get current hotel
     * @return Hotel
     */
    public Hotel getMyHotel() {
        return myHotel;
    }

    /**
     * Set current location
     * @param location Location
     */
    public void setMyLocation(Location location) {
        this.myLocation = location;
    }

    /**
     * Get current location
     * @return Location
     */
    public Location getMyLocation() {
        return myLocation;
    }


    /**
     * Follows the same rule as the setters above: the new rental car replaces the old one, and
     * null clears it.
     */
    public void setMyRentalCar(RentalCar rentalCar) {
        this.myRentalCar = rentalCar;
    }

    public RentalCar getMyRentalCar() {
        return myRentalCar;
    }
}
