/*
 * Retrofit interface with one blocking GET call that returns a CityPageItem for a page url and
 * language ID, both sent as query parameters.
 */
package com.valrenex.geniustravel.network.Services;

import com.valrenex.geniustravel.model.travelTips.CityPageItem;

import retrofit.http.GET;
import retrofit.http.Query;

public interface TravelTipsService {

    @GET("/genius/getdestination")
   CityPageItem getCityPage(@Query("url") String url, @Query("languageID") String languageID);

}
