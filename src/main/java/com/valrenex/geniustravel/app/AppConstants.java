/*
 * Gathers the app's shared constant values in one class. These include tracker category, action
 * and page-view names, integer codes for app sections, info pages and list item types, and keys
 * for passing data and tagging fragments. It also holds request paths for each service, location
 * and refresh timing limits, preference key names and broadcast action names. Nothing here is
 * computed at run time beyond string concatenation and one multiplication.
 */
package com.valrenex.geniustravel.app;

public class AppConstants {

    // Tracker Event Category
    public static final String TRACKER_EVENT_CATEGORY_FLIGHT = "Flight";
    /**
     * Category names are plain words without prefixes; the flight category sits on the line above.
     */
    public static final String TRACKER_EVENT_CATEGORY_HOTEL = "Hotel";
    public static final String TRACKER_EVENT_CATEGORY_CARHIRE = "CarHire";

    // Tracker Action
    public static final String TRACKER_EVENT_ACTION_BOOK = "Book";

    // Tracker Screen View
    public static final String TRACKER_PAGEVIEW_SERVICESELECT = "ServiceSelect";   	// Select service: Flight, Hotel, CarHire etc
    // Flight
    public static final String TRACKER_PAGEVIEW_FLIGHTSEARCH = "FlightSearch";
    /**
     * Page-view names are CamelCase strings that match their constant names minus the
     * TRACKER_PAGEVIEW_ prefix.
     */
    public static final String TRACKER_PAGEVIEW_FLIGHTSTODESTINATION = "FlightsToDestination";
    public static final String TRACKER_PAGEVIEW_FLIGHTSEARCHRESULTS = "FlightSearchResults";
    public static final String TRACKER_PAGEVIEW_FLIGHTMAP = "FlightMap";
    public static final String TRACKER_PAGEVIEW_FLIGHTDETAILS = "FlightDetails";
    // Hotel
    public static final String TRACKER_PAGEVIEW_HOTELSEARCH = "HotelSearch";
    public static final String TRACKER_PAGEVIEW_HOTELSEARCHRESULTS = "HotelSearchResults";
    public static final String TRACKER_PAGEVIEW_HOTELMAP = "HotelMap";
    public static final String TRACKER_PAGEVIEW_HOTELDETAILS = "HotelDetails";
    // CarHire
    public static final String TRACKER_PAGEVIEW_CARHIRESEARCH = "CarHireSearch";
    public static final String TRACKER_PAGEVIEW_CARHIRESEARCHRESULTS = "CarHireSearchResults";
    public static final String TRACKER_PAGEVIEW_CARHIREDETAILS = "CarHireDetails";

    // Application Intent or Parcel values
    public static final int GENIUS_FLIGHT = 0;
    public static final int GENIUS_HOTELS = 1;
    public static final int GENIUS_CARHIRE = 2;
    public static final int GENIUS_TRAVEL_TIPS = 3;
    public static final int CURRENCY = 4;
    public static final int GENIUS_INFO = 5;
    public static final int MAIN = -1;

    /**
     * Info page codes restart at 0 and reuse values 0 to 4 from the section codes above, so a bare
     * int does not show which group it came from.
     */
    public static final int GENIUS_INFO_MY_BOOKING = 0;
    public static final int GENIUS_INFO_PRIVACY_COOKIES = 1;
    public static final int GENIUS_INFO_WHO_WE_ARE = 2;
    public static final int GENIUS_INFO_TERMS_CONDITIONS = 3;
    public static final int GENIUS_INFO_CONTACT = 4;

    // Parcel values
    public static final int CHOOSE_DATE_FROM = 1;
    public static final int CHOOSE_DATE_TO = 2;

    /**
     * Stored as the text "20" rather than an int, so any numeric use needs parsing first.
     */
    public static final String DEFAULT_NUMBER_SEARCH_RESULT = "20";

    /**
     * Default map centre in decimal degrees, with DEFAULT_MAP_ZOOM as the starting zoom level.
     */
    public static final double DEFAULT_MAP_LAT = 52.373249;
    public static final double DEFAULT_MAP_LNG = 4.897241;
    public static final int DEFAULT_MAP_ZOOM = 12;
    /**
     * The radius range runs from DEFAULT_MIN_RADIUS 0 up to DEFAULT_MAX_RADIUS 3, inclusive of
     * both ends as plain values.
     */
    public static final int DEFAULT_MAX_RADIUS = 3;
    public static final int DEFAULT_MIN_RADIUS = 0;
    public static final int HOTEL_SEARCH_MINIMUM_LENGTH = 2; // minimum number of characters for a hotel search

    /**
     * Item type codes are consecutive from 0 to 6, so a new type fits as 7 without clashing.
     */
    public static final int ITEM_NORMAL = 0;
    public static final int ITEM_SPECIAL = 1;
    public static final int ITEM_SPECIAL2 = 2;
    public static final int ITEM_SPECIAL3 = 3;
    public static final int ITEM_SPECIAL4 = 4;
    public static final int ITEM_SPECIAL5 = 5;
    public static final int ITEM_SPECIAL6 = 6;

    // Request connection failure
    public static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;

    /**
     * These bundle keys are lowercase snake_case strings and are all distinct from one another.
     */
    public static final String KEY_FLIGHT_DETAIL = "flight_detail";
    public static final String KEY_FLIGHT_OPTION = "flight_option";
    public static final String KEY_FLIGHT_PRICE_DETAIL = "flight_price_detail";
    public static final String KEY_FLIGHT_OPTION_DETAIL = "flight_option_detail";
    public static final String KEY_HOTEL_DETAIL = "hotel_detail";
    public static final String KEY_HOTEL_CHECK_IN_DATE = "hotel_check_in_date";
    public static final String KEY_HOTEL_CHECK_OUT_DATE = "hotel_check_out_date";
    public static final String KEY_HOTEL_SELECTED_CITY = "hotel_location_selected_city";
    public static final String KEY_HOTEL_SELECTED_CITY_LATLNG = "hotel_selected_city_latlng";
    public static final String KEY_HOTEL_LOCATION_CITY = "hotel_location_city";
    public static final String KEY_HOTEL_LOCATION_COUNTRY = "hotel_location_country";
    public static final String KEY_LIST_FLIGHT = "list_flight";
    public static final String KEY_LIST_HOTEL = "list_hotel";
    public static final String KEY_GENIUS_FLIGHT = "genius_flight";
    public static final String KEY_HOTEL_MARKER_LOCATION = "hotel_marker_location";

    // Car Hire Key
    public static final String KEY_CAR_HIRE_SELECTED_POSITION = "KEY_CAR_HIRE_SELECTED_POSITION";
    /**
     * Unlike the keys above, the car hire keys use the constant name itself as the string value.
     */
    public static final String KEY_CAR_HIRE_DATA = "KEY_CAR_HIRE_DATA";

    // Fragment Tag
    public static final String FRAGMENT_TAG_LIST_FLIGHT = "tag_list_flight";
    /**
     * Fragment tags share the tag_ prefix, which keeps them apart from the data keys above even
     * when the words overlap.
     */
    public static final String FRAGMENT_TAG_MAP_FLIGHT = "tag_map_flight";
    public static final String FRAGMENT_TAG_FLIGHT_DETAIL = "tag_flight_detail";
    public static final String FRAGMENT_TAG_FLIGHT_MULTI_BOOK = "tag_flight_multi_book";
    public static final String FRAGMENT_TAG_LIST_HOTEL = "tag_list_hotel";
    public static final String FRAGMENT_TAG_MAP_HOTEL = "tag_map_hotel";

    // API Request Params
    public static final String SKYSCANNER_URL = "http://partners.api.skyscanner.net/apiservices/referral/v1.0/NL/%1$s/%2$s/%3$s/%4$s/%5$s/%6$s/?apikey=YOUR_API_KEY";
    /**
     * MAX_LOCATION_LIFETIME holds 1800000, the same value that DATA_REFRESH_INTERVAL works out to
     * below.
     */
    public static final long WAIT_FOR_LOCATION = 10000;
    public static final float MINIMUM_ACCURACY = 500;
    public static final long MAX_LOCATION_LIFETIME = 1800000;
    public static final long LOCATION_UPDATE_INTERVAL = 100;       // the time in milliseconds between location updates

    public static final String REQUEST_TESTEVENTS = "debug";
    public static final String IMAGE_URL = "http://images.booking-service.example/images/";
    /**
     * 1000 * 60 * 30 is multiplied as int and gives 1,800,000 milliseconds. That is well inside
     * int range, but a much larger interval would need a long literal to avoid overflow. The value
     * is in milliseconds, the same unit MBRefreshDataController uses for its elapsed-time
     * comparison.
     */
    public static final long DATA_REFRESH_INTERVAL = 1000 * 60 * 30; // 30 minute

    // API Request Path for Travel Tip Application
    public static final String REQUEST_PATH_FEATURED_ITEMS = "genius/getfeatureditems";
    /**
     * Request paths have no leading slash, and the AppConfig API bases end without one, so a '/'
     * must be placed between them when joining.
     */
    public static final String REQUEST_PATH_CITIES = "cities";
    public static final String REQUEST_PATH_DESTINATIONS = "genius/getdestinations";
    public static final String REQUEST_PATH_DESTINATION = "genius/getdestination";
    public static final String REQUEST_PATH_DESTINATION_TOP5 = "genius/gettop5lists";

    // API Request Path for Flight Application

    public static final String REQUEST_PATH_AIRPORTS = "airports";
    public static final String REQUEST_PATH_FLIGHTS = "flights";
    /**
     * The details path nests under the price path, so "price" alone is a prefix of
     * "price/details". The same holds for hotels and hotels/details.
     */
    public static final String REQUEST_PATH_FLIGHTDETAILS = "price/details";
    public static final String REQUEST_PATH_PRICE = "price";

    // API Request Path for Hotel Application
    public static final String REQUEST_PATH_HOTELS = "hotels";
    public static final String REQUEST_PATH_HOTELDETAILS = "hotels/details";

    // API Request Path for Car Hire Application
    public static final String REQUEST_PATH_LOCATIONS = "locations";
    public static final String REQUEST_PATH_RENTALCARS = "rentalcars";

    // Shared Preferences
    private static final String PACKAGE = "com.valrenex.geniustravel";
    /**
     * Each preference name is the package name plus a suffix. For example, APPSETTINGS_CURRENCY
     * becomes "com.valrenex.geniustravel.APPSETTINGS_CURRENCY".
     */
    public static final String APPSETTINGS_PREFERENCES = PACKAGE + ".APP_SETTINGS";
    // Preferences
    public static final String APPSETTINGS_CURRENCY = PACKAGE + ".APPSETTINGS_CURRENCY";
    public static final String APPSETTINGS_CARSHIRE_LOCATION = PACKAGE + ".APPSETTINGS_CARSHIRE_LOCATION";
    public static final String APPSETTINGS_HOTEL_LOCATION = PACKAGE + ".APPSETTINGS_HOTEL_LOCATION";
    /**
     * The stored strings for the hint and quick-tip keys leave out the APPSETTINGS_ part of the
     * constant name. Renaming a constant leaves the stored key unchanged, but editing a string
     * stops values saved under the old key from being read.
     */
    public static final String APPSETTINGS_SHOW_HOTEL_SLIDER_HINT = PACKAGE + ".SHOW_HOTEL_SLIDER_HINT";
    public static final String APPSETTINGS_SHOW_CARHIRE_SLIDER_HINT = PACKAGE + ".SHOW_CARHIRE_SLIDER_HINT";
    public static final String APPSETTINGS_SHOW_FLIGHT_SLIDER_HINT = PACKAGE + ".SHOW_FLIGHT_SLIDER_HINT";
    public static final String APPSETTINGS_SHOW_RADIUS_QUICKTIPS = PACKAGE + ".SHOW_RADIUS_QUICKTIPS";
    public static final String APPSETTINGS_SHOW_BUDGETSLIDER_QUICKTIPS = PACKAGE + ".SHOW_BUDGETSLIDER_QUICKTIPS";
    public static final String APPSETTINGS_SHOW_HOTEL_STARS_SLIDER_HINT = PACKAGE + ".SHOW_HOTEL_STARS_SLIDER_HINT";

    public static final String APPSETTINGS_SIDE_MENU = PACKAGE + ".APPSETTINGS_SIDE_MENU";

    // Broadcast
    public static final String STOP_RATING_INTENT = "STOP_RATING_INTENT";
    /**
     * Broadcast action strings have no package prefix, unlike the preference keys, and equal their
     * constant names.
     */
    public static final String BROADCAST_CURRENCY_CHANGED = "BROADCAST_CURRENCY_CHANGED";


}
