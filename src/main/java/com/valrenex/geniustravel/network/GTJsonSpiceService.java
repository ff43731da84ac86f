package com.valrenex.geniustravel.network;

import android.app.Application;

import com.octo.android.robospice.Jackson2SpringAndroidSpiceService;
import com.octo.android.robospice.persistence.CacheManager;
import com.octo.android.robospice.persistence.exception.CacheCreationException;
import com.octo.android.robospice.persistence.springandroid.json.jackson2.Jackson2ObjectPersisterFactory;
import com.valrenex.geniustravel.model.carshire.LocationList;
import com.valrenex.geniustravel.model.carshire.RentalCarList;
import com.valrenex.geniustravel.model.flights.AirportList;
import com.valrenex.geniustravel.model.flights.FlightDetailList;
import com.valrenex.geniustravel.model.flights.FlightsResult;
import com.valrenex.geniustravel.model.flights.PriceList;
import com.valrenex.geniustravel.model.hotels.CityList;
import com.valrenex.geniustravel.model.hotels.HotelDetails;
import com.valrenex.geniustravel.model.hotels.HotelList;
import com.valrenex.geniustravel.model.travelTips.CityPageItem;
import com.valrenex.geniustravel.model.travelTips.FeaturedItems;
import com.valrenex.geniustravel.model.travelTips.TopList;
import com.valrenex.geniustravel.model.travelTips.TravelTipItems;

import java.util.Arrays;
import java.util.List;

/**
 * Runs the Spring requests of APIController: its RestTemplate reads JSON with Jackson 2, and every
 * result is written to the cache as JSON under the request's cache key.
 */
public class GTJsonSpiceService extends Jackson2SpringAndroidSpiceService {

    /**
     * The result type of each request that APIController executes here. A result of a type not
     * listed has no persister and never reaches its listener.
     */
    private static final List<Class<?>> RESULT_TYPES = Arrays.<Class<?>>asList(
            AirportList.class, FlightsResult.class, PriceList.class, FlightDetailList.class,
            CityList.class, HotelList.class, HotelDetails.class,
            LocationList.class, RentalCarList.class,
            CityPageItem.class, TopList.class, FeaturedItems.class, TravelTipItems.class);

    @Override
    public CacheManager createCacheManager(Application application) throws CacheCreationException {
        CacheManager cacheManager = new CacheManager();
        cacheManager.addPersister(new Jackson2ObjectPersisterFactory(application, RESULT_TYPES));
        return cacheManager;
    }
}
