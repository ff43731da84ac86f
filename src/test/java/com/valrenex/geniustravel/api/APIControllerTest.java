/*
 * Drives the singleton API controller end to end. Each test calls one request method, then blocks
 * in answer() or failure() until the shared Recorder has received a success value or an exception.
 * The Recorder is registered as every kind of listener. It keeps one answer slot and one failure
 * slot, and the helpers clear the slot they read, so several requests in one test each see only
 * their own result. Listeners are added before each test and removed after it, so the singleton
 * never calls a recorder left over from an earlier test.
 */
package com.valrenex.geniustravel.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.location.Location;

import com.valrenex.geniustravel.AppTestCase;
import com.valrenex.geniustravel.model.carshire.LocationList;
import com.valrenex.geniustravel.model.flights.AirportList;
import com.valrenex.geniustravel.model.hotels.CityList;
import com.valrenex.geniustravel.model.hotels.HotelDetails;
import com.valrenex.geniustravel.model.travelTips.TravelTipItem;
import com.valrenex.geniustravel.network.request.TravelTipsRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Requests through APIController, the app's request classes and its spice service, against
 * stubs/backend: the answer follows the input and reaches the listener.
 */
public class APIControllerTest extends AppTestCase
{
    /**
     * getInstance hands back the same controller across tests, which is why listener registration
     * is undone in stopListening.
     */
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
        // Compared as sets, so the backend's order of the London airports does not matter, but any
        // extra or missing code fails.
        assertEquals(new HashSet<String>(Arrays.asList("LOND", "LHR", "LGW")), new HashSet<String>(codes));

        // The same recorder is reused: answer() cleared the slot, so the wait below cannot return
        // the first list again.
        api.requestAirportsFromAPI("en", at(51.92, 4.48));
        AirportList near = answer("airports near Rotterdam");
        // Order matters here: for a point in Rotterdam, RTM must come before AMS.
        assertEquals("RTM", near.get(0).getSkyScannerCode());
        assertEquals("AMS", near.get(1).getSkyScannerCode());
        assertEquals(0, near.get(0).getTypeId());
    }

    @Test
    public void citiesByNameAndByLocation() throws Exception
    {
        api.requestCitiesFromAPI("20", "en", "rot");
        CityList named = answer("cities named rot");
        assertEquals(1, named.size());
        assertEquals("Rotterdam, Netherlands", named.get(0).getDisplayName());

        // The "nl" language changes the display name, hence the check on the Dutch spelling with
        // startsWith.
        api.requestCitiesFromAPI("1", "nl", at(52.50, 13.40));
        assertTrue(this.<CityList>answer("cities near Berlin").get(0).getDisplayName().startsWith("Berlijn"));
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
    public void travelTipsPageBySkipAndLimit() throws Exception
    {
        // From the request's arguments, this skips 2 tips and takes 3 without ordering by name,
        // giving the third to fifth tips.
        api.requestTravelTipsFromAPI(new TravelTipsRequest("en-GB", 2, 3, false));
        assertEquals(Arrays.asList("paris", "barcelona", "rome"), urls(this.<List<TravelTipItem>>answer("travel tips 3-5")));
    }

    @Test
    public void travelTipsOrderedByName() throws Exception
    {
        api.requestTravelTipsFromAPI(new TravelTipsRequest("en-GB", 0, 3, true));
        // The same request ordered by name, with no skip, gives the three alphabetically first
        // tips.
        assertEquals(Arrays.asList("amsterdam", "barcelona", "berlin"), urls(this.<List<TravelTipItem>>answer("travel tips by name")));
    }

    @Test
    public void travelTipsFailureReachesTheListener() throws Exception
    {
        // A listener of travel tips only: the failure must reach its own failure method.
        final Exception[] failure = new Exception[1];
        // This separate listener lets the test check that the failure reaches this listener's own
        // failure method, apart from the Recorder.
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
            // Removed in finally so that a timeout does not leave this listener registered on the
            // singleton for later tests.
            api.removeTravelTipsListener(listener);
        }
    }

    @Test
    public void unknownNamesGiveAnEmptyAnswerOrAFailure() throws Exception
    {
        api.requestAirportsFromAPI("en", "xqzw");
        // An unknown airport name gives a successful, empty list; if a failure arrived instead,
        // answer() would raise an AssertionError.
        assertTrue(this.<AirportList>answer("airports named xqzw").isEmpty());

        api.requestHotelDetailsFromAPI(9999, "en");
        // An unknown hotel id gives a failure instead, and failure() also checks that no answer
        // came with it.
        assertNotNull(failure("details of hotel 9999"));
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

    /** Waits for the listener's success and hands over its answer. */
    @SuppressWarnings("unchecked")
    private <T> T answer(String what) throws Exception
    {
        awaitListener(what);
        // A failure that arrives first becomes an AssertionError with the request's exception as
        // its cause, so the report shows the real error.
        if (recorder.failure != null)
            throw new AssertionError(what + " failed", recorder.failure);
        // The cast is unchecked. If the caller asks for the wrong T, it fails with a
        // ClassCastException where the caller uses the value.
        T answer = (T) recorder.answer;
        // Clearing the slot lets the next request in the same test wait for its own answer.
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
                // Returns on whichever slot fills first, so a wrong outcome is reported at once
                // instead of after the timeout.
                return recorder.answer != null || recorder.failure != null;
            }
        });
    }

    /** Takes what the controller hands to each kind of listener: the answer, or the failure. */
    private static class Recorder implements AirportsListener, CitiesListener, HotelDetailsListener, LocationsListener,
            TravelTipsListener
    {
        /**
         * Each callback overwrites these slots, so only one outstanding request at a time is
         * tracked.
         */
        Object answer;
        Exception failure;

        /**
         * on adds this recorder to all five listener lists and off removes it from the same five;
         * both branches must stay in step when a listener kind is added.
         */
        void listen(APIController api, boolean on)
        {
            if (on)
            {
                api.addAirportsListener(this);
                api.addCitiesListener(this);
                api.addHotelDetailsListener(this);
                api.addLocationsListener(this);
                api.addTravelTipsListener(this);
            }
            else
            {
                api.removeAirportsListener(this);
                api.removeCitiesListener(this);
                api.removeHotelDetailsListener(this);
                api.removeLocationsListener(this);
                api.removeTravelTipsListener(this);
            }
        }

        public void onRequestAirportsSuccess(AirportList value) { answer = value; }
        public void onRequestAirportsFailure(Exception ex) { failure = ex; }
        public void onRequestCitiesSuccess(CityList value) { answer = value; }
        public void onRequestCitiesFailure(Exception ex) { failure = ex; }
        public void onRequestHotelDetailsSuccess(HotelDetails value) { answer = value; }
        public void onRequestHotelDetailsFailure(Exception ex) { failure = ex; }
        public void onRequestLocationsSuccess(LocationList value) { answer = value; }
        public void onRequestLocationsFailure(Exception ex) { failure = ex; }
        public void onRequestTravelTipsSuccess(ArrayList<TravelTipItem> value) { answer = value; }
        public void onRequestTravelTipsFailure(Exception ex) { failure = ex; }
    }
}
