/*
 * Holds fixed configuration for the app: two request key strings, two build flags, and one server
 * base URL each for travel tips, flights, hotels and car hire. Each service's API base is that
 * server URL with the path segment /api appended.
 */
package com.valrenex.geniustravel.app;

public class AppConfig {

    public static final String        REQUEST_KEY                      = "";
    public static final String        SECRET_KEY                       = "";

    public static final boolean       TESTAPP                          = false;
    public static final boolean       DEBUG                            = false;

    public static final String        SERVER_URL_TRAVEL_TIP            = "http://tips.booking-service.example";
    public static final String        SERVER_URL_FLIGHT                = "http://api.booking-service.example:81";
    public static final String        SERVER_URL_HOTEL                 = "http://api.booking-service.example:82";
    public static final String        SERVER_URL_CAR_HIRE              = "http://api.booking-service.example:83";

    /**
     * Built by concatenation from the server constants, so editing a server URL moves its API base
     * with it, port included.
     */
    public static final String        API_URL_TRAVEL_TIP               = SERVER_URL_TRAVEL_TIP + "/api";
    public static final String        API_URL_FLIGHT                   = SERVER_URL_FLIGHT + "/api";
    public static final String        API_URL_HOTEL                    = SERVER_URL_HOTEL + "/api";
    public static final String        API_URL_CAR_HIRE                 = SERVER_URL_CAR_HIRE + "/api";

}
