/*
 * A RoboSpice service that, once created, registers the TravelTipsService Retrofit interface.
 * Every request goes to BASE_URL, and the RetrofitGsonSpiceService base converts responses with
 * Gson.
 */
package com.valrenex.geniustravel.network;

import com.valrenex.geniustravel.network.Services.TravelTipsService;
import com.octo.android.robospice.retrofit.RetrofitGsonSpiceService;

public class GTRetrofitTravelTipSpiceService extends RetrofitGsonSpiceService {

    private final static String BASE_URL = "http://www.travel-api.example:82/api";

    @Override
    public void onCreate() {
        super.onCreate();
        addRetrofitInterface(TravelTipsService.class);
    }

    @Override
    protected String getServerUrl() {
        return BASE_URL;
    }

}
