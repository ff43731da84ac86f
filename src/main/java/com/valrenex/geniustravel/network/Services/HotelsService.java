/*
 * Retrofit interface whose two blocking GET calls each return a CityList. The first looks up
 * cities by language and coordinates, with latitude and longitude sent as query parameters. The
 * second puts the result count, language and search text into the URL path.
 */
package com.valrenex.geniustravel.network.Services;

import com.valrenex.geniustravel.model.hotels.CityList;

import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.Path;
import retrofit.http.Query;

public interface HotelsService {

    /**
     * Only this call sends the fixed Accept, Content-Length and Accept-Language headers listed
     * below.
     */
    @GET("/cities/{languageId}")
    @Headers( {
            "Accept: application/json; ",
            "Content-Length: 0",
            "Accept-Language: en-gb, en-gb;q=0.8;q=0.7"

    })
    CityList citylist(@Path("languageId") String languageId, @Query("latitude") String latitude, @Query("longitude") String longitude);

    @GET("/cities/{numberOfResults}/{languageId}/{search}")
    CityList citysearch(@Path("numberOfResults") String numberOfResults, @Path("languageId") String languageId, @Path("search") String search);

}
