package com.valrenex.geniustravel.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.location.Location;

import com.valrenex.geniustravel.AppTestCase;
import com.valrenex.geniustravel.model.carshire.LocationList;
import com.valrenex.geniustravel.model.carshire.RentalCar;
import com.valrenex.geniustravel.model.carshire.RentalCarList;
import com.valrenex.geniustravel.model.flights.AirportList;
import com.valrenex.geniustravel.model.flights.FlightDetail;
import com.valrenex.geniustravel.model.flights.FlightDetailList;
import com.valrenex.geniustravel.model.flights.Flights;
import com.valrenex.geniustravel.model.flights.FlightsResult;
import com.valrenex.geniustravel.model.flights.Price;
import com.valrenex.geniustravel.model.flights.PriceList;
import com.valrenex.geniustravel.model.hotels.CityList;
import com.valrenex.geniustravel.model.hotels.Hotel;
import com.valrenex.geniustravel.model.hotels.HotelDetails;
import com.valrenex.geniustravel.model.hotels.HotelList;
import com.valrenex.geniustravel.model.travelTips.CityPageItem;
import com.valrenex.geniustravel.model.travelTips.TopList;
import com.valrenex.geniustravel.model.travelTips.TopListItem;
import com.valrenex.geniustravel.model.travelTips.TravelTipItem;
import com.valrenex.geniustravel.network.request.CityPageRequest;
import com.valrenex.geniustravel.network.request.CityPageTop5Request;
import com.valrenex.geniustravel.network.request.FeaturedItemsRequest;
import com.valrenex.geniustravel.network.request.HotelsRequest;
import com.valrenex.geniustravel.network.request.TravelTipsRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

/**
 * Each request kind through APIController, the app's request classes and its spice service,
 * against stubs/backend: the answer follows the input and reaches the listener.
 */
public class APIControllerTest extends AppTestCase
{
    private final APIController api = APIController.getInstance();
    private final Recorder recorder = new Recorder();

    @Before
    public void listen()
    {
        recorder.listen(api, true);
    }

    @After
    public void stopListening()
    {
        recorder.listen(api, false);
    }

    @Test
    public void airportsByNameAndByLocation() throws Exception
    {
        api.requestAirportsFromAPI("en", "lond");
        AirportList named = answer("airports named lond");
        List<String> codes = new ArrayList<String>();
        for (int i = 0; i < named.size(); i++)
        {
            assertTrue(named.get(i).getDestination(), named.get(i).getDestination().startsWith("London"));
            codes.add(named.get(i).getSkyScannerCode());
        }
        assertEquals(new HashSet<String>(Arrays.asList("LOND", "LHR", "LGW")), new HashSet<String>(codes));

        api.requestAirportsFromAPI("en", at(51.92, 4.48));
        AirportList near = answer("airports near Rotterdam");
        assertEquals("RTM", near.get(0).getSkyScannerCode());
        assertEquals("AMS", near.get(1).getSkyScannerCode());
        assertEquals(0, near.get(0).getTypeId());
    }

    @Test
    public void flightsAnywhereWithinBudgetAndToANamedDestination() throws Exception
    {
        api.requestFlightsFromAPI("AMS", "GBP", "en-GB", "anywhere", day(30), day(37), "0", "150", "1", "0", "0");
        List<Flights> stations = this.<FlightsResult>answer("flights anywhere").getStations();
        assertFalse(stations.isEmpty());
        for (int i = 0; i < stations.size(); i++)
        {
            assertTrue(stations.get(i).getPrice() <= 150);
            assertFalse(stations.get(i).getName().equals("Amsterdam"));
            assertTrue(i == 0 || stations.get(i - 1).getPrice() <= stations.get(i).getPrice());
        }

        api.requestFlightsFromAPI("AMS", "EUR", "en-GB", "BCN", day(30), day(37), "0", "2000", "2", "1", "0");
        assertEquals("BCN", this.<FlightsResult>answer("flights to BCN").getCountries().get(0).getSkyScannerCode());
    }

    @Test
    public void priceInTheRequestedCurrencyThenItsFlightDetails() throws Exception
    {
        api.requestPriceFromAPI("USD", "en-GB", "AMS", "BCN", day(30), day(34), "0", "5000", "2", "0", "0");
        PriceList prices = answer("prices AMS-BCN");
        assertFalse(prices.isEmpty());
        for (Price price : prices)
        {
            assertEquals("USD", price.getCurrencyId());
            assertEquals("AMS", price.getOutbound().getDeparturePlace().getCode());
            assertEquals("BCN", price.getOutbound().getArrivalPlace().getCode());
            assertEquals("AMS", price.getReturn().getArrivalPlace().getCode());
        }

        Price cheapest = prices.get(0);
        api.requestFlightDetailsFromAPI(cheapest.getSessionKey(), cheapest.getOutbound().getId(), cheapest.getReturn().getId(), "2", "0", "0");
        FlightDetailList details = answer("details of the cheapest price");
        FlightDetail detail = details.get(0);
        assertEquals(1, details.size());
        assertEquals("USD", detail.getCurrencyId());
        assertEquals(cheapest.getPrice(), detail.getTotalPrice(), 1.0);
        assertEquals(cheapest.getOutbound().getDepartureDateTime(), detail.getOutboundFlightPlan().get(0).getDepartureDateTime());
    }

    @Test
    public void citiesByNameAndByLocation() throws Exception
    {
        api.requestCitiesFromAPI("20", "en", "rot");
        CityList named = answer("cities named rot");
        assertEquals(1, named.size());
        assertEquals("Rotterdam, Netherlands", named.get(0).getDisplayName());

        api.requestCitiesFromAPI("1", "nl", at(52.50, 13.40));
        assertTrue(this.<CityList>answer("cities near Berlin").get(0).getDisplayName().startsWith("Berlijn"));
    }

    @Test
    public void hotelsWithinTheRadiusThenTheFirstOnesDetails() throws Exception
    {
        api.requestHotelsFromAPI(new HotelsRequest("en-GB", "EUR", "2", day(20), day(22), "0", "1000", 1000, 52.373249, 4.897241, 0, 3));
        HotelList hotels = answer("hotels near Amsterdam");
        assertFalse(hotels.isEmpty());
        float[] metres = new float[1];
        for (Hotel hotel : hotels)
        {
            Location.distanceBetween(52.373249, 4.897241, hotel.getLatitude(), hotel.getLongitude(), metres);
            assertTrue(hotel.getName() + " at " + metres[0] + " m", metres[0] <= 3030);
            assertEquals("EUR", hotel.getCurrencyId());
        }

        api.requestHotelDetailsFromAPI(hotels.get(0).getHotelId(), "nl");
        HotelDetails details = answer("details of " + hotels.get(0).getName());
        assertEquals(hotels.get(0).getName(), details.getName());
        assertEquals("Nederland", details.getCountry());
    }

    @Test
    public void carHireLocationsByNameAndByLocation() throws Exception
    {
        api.requestLocationsFromAPI("20", "en", "rome");
        LocationList named = answer("desks named rome");
        assertEquals(2, named.size());
        for (int i = 0; i < named.size(); i++)
            assertEquals("Rome", named.get(i).getCityName());

        api.requestLocationsFromAPI("1", "en", at(51.47, -0.45));
        assertEquals(3004, this.<LocationList>answer("desks near Heathrow").get(0).getId());
    }

    @Test
    public void rentalCarsFollowTheDesk() throws Exception
    {
        // Amsterdam's desk is served by EuroDrive and CityCars, Rome's by EuroDrive and SunRent.
        assertEquals(new HashSet<String>(Arrays.asList("eurodrive", "citycars")), suppliers(rentalCars("3001")));
        assertEquals(new HashSet<String>(Arrays.asList("eurodrive", "sunrent")), suppliers(rentalCars("3016")));
    }

    @Test
    public void cityPageInTheRequestedCurrencyAndItsTop5() throws Exception
    {
        api.requestCityPageFromAPI(new CityPageRequest("rome", "en-GB", "EUR"));
        CityPageItem inEuros = answer("Rome's page in EUR");
        assertEquals("Rome", inEuros.getTitle());
        assertEquals("Colosseum guided tour", inEuros.getOfferEvent().getTitle());

        api.requestCityPageFromAPI(new CityPageRequest("rome", "en-GB", "GBP"));
        CityPageItem inPounds = answer("Rome's page in GBP");
        assertEquals(inEuros.getOfferHotel().getTitle(), inPounds.getOfferHotel().getTitle());
        assertTrue(inPounds.getOfferHotel().getPrice() < inEuros.getOfferHotel().getPrice());

        api.requestCityPageTop5FromAPI(new CityPageTop5Request("rome", "en-GB"));
        TopList top = answer("Rome's top 5");
        List<String> sights = new ArrayList<String>();
        for (TopListItem item : top.getTopList1())
            sights.add(item.getUrl());
        assertEquals(Arrays.asList("colosseum", "trevi-fountain"), sights);
        assertEquals("Top sights in Rome", top.getTopList1Title());
    }

    @Test
    public void featuredItemsFollowTheLanguage() throws Exception
    {
        api.requestFeaturedItemsFromAPI(new FeaturedItemsRequest("nl-NL"));
        assertTrue(urls(this.<List<TravelTipItem>>answer("featured in Dutch")).contains("berlin"));
        api.requestFeaturedItemsFromAPI(new FeaturedItemsRequest("en-GB"));
        assertFalse(urls(this.<List<TravelTipItem>>answer("featured in English")).contains("berlin"));
    }

    @Test
    public void travelTipsPageBySkipAndLimit() throws Exception
    {
        api.requestTravelTipsFromAPI(new TravelTipsRequest("en-GB", 2, 3, false));
        assertEquals(Arrays.asList("paris", "barcelona", "rome"), urls(this.<List<TravelTipItem>>answer("travel tips 3-5")));
    }

    @Test
    public void travelTipsFailureReachesTheListener() throws Exception
    {
        // A listener of travel tips only: the failure must reach its own failure method.
        final Exception[] failure = new Exception[1];
        TravelTipsListener listener = new TravelTipsListener() {
            public void onRequestTravelTipsSuccess(ArrayList<TravelTipItem> value) {}
            public void onRequestTravelTipsFailure(Exception ex) { failure[0] = ex; }
        };
        api.addTravelTipsListener(listener);
        try
        {
            // Braces are a URI template variable to the RestTemplate, which fails the request.
            api.requestTravelTipsFromAPI(new TravelTipsRequest("{en-GB}", 0, 10, false));
            waitFor("the travel tips failure", new Callable<Boolean>() {
                public Boolean call() {
                    return failure[0] != null;
                }
            });
        }
        finally
        {
            api.removeTravelTipsListener(listener);
        }
    }

    @Test
    public void unknownNamesGiveAnEmptyAnswerOrAFailure() throws Exception
    {
        api.requestAirportsFromAPI("en", "xqzw");
        assertTrue(this.<AirportList>answer("airports named xqzw").isEmpty());

        api.requestHotelDetailsFromAPI(9999, "en");
        assertNotNull(failure("details of hotel 9999"));
    }

    private RentalCarList rentalCars(String desk) throws Exception
    {
        api.requestRentalCarsFromAPI("en", "EUR", desk, day(10), "1000", desk, day(13), "1000", "25", "0", "1000");
        RentalCarList cars = answer("rental cars at " + desk);
        assertFalse(cars.isEmpty());
        return cars;
    }

    private static HashSet<String> suppliers(RentalCarList cars)
    {
        HashSet<String> suppliers = new HashSet<String>();
        for (RentalCar car : cars)
            suppliers.add(car.getSupplierLogoUrl().replaceAll(".*/|\\.png", ""));
        return suppliers;
    }

    private static List<String> urls(List<TravelTipItem> items)
    {
        List<String> urls = new ArrayList<String>();
        for (TravelTipItem item : items)
            urls.add(item.getUrl());
        return urls;
    }

    private static Location at(double latitude, double longitude)
    {
        Location location = new Location("test");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    /** The date the given number of days from now, as the screens send it (yyyy-MM-dd). */
    private static String day(int daysAhead)
    {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(System.currentTimeMillis() + daysAhead * 86400000L));
    }

    /** Waits for the listener's success and hands over its answer. */
    @SuppressWarnings("unchecked")
    private <T> T answer(String what) throws Exception
    {
        awaitListener(what);
        if (recorder.failure != null)
            throw new AssertionError(what + " failed", recorder.failure);
        T answer = (T) recorder.answer;
        recorder.answer = null;
        return answer;
    }

    /** Waits for the listener's failure and hands over its exception. */
    private Exception failure(String what) throws Exception
    {
        awaitListener(what);
        assertEquals(what + " succeeded", null, recorder.answer);
        Exception failure = recorder.failure;
        recorder.failure = null;
        return failure;
    }

    private void awaitListener(String what) throws Exception
    {
        waitFor(what, new Callable<Boolean>() {
            public Boolean call() {
                return recorder.answer != null || recorder.failure != null;
            }
        });
    }

    /** Takes what the controller hands to each kind of listener: the answer, or the failure. */
    private static class Recorder implements AirportsListener, FlightsListener, PriceListener, FlightDetailsListener,
            CitiesListener, HotelsListener, HotelDetailsListener, LocationsListener, RentalCarsListener,
            CityPageListener, CityPageTop5Listener, FeaturedItemsListener, TravelTipsListener
    {
        Object answer;
        Exception failure;

        void listen(APIController api, boolean on)
        {
            if (on)
            {
                api.addAirportsListener(this);
                api.addFlightsListener(this);
                api.addPriceListener(this);
                api.addFlightDetailsListener(this);
                api.addCitiesListener(this);
                api.addHotelsListener(this);
                api.addHotelDetailsListener(this);
                api.addLocationsListener(this);
                api.addRentalCarsListener(this);
                api.addCityPageListener(this);
                api.addCityPageTop5Listener(this);
                api.addFeaturedItemsListener(this);
                api.addTravelTipsListener(this);
            }
            else
            {
                api.removeAirportsListener(this);
                api.removeFlightsListener(this);
                api.removePriceListener(this);
                api.removeFlightDetailsListener(this);
                api.removeCitiesListener(this);
                api.removeHotelsListener(this);
                api.removeHotelDetailsListener(this);
                api.removeLocationsListener(this);
                api.removeRentalCarsListener(this);
                api.removeCityPageListener(this);
                api.removeCityPageTop5Listener(this);
                api.removeFeaturedItemsListener(this);
                api.removeTravelTipsListener(this);
            }
        }

        public void onRequestAirportsSuccess(AirportList value) { answer = value; }
        public void onRequestAirportsFailure(Exception ex) { failure = ex; }
        public void onRequestFlightsSuccess(FlightsResult value) { answer = value; }
        public void onRequestFlightsFailure(Exception ex) { failure = ex; }
        public void onRequestPriceSuccess(PriceList value) { answer = value; }
        public void onRequestPriceFailure(Exception ex) { failure = ex; }
        public void onRequestFlightDetailsSuccess(FlightDetailList value) { answer = value; }
        public void onRequestFlightDetailsFailure(Exception ex) { failure = ex; }
        public void onRequestCitiesSuccess(CityList value) { answer = value; }
        public void onRequestCitiesFailure(Exception ex) { failure = ex; }
        public void onRequestHotelsSuccess(HotelList value) { answer = value; }
        public void onRequestHotelsFailure(Exception ex) { failure = ex; }
        public void onRequestHotelDetailsSuccess(HotelDetails value) { answer = value; }
        public void onRequestHotelDetailsFailure(Exception ex) { failure = ex; }
        public void onRequestLocationsSuccess(LocationList value) { answer = value; }
        public void onRequestLocationsFailure(Exception ex) { failure = ex; }
        public void onRequestRentalCarsSuccess(RentalCarList value) { answer = value; }
        public void onRequestRentalCarsFailure(Exception ex) { failure = ex; }
        public void onRequestCityPageSuccess(CityPageItem value) { answer = value; }
        public void onRequestCityPageFailure(Exception ex) { failure = ex; }
        public void onRequestCityPageTop5Success(TopList value) { answer = value; }
        public void onRequestCityPageTop5Failure(Exception ex) { failure = ex; }
        public void onRequestFeaturedItemsSuccess(ArrayList<TravelTipItem> value) { answer = value; }
        public void onRequestFeaturedItemsFailure(Exception ex) { failure = ex; }
        public void onRequestTravelTipsSuccess(ArrayList<TravelTipItem> value) { answer = value; }
        public void onRequestTravelTipsFailure(Exception ex) { failure = ex; }
    }
}
