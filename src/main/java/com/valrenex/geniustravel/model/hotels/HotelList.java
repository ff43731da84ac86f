/*
 * A list of Hotel values under its own type name; it adds no behaviour.
 */
package com.valrenex.geniustravel.model.hotels;

import java.util.ArrayList;

public class HotelList extends ArrayList<Hotel> {
}
