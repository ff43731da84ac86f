/*
 * Acts as one shared gateway that sends travel API requests through RoboSpice and passes each
 * result to every listener registered for that kind of result. It also keeps the user's chosen
 * items in one GTStoredData object and saves that object as JSON. A request method builds or takes
 * a request object, starts the main SpiceManager, executes the request under the request's own
 * cache key with a new private RequestX listener, and returns that key. When RoboSpice calls back,
 * the private listener forwards to the matching notify method, which copies the listener list
 * under this object's lock and then calls each copy outside the lock. Each storeMy method sets one
 * field of storedData and then rewrites the whole JSON into SharedPreferences, while
 * onSaveInstanceState and onRestoreInstanceState use a Bundle flag to decide whether that JSON is
 * read back.
 */
package com.valrenex.geniustravel.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;
import com.valrenex.geniustravel.app.GTApplication;
import com.valrenex.geniustravel.model.carshire.LocationList;
import com.valrenex.geniustravel.model.carshire.RentalCar;
import com.valrenex.geniustravel.model.carshire.RentalCarList;
import com.valrenex.geniustravel.model.flights.Airport;
import com.valrenex.geniustravel.model.flights.AirportList;
import com.valrenex.geniustravel.model.flights.FlightDetail;
import com.valrenex.geniustravel.model.flights.FlightDetailList;
import com.valrenex.geniustravel.model.flights.Flights;
import com.valrenex.geniustravel.model.flights.FlightsResult;
import com.valrenex.geniustravel.model.flights.Price;
import com.valrenex.geniustravel.model.flights.PriceList;
import com.valrenex.geniustravel.model.hotels.City;
import com.valrenex.geniustravel.model.hotels.CityList;
import com.valrenex.geniustravel.model.hotels.Hotel;
import com.valrenex.geniustravel.model.hotels.HotelDetails;
import com.valrenex.geniustravel.model.hotels.HotelList;
import com.valrenex.geniustravel.model.travelTips.CityPageItem;
import com.valrenex.geniustravel.model.travelTips.FeaturedItems;
import com.valrenex.geniustravel.model.travelTips.TopList;
import com.valrenex.geniustravel.model.travelTips.TravelTipItems;
import com.valrenex.geniustravel.network.GTJsonSpiceService;
import com.valrenex.geniustravel.network.GTRetrofitHotelSpiceService;
import com.valrenex.geniustravel.network.GTSpiceManager;
import com.valrenex.geniustravel.network.request.AirportsRequest;
import com.valrenex.geniustravel.network.request.CitiesRequest;
import com.valrenex.geniustravel.network.request.CityPageRequest;
import com.valrenex.geniustravel.network.request.CityPageTop5Request;
import com.valrenex.geniustravel.network.request.FeaturedItemsRequest;
import com.valrenex.geniustravel.network.request.FlightDetailsRequest;
import com.valrenex.geniustravel.network.request.FlightsRequest;
import com.valrenex.geniustravel.network.request.HotelDetailsRequest;
import com.valrenex.geniustravel.network.request.HotelsRequest;
import com.valrenex.geniustravel.network.request.LocationsRequest;
import com.valrenex.geniustravel.network.request.PriceRequest;
import com.valrenex.geniustravel.network.request.RentalCarsRequest;
import com.valrenex.geniustravel.network.request.TravelTipsRequest;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;

/**
 * Singleton whose listener lists and managers are shared by every caller in the process. A
 * listener stays in its list, and stays reachable from this object, until the matching remove
 * method is called, so each add should be paired with a remove.
 */
public class APIController
{
	/**
	 * Name of the SharedPreferences file holding the serialized stored data; saveState,
	 * onSaveInstanceState and onRestoreInstanceState all open this same file.
	 */
	private static final String GT_APICONTROLLER = "geniustravel:APICONTROLLER";
	/**
	 * Serves as the preferences key for the JSON string and also as the Bundle key for the boolean
	 * flag saying that such JSON exists.
	 */
	private static final String GT_APIDATA = "geniustravel:APIDATA";
	/**
	 * Built when the class is first initialized, so the constructor, including its read of the
	 * application context, runs at that point rather than on the first getInstance call.
	 */
	private static APIController instance = new APIController();

    public static final String API_STORAGE = "com.valrenex.geniustravel.apicontroller.API_STORAGE";
	public static final String API_STORAGE_KEY_AIRPORTS = "AIRPORTS";

	private static final String TAG = APIController.class.getSimpleName();

	/**
	 * Passed as the cache expiry to every execute call in this class, so all request types share
	 * one cache policy and changing this value changes it for all of them.
	 */
	private static final long CACHE_EXPIRY_DURATION = -1L;

	/**
	 * Application context captured by the constructor; starting the managers and every
	 * SharedPreferences access go through it, and saveState and onSaveInstanceState do nothing
	 * while it is null.
	 */
	protected Context context = null;
	/**
	 * Current selections of the user. onRestoreInstanceState can replace this object, after which
	 * a reference obtained earlier from getStoredData points at the old instance.
	 */
	protected GTStoredData storedData = null;

	/**
	 * One list per result type. Every access to these lists in this class happens while holding
	 * this object's monitor, and the add methods keep each list free of entries that are equal to
	 * each other.
	 */
	protected ArrayList<FlightsListener> flightsListeners = new ArrayList<FlightsListener>();
	protected ArrayList<PriceListener> priceListeners = new ArrayList<PriceListener>();
    protected ArrayList<FlightDetailsListener> flightDetailsListeners = new ArrayList<FlightDetailsListener>();
    protected ArrayList<CitiesListener> citiesListeners = new ArrayList<CitiesListener>();
	protected ArrayList<HotelsListener> hotelsListeners = new ArrayList<HotelsListener>();
	protected ArrayList<HotelDetailsListener> hotelDetailsListeners = new ArrayList<HotelDetailsListener>();
	protected ArrayList<LocationsListener> locationsListeners = new ArrayList<LocationsListener>();
	protected ArrayList<RentalCarsListener> rentalCarsListeners = new ArrayList<RentalCarsListener>();
	protected ArrayList<AirportsListener> airportsListeners = new ArrayList<AirportsListener>();
	protected ArrayList<CityPageListener> cityPageListeners = new ArrayList<CityPageListener>();
	protected ArrayList<CityPageTop5Listener> cityPageTop5Listeners = new ArrayList<CityPageTop5Listener>();
	protected ArrayList<FeaturedItemsListener> featuredItemsListeners = new ArrayList<FeaturedItemsListener>();
	protected ArrayList<TravelTipsListener> travelTipsListeners = new ArrayList<TravelTipsListener>();

	/**
	 * Manager that every request method in this class executes on; it is backed by
	 * GTJsonSpiceService and started on demand by startApiController.
	 */
	protected SpiceManager  spiceManager       = new GTSpiceManager(GTJsonSpiceService.class);
	/**
	 * Second manager backed by GTRetrofitHotelSpiceService; it is started only through
	 * startHotelApiController and handed out through getHotelSpiceManager.
	 */
	protected SpiceManager  spiceHotelManager  = new GTSpiceManager(GTRetrofitHotelSpiceService.class);

	/**
	 * Private, so instances come only from the static field and getInstance; it starts with a
	 * freshly constructed GTStoredData rather than one read from preferences, so saved data comes
	 * back only through onRestoreInstanceState.
	 */
	private APIController()
	{
		context = GTApplication.getAppContext();
		storedData = new GTStoredData();
	}

    /**
     * Returns the shared controller, building one under the class lock if the field is null, so
     * two threads cannot each create their own.
     */
    public static synchronized APIController getInstance()
	{
	  if (instance == null)
	      instance = new APIController();

	   return instance;
	}

	/**
	 * Guarded start of the main manager that every request method calls before execute; it is
	 * synchronized so two threads that both see isStarted as false cannot both call start.
	 */
	public synchronized void startApiController()
	{
		if (!spiceManager.isStarted())
			spiceManager.start(context);
	}

	/**
	 * Same guarded start for the hotel manager. No request method here calls it, so code that
	 * works with getHotelSpiceManager has to call this itself.
	 */
	public synchronized void startHotelApiController()
	{
		if (!spiceHotelManager.isStarted())
			spiceHotelManager.start(context);
	}

	/**
	 * Stops only the main manager, and only when it is running; the next request method starts it
	 * again through startApiController.
	 */
	public synchronized void stopApiController()
	{
		if (spiceManager.isStarted())
			spiceManager.shouldStop();
	}

	/**
	 * Cancels a pending request on the main manager. Pass the request class together with the key
	 * a request method returned, for example FlightsRequest.class with the string from
	 * requestFlightsFromAPI.
	 */
	public void cancelRequest(Class requestType, String cacheKey)
	{
		spiceManager.cancel(requestType, cacheKey);
	}

	/// Airports

	public void addAirportsListener(AirportsListener airportsListener)
	{
		// Null is rejected before the lock is taken, so the list never holds a null that a notify
		// loop would dereference when calling the callback.
		if (airportsListener == null)
	        throw new NullPointerException("listener == null");

		synchronized(this)
		{
			// The contains check makes registration idempotent: adding listener A twice leaves one
			// entry, so A gets one callback per result, not two.
			if (!airportsListeners.contains(airportsListener))
			{
				airportsListeners.add(airportsListener);
			}
		}
	}

	/**
	 * Removing a listener that was never added changes nothing. A removal made during a notify
	 * pass does not affect that pass, because it iterates its own copy, so the removed listener
	 * can still get that one callback.
	 */
	public synchronized void removeAirportsListener(AirportsListener airportsListener)
	{
		airportsListeners.remove(airportsListener);
	}

	/**
	 * Sends a successful airport result to every registered AirportsListener, whichever call
	 * started the request.
	 */
	protected void notifyAirportsOnSuccess(AirportList airports)
	{
		AirportsListener[] listeners = null;

		synchronized(this)
		{
			// Copying into an array under the lock and calling listeners after the lock is
			// released keeps the monitor free while listener code runs. It also lets a callback
			// add or remove listeners without a ConcurrentModificationException. Example: if A and
			// B are registered and A removes itself inside its callback, B is still called for
			// this result, and A gets no later results.
			listeners = new AirportsListener[airportsListeners.size()];
			airportsListeners.toArray(listeners);
		}

		if (listeners != null)
		{
			for (AirportsListener listener : listeners)
				listener.onRequestAirportsSuccess(airports);
		}
	}

	/**
	 * Failure counterpart of notifyAirportsOnSuccess. It accepts any Exception, so it can pass on
	 * the SpiceException from RoboSpice unchanged.
	 */
	protected void notifyAirportsOnFailure(Exception spiceException)
	{
		AirportsListener[] listeners = null;

		synchronized(this)
		{
			listeners = new AirportsListener[airportsListeners.size()];
			airportsListeners.toArray(listeners);
		}

		if (listeners != null)
		{
			for (AirportsListener listener : listeners)
				listener.onRequestAirportsFailure(spiceException);
		}
	}

	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	////      Stored Data
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Retrieves the spiceManager used in this controller.
	 * @return the spiceManager used in this controller.
	 */
	public SpiceManager getSpiceManager()
	{
		// Returns the live manager, so callers can execute their own requests on it or check
		// isStarted.
		return spiceManager;
	}

	/**
	 * Retrieves the hotel spiceManager used in this controller.
	 * @return the hotel spiceManager used in this controller.
	 */
	public SpiceManager getHotelSpiceManager()
	{
		// Returns the hotel manager whether or not it has been started.
		return spiceHotelManager;
	}

	/**
	 * Retrieves the app's stored data (flights, hotels..).
	 * @return the app's stored data (hotels, flights..)
	 */
	public GTStoredData getStoredData()
	{
		// Returns the live object, not a copy; changes made through it reach preferences only when
		// a storeMy method next calls saveState.
		return storedData;
	}

	/**
	 * Updates the in-memory airport first and persists second, so a failed save still leaves the
	 * new airport visible through getStoredMyAirport.
	 */
	public void storeMyAirport(Airport airport)
	{
		storedData.setMyAirport(airport);
		saveState();
	}

	/**
	 * Retrieves the stored airport.
	 */
	public Airport getStoredMyAirport()
	{
		// Reads from whatever storedData currently refers to, which may be the object that
		// onRestoreInstanceState read back.
		return storedData.getMyAirport();
	}

	/// Airports
	public String requestAirportsFromAPI(final String language, Location location)
	{
		// Location-based airport lookup. The response arrives later through
		// RequestAirportsListener, so a caller must register with addAirportsListener to receive
		// it.
		AirportsRequest request = new AirportsRequest(language, location);

		startApiController();

		// The key is computed once and used both for execute and as the return value, so the
		// caller holds exactly the key the request was queued under.
		String cacheKey = request.createCacheKey();
		spiceManager.execute(request, cacheKey, CACHE_EXPIRY_DURATION, new RequestAirportsListener());
		return cacheKey;
	}

	/**
	 * Text-search variant. Apart from the request constructor it follows the same start, key and
	 * execute steps as the Location overload.
	 */
	public String requestAirportsFromAPI(final String language, String query)
	{
		AirportsRequest request = new AirportsRequest(language, query);

		startApiController();

		String cacheKey = request.createCacheKey();
		spiceManager.execute(request, cacheKey, CACHE_EXPIRY_DURATION, new RequestAirportsListener());
		return cacheKey;
	}

	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	////      FLIGHTS
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	public void addFlightsListener(FlightsListener flightsListener)
	{
		// Flights listeners receive a FlightsResult on success; the null check and duplicate guard
		// work as in the other add methods.
		if (flightsListener == null)
	        throw new NullPointerException("listener == null");

		synchronized(this)
		{
			if (!flightsListeners.contains(flightsListener))
			{
				flightsListeners.add(flightsListener);
			}
		}
	}

	/**
	 * Synchronized on this object, the same monitor the add and notify methods lock.
	 */
	public synchronized void removeFlightsListener(FlightsListener flightsListener)
	{
		flightsListeners.remove(flightsListener);
	}

	/**
	 * Every registered FlightsListener receives the same FlightsResult instance, so one listener
	 * changing it affects what later listeners in the loop see.
	 */
	protected void notifyFlightsOnSuccess(FlightsResult flights)
	{
		FlightsListener[] listeners = null;

		synchronized(this)
		{
			listeners = new FlightsListener[flightsListeners.size()];
			flightsListeners.toArray(listeners);
		}

		if (listeners != null)
		{
			for (FlightsListener listener : listeners)
				listener.onRequestFlightsSuccess(flights);
		}
	}

	/**
	 * Reports the same exception object to each listener in registration order.
	 */
	protected void notifyFlightsOnFailure(Exception spiceException)
	{
		FlightsListener[] listeners = null;

		synchronized(this)
		{
			listeners = new FlightsListener[flightsListeners.size()];
			flightsListeners.toArray(listeners);
		}

		if (listeners != null)
		{
			for (FlightsListener listener : listeners)
				listener.onRequestFlightsFailure(spiceException);
		}
	}

	/**
	 * Saves immediately. Each store call rewrites the JSON for all stored selections, not only the
	 * flight.
	 */
	public void storeMyFlight(Flights flight)
	{
		storedData.setMyFlight(flight);
		saveState();
	}

	/**
	 * Retrieves the stored flight.
	 */
	public Flights getStoredMyFlight()
	{
		return storedData.getMyFlight();
	}

	/// Flights
	public String requestFlightsFromAPI(final String skyScannerCode, final String currencyId, final String locale,
			final String destinationId, final String startDate, final String returnDate, final String minPrice, final String maxPrice,
			final String adults, final String children, final String infants)
	{
		// Convenience overload that passes null for livingInCountryId and delegates, so both
		// parameter lists build the request the same way.
		return requestFlightsFromAPI(null, skyScannerCode, currencyId, locale, destinationId,
									 startDate, returnDate, minPrice, maxPrice, adults, children, infants);
	}

	/**
	 * Wraps the twelve string parameters in a FlightsRequest in the order the constructor takes
	 * them; prices and passenger counts travel as strings and are not checked here.
	 */
	public String requestFlightsFromAPI(final String livingInCountryId, final String skyScannerCode, final String currencyId, final String locale,
			final String destinationId, final String startDate, final String returnDate, final String minPrice, final String maxPrice,
			final String adults, final String children, final String infants)
	{
		FlightsRequest request = new FlightsRequest(livingInCountryId, skyScannerCode, currencyId, locale, destinationId,
													startDate, returnDate, minPrice, maxPrice, adults, children, infants);

		startApiController();

		String cacheKey = request.createCacheKey();
		spiceManager.execute(request, cacheKey, CACHE_EXPIRY_DURATION, new RequestFlightsListener());
		return cacheKey;
	}

	/**
	 * Entry point for a ready-made FlightsRequest. The overload above repeats these steps instead
	 * of calling this one, so a change to how flights are executed has to be made in both.
	 */
	public String requestFlightsFromAPI(FlightsRequest request)
	{
		startApiController();

		String cacheKey = request.createCacheKey();
		spiceManager.execute(request, cacheKey, CACHE_EXPIRY_DURATION, new RequestFlightsListener());
		return cacheKey;
	}

	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	////      Price
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	public void addPriceListener(PriceListener priceListener)
	{
		// Price listeners follow the same rules: no null, and no duplicates by equals.
		if (priceListener == null)
			throw new NullPointerException("listener == null");

		synchronized(this)
		{
			if (!priceListeners.contains(priceListener))
			{
				priceListeners.add(priceListener);
			}
		}
	}

	public synchronized void removePriceListener(PriceListener priceListener)
	{
		priceListeners.remove(priceListener);
	}

	/**
	 * Sends the PriceList to each PriceListener captured when the snapshot was taken; listeners
	 * added after that point wait for the next result.
	 */
	protected void notifyPriceOnSuccess(PriceList prices)
	{
		PriceListener[] listeners = null;

		synchronized(this)
		{
			listeners = new PriceListener[priceListeners.size()];
			priceListeners.toArray(listeners);
		}

		if (listeners != null)
		{
			for (PriceListener listener : listeners)
				listener.onRequestPriceSuccess(prices);
		}
	}

	/**
	 * Failure fan-out for price requests; RequestPriceListener is its only caller here.
	 */
	protected void notifyPriceOnFailure(Exception spiceException)
	{
		PriceListener[] listeners = null;

		synchronized(this)
		{
			listeners = new PriceListener[priceListeners.size()];
			priceListeners.toArray(listeners);
		}

		if (listeners != null)
		{
			for (PriceListener listener : listeners)
				listener.onRequestPriceFailure(spiceException);
		}
	}

	/**
	 * Like the other store methods, sets the field and calls saveState, which logs any failure and
	 * does not report it to the caller.
	 */
	public void storeMyPrice(Price price)
	{
		storedData.setMyPrice(price);
		saveState();
	}

	/**
	 * Retrieves the stored price.
	 */
	public Price getStoredMyPrice()
	{
		return storedData.getMyPrice();
	}

	/**
	 * Passes null for livingInCountryId and delegates. The price overloads chain down to
	 * requestPriceFromAPI(PriceRequest), so only that method touches the manager.
	 */
	public String requestPriceFromAPI(final String currencyId, final String locale, final String originPlace,
			final String destinationPlace, final String departureDate, final String returnDate, final String minPrice,
			final String maxPrice, final String adults, final String children, final String infants)
	{
		return requestPriceFromAPI(null, currencyId, locale, originPlace, destinationPlace, departureDate,
								   returnDate, minPrice, maxPrice, adults, children, infants);
	}

    /**
     * Builds the PriceRequest from the twelve strings and hands it on, so starting and executing
     * stay in one place.
     */
    public String requestPriceFromAPI(final String livingInCountryId, final String currencyId, final String locale, final String originPlace,
			final String destinationPlace, final String departureDate, final String returnDate, final String minPrice,
			final String maxPrice, final String adults, final String children, final String infants)
	{
		PriceRequest request = new PriceRequest(livingInCountryId, currencyId, locale, originPlace,
				destinationPlace, departureDate, returnDate, minPrice, maxPrice, adults, children, infants);

		return requestPriceFromAPI(request);
	}

    /**
     * The only place where price requests are started and executed; both parameter overloads end
     * here.
     */
    public String requestPriceFromAPI(PriceRequest request)
    {
        startApiController();

        String cacheKey = request.createCacheKey();
        spiceManager.execute(request, cacheKey, CACHE_EXPIRY_DURATION, new RequestPriceListener());
        return cacheKey;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    ////      Flight Details
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public void addFlightDetailsListener(FlightDetailsListener flightDetailsListener)
    {
        // Flight detail listeners are kept in their own list, separate from the flights list, so a
        // listener must register in both places to receive both kinds of result.
        if (flightDetailsListener == null)
            throw new NullPointerException("listener == null");

        synchronized(this)
        {
            if (!flightDetailsListeners.contains(flightDetailsListener))
            {
                flightDetailsListeners.add(flightDetailsListener);
            }
        }
    }

    /**
     * Synchronized like the other remove methods, so it cannot run while a notify method is taking
     * its snapshot.
     */
    public synchronized void removeFlightDetailsListener(FlightDetailsListener flightsDetailsListener)
    {
        flightDetailsListeners.remove(flightsDetailsListener);
    }

    /**
     * The local array has the same name as the field, which is why the field is reached through
     * this inside the lock.
     */
    protected void notifyFlightDetailsOnSuccess(FlightDetailList flightDetails)
    {
        FlightDetailsListener[] flightDetailsListeners = null;

        synchronized(this)
        {
            flightDetailsListeners = new FlightDetailsListener[this.flightDetailsListeners.size()];
            this.flightDetailsListeners.toArray(flightDetailsListeners);
        }

        if (flightDetailsListeners != null)
        {
            for (FlightDetailsListener flightDetailsListener : flightDetailsListeners)
                flightDetailsListener.onRequestFlightDetailsSuccess(flightDetails);
        }
    }

    /**
     * Same snapshot pattern for failures; the local array again hides the field, so only the
     * this-qualified reads touch the shared list.
     */
    protected void notifyFlightDetailsOnFailure(Exception spiceException)
    {
        FlightDetailsListener[] flightDetailsListeners = null;

        synchronized(this)
        {
            flightDetailsListeners = new FlightDetailsListener[this.flightDetailsListeners.size()];
            this.flightDetailsListeners.toArray(flightDetailsListeners);
        }

        if (flightDetailsListeners != null)
        {
            for (FlightDetailsListener flightDetailsListener : flightDetailsListeners)
                flightDetailsListener.onRequestFlightDetailsFailure(spiceException);
        }
    }

	/**
	 * Stores one FlightDetail, though the success callback delivers a FlightDetailList.
	 */
	public void storeMyFlightDetail(FlightDetail flightDetail)
	{
		storedData.setMyFlightDetail(flightDetail);
		saveState();
	}

	/**
	 * Retrieves the stored flight detail.
	 */
	public FlightDetail getStoredMyFlightDetail()
	{
		return storedData.getMyFlightDetail();
	}

    /**
     * Packages the session key, leg ids and passenger counts into a FlightDetailsRequest and
     * delegates, so the execute logic lives in one overload.
     */
    public String requestFlightDetailsFromAPI(final String sessionKey, final String outboundId, final String returnId,
                                              final String adultCount, final String childrenCount, final String infantCount)
    {
        FlightDetailsRequest request = new FlightDetailsRequest(sessionKey, outboundId, returnId, adultCount, childrenCount, infantCount);
        return requestFlightDetailsFromAPI(request);
    }

    /**
     * Starts the main manager, queues the request under its own key and returns that key for
     * cancelRequest.
     */
    public String requestFlightDetailsFromAPI(FlightDetailsRequest request)
    {
        startApiController();

        String cacheKey = request.createCacheKey();
        spiceManager.execute(request, cacheKey, CACHE_EXPIRY_DURATION, new RequestFlightDetailsListener());
        return cacheKey;
    }

	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	////      Cities
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public void addCitiesListener(CitiesListener citiesListener)
    {
        // City listeners get a CityList on success; null is refused and duplicates are skipped.
        if (citiesListener == null)
            throw new NullPointerException("listener == null");

        synchronized(this)
        {
            if (!citiesListeners.contains(citiesListener))
            {
				citiesListeners.add(citiesListener);
			}
        }
    }

    public synchronized void removeCitiesListener(CitiesListener citiesListener)
    {
		citiesListeners.remove(citiesListener);
	}

    /**
     * Sends the CityList to each registered CitiesListener, whether the request was location-based
     * or a text search.
     */
    protected void notifyCitiesOnSuccess(CityList cities)
    {
        CitiesListener[] listeners = null;

        synchronized (this)
        {
            listeners = new CitiesListener[citiesListeners.size()];
            citiesListeners.toArray(listeners);
        }

        if (listeners != null)
        {
            for (CitiesListener listener : listeners)
                listener.onRequestCitiesSuccess(cities);
        }
    }

    /**
     * Failure fan-out for city requests, called from RequestCitiesListener.
     */
    protected void notifyCitiesOnFailure(Exception spiceException)
    {
        CitiesListener[] listeners = null;

        synchronized (this)
        {
            listeners = new CitiesListener[citiesListeners.size()];
            citiesListeners.toArray(listeners);
        }

        if (listeners != null)
        {
            for (CitiesListener listener : listeners)
                listener.onRequestCitiesFailure(spiceException);
        }
    }

	/**
	 * Sets the city and rewrites the whole stored JSON through saveState.
	 */
	public void storeMyCity(City city)
	{
		storedData.setMyCity(city);
		saveState();
	}

	/**
	 * Retrieves the stored city.
	 */
	public City getStoredMyCity()
	{
		return storedData.getMyCity();
	}

	/**
	 * Location-based city lookup. numberOfResults is a string that is not checked here, and the
	 * request object decides how it is used.
	 */
	public String requestCitiesFromAPI(final String numberOfResults, final String language, final Location location)
	{
		CitiesRequest request = new CitiesRequest(numberOfResults, language, location);

		startApiController();

		String cacheKey = request.createCacheKey();
		spiceManager.execute(request, cacheKey, CACHE_EXPIRY_DURATION, new RequestCitiesListener());
		return cacheKey;
	}

	/**
	 * Text-search variant with the same start, key and execute steps as the Location overload.
	 */
	public String requestCitiesFromAPI(final String numberOfResults, final String language, final String search)
	{
		CitiesRequest request = new CitiesRequest(numberOfResults, language, search);

		startApiController();

		String cacheKey = request.createCacheKey();
		spiceManager.execute(request, cacheKey, CACHE_EXPIRY_DURATION, new RequestCitiesListener());
		return cacheKey;
	}

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	////      Hotels
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	public void addHotelsListener(HotelsListener hotelsListener)
	{
		// Hotels listeners receive a HotelList; the registration rules are the same as for the
		// other result types.
		if (hotelsListener == null)
	        throw new NullPointerException("listener == null");

		synchronized(this)
		{
			if (!hotelsListeners.contains(hotelsListener))
			{
				hotelsListeners.add(hotelsListener);
			}
		}
	}

	public synchronized void removeHotelsListener(HotelsListener hotelsListener)
	{
		hotelsListeners.remove(hotelsListener);
	}

	/**
	 * Sends the HotelList to every registered HotelsListener after the snapshot is taken.
	 */
	protected void notifyHotelsOnSuccess(HotelList hotels)
	{
		HotelsListener[] listeners = null;

		synchronized(this)
		{
			listeners = new HotelsListener[hotelsListeners.size()];
			hotelsListeners.toArray(listeners);
		}

		if (listeners != null)
		{
			for (HotelsListener listener : listeners)
				listener.onRequestHotelsSuccess(hotels);
		}
	}

	/**
	 * Failure fan-out for hotel list requests.
	 */
	protected void notifyHotelsOnFailure(Exception spiceException)
	{
		HotelsListener[] listeners = null;

		synchronized(this)
		{
			listeners = new HotelsListener[hotelsListeners.size()];
			hotelsListeners.toArray(listeners);
		}

		if (listeners != null)
		{
			for (HotelsListener listener : listeners)
				listener.onRequestHotelsFailure(spiceException);
		}
	}

	/**
	 * Stores the chosen Hotel; hotel details have no store method of their own.
	 */
	public void storeMyHotel(Hotel hotel)
	{
		storedData.setMyHotel(hotel);
		saveState();
	}

	/**
	 * Retrieves the stored hotel.
	 */
	public Hotel getStoredMyHotel()
	{
		return storedData.getMyHotel();
	}

	/**
	 * Accepts only a ready-made HotelsRequest and executes it on spiceManager, the same manager
	 * the other request types use.
	 */
	public String requestHotelsFromAPI(HotelsRequest hotelsRequest)
	{
		startApiController();

		String cacheKey = hotelsRequest.createCacheKey();
		spiceManager.execute(hotelsRequest, cacheKey, CACHE_EXPIRY_DURATION, new RequestHotelsListener());
		return cacheKey;
	}

	/// Hotel Details
    public void addHotelDetailsListener(HotelDetailsListener hotelDetailsListener)
    {
        // Hotel detail listeners live in their own list, separate from hotels listeners.
        if (hotelDetailsListener == null)
            throw new NullPointerException("listener == null");

        synchronized(this)
        {
            if (!hotelDetailsListeners.contains(hotelDetailsListener))
            {
				hotelDetailsListeners.add(hotelDetailsListener);
			}
        }
    }

    public synchronized void removeHotelDetailsListener(HotelDetailsListener hotelDetailsListener)
    {
		hotelDetailsListeners.remove(hotelDetailsListener);
	}

    /**
     * Hotel details arrive as one HotelDetails object rather than a list, and every registered
     * HotelDetailsListener receives it.
     */
    protected void notifyHotelDetailsOnSuccess(HotelDetails hotelDetails)
    {
        HotelDetailsListener[] listeners = null;

        synchronized (this)
        {
            listeners = new HotelDetailsListener[hotelDetailsListeners.size()];
            hotelDetailsListeners.toArray(listeners);
        }

        if (listeners != null)
        {
            for (HotelDetailsListener listener : listeners)
                listener.onRequestHotelDetailsSuccess(hotelDetails);
        }
    }

    /**
     * Failure fan-out for hotel detail requests.
     */
    protected void notifyHotelDetailsOnFailure(Exception spiceException)
    {
        HotelDetailsListener[] listeners = null;

        synchronized (this)
        {
            listeners = new HotelDetailsListener[hotelDetailsListeners.size()];
            hotelDetailsListeners.toArray(listeners);
        }

        if (listeners != null)
        {
            for (HotelDetailsListener listener : listeners)
                listener.onRequestHotelDetailsFailure(spiceException);
        }
    }

	/**
	 * hotelId is an int, passed to HotelDetailsRequest together with the language; the result goes
	 * to HotelDetailsListener registrations only.
	 */
	public String requestHotelDetailsFromAPI(final int hotelId, final String language)
	{
		HotelDetailsRequest request = new HotelDetailsRequest(hotelId, language);

		startApiController();

		String cacheKey = request.createCacheKey();
		spiceManager.execute(request, cacheKey, CACHE_EXPIRY_DURATION, new RequestHotelDetailsListener());
		return cacheKey;
	}

	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	////      Car Rental (locations AND Rental Cars)
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	public void addLocationsListener(LocationsListener locationsListener)
	{
		// Car-hire location listeners are separate from rental car listeners, so each kind of
		// result needs its own registration.
		if (locationsListener == null)
	        throw new NullPointerException("listener == null");

		synchronized(this)
		{
			if (!locationsListeners.contains(locationsListener))
			{
				locationsListeners.add(locationsListener);
			}
		}
	}

	public synchronized void removeLocationsListener(LocationsListener locationsListener)
	{
		locationsListeners.remove(locationsListener);
	}

	/**
	 * Sends the car-hire LocationList to each registered LocationsListener.
	 */
	protected void notifyLocationsOnSuccess(LocationList locations)
	{
		LocationsListener[] listeners = null;

		synchronized(this)
		{
			listeners = new LocationsListener[locationsListeners.size()];
			locationsListeners.toArray(listeners);
		}

		if (listeners != null)
		{
			for (LocationsListener listener : listeners)
				listener.onRequestLocationsSuccess(locations);
		}
	}

	/**
	 * Failure fan-out for car-hire location requests.
	 */
	protected void notifyLocationsOnFailure(Exception spiceException)
	{
		LocationsListener[] listeners = null;

		synchronized(this)
		{
			listeners = new LocationsListener[locationsListeners.size()];
			locationsListeners.toArray(listeners);
		}

		if (listeners != null)
		{
			for (LocationsListener listener : listeners)
				listener.onRequestLocationsFailure(spiceException);
		}
	}

	/**
	 * Takes the car-hire Location model, written in full because android.location.Location is
	 * imported for the request methods.
	 */
	public void storeMyLocation(com.valrenex.geniustravel.model.carshire.Location location)
	{
		storedData.setMyLocation(location);
		saveState();
	}

	/**
	 * Retrieves the stored car hire location.
	 */
	public com.valrenex.geniustravel.model.carshire.Location getStoredMyLocation()
	{
		// Returns the car-hire Location model, not an android.location.Location.
		return storedData.getMyLocation();
	}

	/// Locations
	public String requestLocationsFromAPI(final String numberOfResults, final String languageId, final Location location)
	{
		// Device-location lookup. numberOfResults and languageId are passed on unchanged, and the
		// result reaches LocationsListener registrations only.
		LocationsRequest request = new LocationsRequest(numberOfResults, languageId, location);

		startApiController();

		String cacheKey = request.createCacheKey();
		spiceManager.execute(request, request.createCacheKey(), CACHE_EXPIRY_DURATION, new RequestLocationsListener());
		return cacheKey;
	}

	/**
	 * Search-word variant with the same steps as the Location overload.
	 */
	public String requestLocationsFromAPI(final String numberOfResults, final String languageId, final String searchWord)
	{
		LocationsRequest request = new LocationsRequest(numberOfResults, languageId, searchWord);

		startApiController();

		String cacheKey = request.createCacheKey();
		spiceManager.execute(request, request.createCacheKey(), CACHE_EXPIRY_DURATION, new RequestLocationsListener());
		return cacheKey;
	}

	/// RentalCars
	public void addRentalCarsListener(RentalCarsListener rentalCarsListener)
	{
		// Rental car listeners receive a RentalCarList; null is refused and duplicates are
		// skipped.
		if (rentalCarsListener == null)
	        throw new NullPointerException("listener == null");

		synchronized(this)
		{
			if (!rentalCarsListeners.contains(rentalCarsListener))
			{
				rentalCarsListeners.add(rentalCarsListener);
			}
		}
	}

	public synchronized void removeRentalCarsListener(RentalCarsListener rentalCarsListener)
	{
		rentalCarsListeners.remove(rentalCarsListener);
	}

	/**
	 * Sends the RentalCarList to each listener in the snapshot.
	 */
	protected void notifyRentalCarsOnSuccess(RentalCarList rentalCars)
	{
		RentalCarsListener[] listeners = null;

		synchronized(this)
		{
			listeners = new RentalCarsListener[rentalCarsListeners.size()];
			rentalCarsListeners.toArray(listeners);
		}

		if (listeners != null)
		{
			for (RentalCarsListener listener : listeners)
				listener.onRequestRentalCarsSuccess(rentalCars);
		}
	}

	/**
	 * Failure fan-out for rental car requests.
	 */
	protected void notifyRentalCarsOnFailure(Exception spiceException)
	{
		RentalCarsListener[] listeners = null;

		synchronized(this)
		{
			listeners = new RentalCarsListener[rentalCarsListeners.size()];
			rentalCarsListeners.toArray(listeners);
		}

		if (listeners != null)
		{
			for (RentalCarsListener listener : listeners)
				listener.onRequestRentalCarsFailure(spiceException);
		}
	}

	/**
	 * Stores the chosen RentalCar and rewrites all stored selections through saveState.
	 */
	public void storeMyRentalCar(RentalCar rentalCar)
	{
		storedData.setMyRentalCar(rentalCar);
		saveState();
	}

	/**
	 * Retrieves the stored rental car.
	 */
	public RentalCar getStoredMyRentalCar()
	{
		return storedData.getMyRentalCar();
	}

	/**
	 * Eleven string parameters give the pickup and drop-off place, date and time, driver age and
	 * price bounds; they are wrapped in a RentalCarsRequest and delegated.
	 */
	public String requestRentalCarsFromAPI(final String languageId, final String currencyId, final String pickupId,
										   final String pickupDate, final String pickupTime, final String dropoffId,
										   final String dropoffDate, final String dropoffTime, final String age,
										   final String minPrice, final String maxPrice)
	{
		RentalCarsRequest request = new RentalCarsRequest(languageId, currencyId, pickupId, pickupDate, pickupTime,
														  dropoffId, dropoffDate, dropoffTime, age, minPrice, maxPrice);
		return requestRentalCarsFromAPI(request);
	}

	/**
	 * The only place where rental car requests are started and executed.
	 */
	public String requestRentalCarsFromAPI(final RentalCarsRequest request)
	{
		startApiController();

		String cacheKey = request.createCacheKey();
		spiceManager.execute(request, request.createCacheKey(), CACHE_EXPIRY_DURATION, new RequestRentalCarsListener());
		return cacheKey;
	}

	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	////      CITY PAGE
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public String requestCityPageFromAPI(CityPageRequest request)
    {
        // City page, top 5, featured items and travel tips requests have only a ready-made-request
        // entry point and no store methods, so their results exist only in the listener callbacks.
        startApiController();

        String cacheKey = request.createCacheKey();
        spiceManager.execute(request, cacheKey, CACHE_EXPIRY_DURATION, new RequestCityPageListener());
        return cacheKey;
    }

    /**
     * City page listeners follow the same null and duplicate rules as the other listeners.
     */
    public void addCityPageListener(CityPageListener cityPageListener)
    {
        if (cityPageListener == null)
            throw new NullPointerException("listener == null");

        synchronized(this)
        {
            if (!cityPageListeners.contains(cityPageListener))
            {
				cityPageListeners.add(cityPageListener);
			}
        }
    }

    public synchronized void removeCityPageListener(CityPageListener cityPageListener)
    {
		cityPageListeners.remove(cityPageListener);
	}

    /**
     * Sends one CityPageItem to each registered CityPageListener.
     */
    protected void notifyCityPageOnSuccess(CityPageItem cityPage)
    {
        CityPageListener[] listeners = null;

        synchronized (this)
        {
            listeners = new CityPageListener[cityPageListeners.size()];
            cityPageListeners.toArray(listeners);
        }

        if (listeners != null)
        {
            for (CityPageListener listener : listeners)
                listener.onRequestCityPageSuccess(cityPage);
        }
    }

    /**
     * Failure fan-out for city page requests.
     */
    protected void notifyCityPageOnFailure(Exception spiceException)
    {
        CityPageListener[] listeners = null;

        synchronized (this)
        {
            listeners = new CityPageListener[cityPageListeners.size()];
            cityPageListeners.toArray(listeners);
        }

        if (listeners != null)
        {
            for (CityPageListener listener : listeners)
                listener.onRequestCityPageFailure(spiceException);
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    ////      CITY PAGE TOP 5
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public String requestCityPageTop5FromAPI(CityPageTop5Request request)
    {
        // Queues a top 5 request on the main manager and returns its key.
        startApiController();

        String cacheKey = request.createCacheKey();
        spiceManager.execute(request, cacheKey, CACHE_EXPIRY_DURATION, new RequestCityPageTop5Listener());
        return cacheKey;
    }

    /**
     * Top 5 listeners are separate from city page listeners, although both results relate to a
     * city page.
     */
    public void addCityPageTop5Listener(CityPageTop5Listener cityPageTop5Listener)
    {
        if (cityPageTop5Listener == null)
            throw new NullPointerException("listener == null");

        synchronized(this)
        {
            if (!cityPageTop5Listeners.contains(cityPageTop5Listener))
            {
				cityPageTop5Listeners.add(cityPageTop5Listener);
			}
        }
    }

    public synchronized void removeCityPageTop5Listener(CityPageTop5Listener cityPageTop5Listener)
    {
		cityPageTop5Listeners.remove(cityPageTop5Listener);
	}

    /**
     * The result type is TopList, passed unchanged from RequestCityPageTop5Listener.
     */
    protected void notifyCityPageTop5OnSuccess(TopList cityPageTop5)
    {
        CityPageTop5Listener[] listeners = null;

        synchronized (this)
        {
            listeners = new CityPageTop5Listener[cityPageTop5Listeners.size()];
            cityPageTop5Listeners.toArray(listeners);
        }

        if (listeners != null)
        {
            for (CityPageTop5Listener listener : listeners)
                listener.onRequestCityPageTop5Success(cityPageTop5);
        }
    }

    /**
     * Failure fan-out for top 5 requests.
     */
    protected void notifyCityPageTop5OnFailure(Exception spiceException)
    {
        CityPageTop5Listener[] listeners = null;

        synchronized (this)
        {
            listeners = new CityPageTop5Listener[cityPageTop5Listeners.size()];
            cityPageTop5Listeners.toArray(listeners);
        }

        if (listeners != null)
        {
            for (CityPageTop5Listener listener : listeners)
                listener.onRequestCityPageTop5Failure(spiceException);
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    ////      Featured Items
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public String requestFeaturedItemsFromAPI(FeaturedItemsRequest request)
    {
        // Queues a featured items request on the main manager and returns its key.
        startApiController();

        String cacheKey = request.createCacheKey();
        spiceManager.execute(request, cacheKey, CACHE_EXPIRY_DURATION, new RequestFeaturedItemsListener());
        return cacheKey;
    }

    /**
     * Featured items listeners follow the same registration rules as the others.
     */
    public void addFeaturedItemsListener(FeaturedItemsListener featuredItemsListener)
    {
        if (featuredItemsListener == null)
            throw new NullPointerException("listener == null");

        synchronized(this)
        {
            if (!featuredItemsListeners.contains(featuredItemsListener))
            {
				featuredItemsListeners.add(featuredItemsListener);
			}
        }
    }

    public synchronized void removeFeaturedItemsListener(FeaturedItemsListener featuredItemsListener)
    {
		featuredItemsListeners.remove(featuredItemsListener);
	}

    /**
     * Sends the FeaturedItems object to each listener in the snapshot.
     */
    protected void notifyFeaturedItemsOnSuccess(FeaturedItems featuredItems)
    {
        FeaturedItemsListener[] listeners = null;

        synchronized (this)
        {
            listeners = new FeaturedItemsListener[featuredItemsListeners.size()];
            featuredItemsListeners.toArray(listeners);
        }

        if (listeners != null)
        {
            for (FeaturedItemsListener listener : listeners)
                listener.onRequestFeaturedItemsSuccess(featuredItems);
        }
    }

    /**
     * Failure fan-out for featured items requests.
     */
    protected void notifyFeaturedItemsOnFailure(Exception spiceException)
    {
        FeaturedItemsListener[] listeners = null;

        synchronized (this)
        {
            listeners = new FeaturedItemsListener[featuredItemsListeners.size()];
            featuredItemsListeners.toArray(listeners);
        }

        if (listeners != null)
        {
            for (FeaturedItemsListener listener : listeners)
                listener.onRequestFeaturedItemsFailure(spiceException);
        }
    }

	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	////      TravelTips
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	public String requestTravelTipsFromAPI(TravelTipsRequest request)
	{
		// Queues a travel tips request on the main manager and returns its key.
		startApiController();

		String cacheKey = request.createCacheKey();
		spiceManager.execute(request, cacheKey, CACHE_EXPIRY_DURATION, new RequestTravelTipsListener());
		return cacheKey;
	}

	/**
	 * Travel tips listeners follow the same registration rules as the others.
	 */
	public void addTravelTipsListener(TravelTipsListener travelTipsListener)
	{
		if (travelTipsListener == null)
			throw new NullPointerException("listener == null");

		synchronized(this)
		{
			if (!travelTipsListeners.contains(travelTipsListener))
			{
				travelTipsListeners.add(travelTipsListener);
			}
		}
	}

	public synchronized void removeTravelTipsListener(TravelTipsListener travelTipsListener)
	{
		travelTipsListeners.remove(travelTipsListener);
	}

	/**
	 * Sends the TravelTipItems object to each listener in the snapshot.
	 */
	protected void notifyTravelTipsOnSuccess(TravelTipItems travelTips)
	{
		TravelTipsListener[] listeners = null;

		synchronized (this)
		{
			listeners = new TravelTipsListener[travelTipsListeners.size()];
			travelTipsListeners.toArray(listeners);
		}

		if (listeners != null)
		{
			for (TravelTipsListener listener : listeners)
				listener.onRequestTravelTipsSuccess(travelTips);
		}
	}

	/**
	 * Failure fan-out for travel tips requests.
	 */
	protected void notifyTravelTipsOnFailure(Exception spiceException)
	{
		TravelTipsListener[] listeners = null;

		synchronized (this)
		{
			listeners = new TravelTipsListener[travelTipsListeners.size()];
			travelTipsListeners.toArray(listeners);
		}

		if (listeners != null)
		{
			for (TravelTipsListener listener : listeners)
				listener.onRequestTravelTipsFailure(spiceException);
		}
	}

	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	//// LISTENERS
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Class implementing the airport request response listener.
	 */
	private class RequestAirportsListener implements RequestListener<AirportList>
	{
		/**
		 * Each RoboSpice callback is passed unchanged to the matching notify method. A new
		 * instance is made per execute call but holds no state of its own; as an inner class it
		 * reaches the controller's notify methods through the enclosing instance.
		 */
		@Override
		public void onRequestFailure(SpiceException spiceException)
		{
			notifyAirportsOnFailure(spiceException);
		}

		@Override
		public void onRequestSuccess(AirportList airports)
		{
			notifyAirportsOnSuccess(airports);
		}
	}

	/**
	 * Class implementing the flight's request response listener.
	 */
	private class RequestFlightsListener implements RequestListener<FlightsResult>
	{
		/**
		 * Flights callbacks go to the flights list only, not to price or flight detail listeners.
		 */
		@Override
		public void onRequestFailure(SpiceException spiceException)
		{
			notifyFlightsOnFailure(spiceException);
		}

		@Override
		public void onRequestSuccess(FlightsResult flights)
		{
			notifyFlightsOnSuccess(flights);
		}
	}

	/**
	 * Class implementing the price's request response listener.
	 */
	private class RequestPriceListener implements RequestListener<PriceList>
	{
		/**
		 * Price callbacks go to priceListeners through the notify pair above.
		 */
		@Override
		public void onRequestFailure(SpiceException spiceException)
		{
			notifyPriceOnFailure(spiceException);
		}

		@Override
		public void onRequestSuccess(PriceList prices)
		{
			notifyPriceOnSuccess(prices);
		}
	}

    /**
	 * Class implementing the flight details request response listener.
	 */
    private class RequestFlightDetailsListener implements RequestListener<FlightDetailList>
    {
        /**
         * Delivers a FlightDetailList to the flight detail listeners.
         */
        @Override
        public void onRequestFailure(SpiceException spiceException)
        {
			notifyFlightDetailsOnFailure(spiceException);
		}

        @Override
        public void onRequestSuccess(FlightDetailList flightDetails)
        {
			notifyFlightDetailsOnSuccess(flightDetails);
		}
    }

    /**
	 * Class implementing the cities request response listener.
	 */
    private class RequestCitiesListener implements RequestListener<CityList>
    {
        /**
         * Delivers city failures to notifyCitiesOnFailure; the parameter name differs from the
         * other listeners, but the behaviour is the same.
         */
        @Override
        public void onRequestFailure(SpiceException e)
        {
			notifyCitiesOnFailure(e);
		}

        @Override
        public void onRequestSuccess(CityList cities)
        {
			notifyCitiesOnSuccess(cities);
        }
    }

	/**
	 * Class implementing the hotels request response listener.
	 */
	private class RequestHotelsListener implements RequestListener<HotelList>
	{
		/**
		 * Hotel list callbacks, kept apart from hotel detail callbacks.
		 */
		@Override
		public void onRequestFailure(SpiceException spiceException)
		{
			notifyHotelsOnFailure(spiceException);
		}

		@Override
		public void onRequestSuccess(HotelList hotels)
		{
			notifyHotelsOnSuccess(hotels);
		}
	}

	/**
	 * Class implementing the hotel details request response listener.
	 */
	private class RequestHotelDetailsListener implements RequestListener<HotelDetails>
	{
		/**
		 * Hotel detail callbacks, delivering one HotelDetails object.
		 */
		@Override
		public void onRequestFailure(SpiceException spiceException)
		{
			notifyHotelDetailsOnFailure(spiceException);
		}

		@Override
		public void onRequestSuccess(HotelDetails hotelDetails)
		{
			notifyHotelDetailsOnSuccess(hotelDetails);
		}
	}

	/**
	 * Class implementing the locations request response listener.
	 */
	private class RequestLocationsListener implements RequestListener<LocationList>
	{
		/**
		 * Car-hire location callbacks.
		 */
		@Override
		public void onRequestFailure(SpiceException spiceException)
		{
			notifyLocationsOnFailure(spiceException);
		}

		@Override
		public void onRequestSuccess(LocationList locations)
		{
			notifyLocationsOnSuccess(locations);
		}
	}

	/**
	 * Class implementing the rentalCars request response listener.
	 */
	private class RequestRentalCarsListener implements RequestListener<RentalCarList>
	{
		/**
		 * Rental car callbacks.
		 */
		@Override
		public void onRequestFailure(SpiceException spiceException)
		{
			notifyRentalCarsOnFailure(spiceException);
		}

		@Override
		public void onRequestSuccess(RentalCarList rentalCars)
		{
			notifyRentalCarsOnSuccess(rentalCars);
		}
	}

    /**
	 * Class implementing the city page request response listener.
	 */
    private class RequestCityPageListener implements RequestListener<CityPageItem>
    {
        /**
         * City page callbacks.
         */
        @Override
        public void onRequestFailure(SpiceException spiceException)
        {
			notifyCityPageOnFailure(spiceException);
		}

        @Override
        public void onRequestSuccess(CityPageItem cityPage)
        {
            notifyCityPageOnSuccess(cityPage);
        }
    }

    /**
	 * Class implementing the city page top 5 request response listener.
	 */
    private class RequestCityPageTop5Listener implements RequestListener<TopList>
    {
        /**
         * Top 5 callbacks, delivering a TopList.
         */
        @Override
        public void onRequestFailure(SpiceException spiceException)
        {
			notifyCityPageTop5OnFailure(spiceException);
		}

        @Override
        public void onRequestSuccess(TopList cityPageTop5)
        {
            notifyCityPageTop5OnSuccess(cityPageTop5);
        }
    }

	/**
	 * Class implementing the travel tips request response listener.
	 */
    private class RequestTravelTipsListener implements RequestListener<TravelTipItems>
    {
        /**
         * Travel tips callbacks.
         */
        @Override
        public void onRequestFailure(SpiceException spiceException)
        {
			notifyTravelTipsOnFailure(spiceException);
		}

        @Override
        public void onRequestSuccess(TravelTipItems travelTips)
        {
            notifyTravelTipsOnSuccess(travelTips);
        }
    }

    /**
	 * Class implementing the featured items request response listener.
	 */
    private class RequestFeaturedItemsListener implements RequestListener<FeaturedItems>
    {
        /**
         * Featured items callbacks.
         */
        @Override
        public void onRequestFailure(SpiceException spiceException)
        {
			notifyFeaturedItemsOnFailure(spiceException);
		}

        @Override
        public void onRequestSuccess(FeaturedItems featuredItems)
        {
            notifyFeaturedItemsOnSuccess(featuredItems);
        }
    }

	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	////      Data Storage Functionality
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	private void saveState()
	{
		// Writes only when both storedData and context are present; otherwise it returns without
		// writing or logging anything.
		if (storedData != null && context != null)
	    {
			// A new ObjectMapper is made for each save. If Jackson cannot serialize storedData,
			// writeValueAsString throws before the editor is opened, so the previous JSON in
			// preferences stays as it was.
			ObjectWriter ow = new ObjectMapper().writer();
	    	
    		try
			{
				String storedDataJson = ow.writeValueAsString(storedData);

				// The file name must match the one read in
				// onSaveInstanceState and onRestoreInstanceState.
				SharedPreferences prefs = context.getSharedPreferences(GT_APICONTROLLER, Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
				// clear removes every key in this preferences file before the one JSON entry is
				// written, so the file holds only the latest snapshot.
				editor.clear();
				editor.putString(GT_APIDATA, storedDataJson);
				// commit writes synchronously on the calling thread, and its boolean result is not
				// checked.
				editor.commit();
			}
    		catch (Exception ex)
    		{
    			// Any failure, whether in serialization or preferences, is only logged with the
    			// exception's class name, and the in-memory change made by the caller stays in
    			// place.
    			Log.e(TAG, ex.getClass().getSimpleName(), ex);
    		}
		}
	}
	
	/**
	 * Puts only a boolean flag in the Bundle, not the data, since the JSON already lives in
	 * preferences. The flag is added only when preferences hold the key, so nothing is added
	 * before the first successful save.
	 */
	public synchronized void onSaveInstanceState(Bundle outState)
	{
		if (storedData != null && context != null)
		{
			SharedPreferences prefs = context.getSharedPreferences(GT_APICONTROLLER, Context.MODE_PRIVATE);
			
	    	if (prefs.contains(GT_APIDATA))
	    		outState.putBoolean(GT_APIDATA, true);
		}
	}
	
	/**
	 * Reads the JSON back only when a Bundle is given, its flag is true, and there is no stored
	 * data or its airport is null. A non-null airport leaves the current storedData untouched,
	 * even if other fields differ from what was saved.
	 */
	public void onRestoreInstanceState(Bundle savedInstanceState)
	{
		if (savedInstanceState != null)
		{
			if (storedData == null || storedData.getMyAirport() == null)
			{	
				// A missing flag counts as false, so a Bundle from before any save leads to no
				// read.
				if (savedInstanceState.getBoolean(GT_APIDATA, false))
				{
					try
					{
						SharedPreferences prefs = context.getSharedPreferences(GT_APICONTROLLER, Context.MODE_PRIVATE);
				    	
				    	String storedDataJson = prefs.getString(GT_APIDATA, "");
		
				    	// The assignment happens only after readValue returns, so a parse failure
				    	// keeps the previous storedData. A successful read replaces the object,
				    	// and references taken earlier from getStoredData keep pointing at the old
				    	// one.
				    	storedData = new ObjectMapper().readValue(storedDataJson, GTStoredData.class);
					}
					catch (Exception ex)
					{
	    	   			Log.e(TAG, ex.getClass().getSimpleName(), ex);
	    	   		}
				}
			}
		}
	}
}
