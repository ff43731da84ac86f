/*
 * A list of City values under its own type name; both HotelsService lookups return it.
 */
package com.valrenex.geniustravel.model.hotels;

import java.util.ArrayList;

public class CityList extends ArrayList<City> {
}
