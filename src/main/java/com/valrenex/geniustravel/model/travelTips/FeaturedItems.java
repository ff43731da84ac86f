/*
 * A list of TravelTipItem values under its own type name; it adds no behaviour.
 */
package com.valrenex.geniustravel.model.travelTips;

import java.util.ArrayList;

public class FeaturedItems extends ArrayList<TravelTipItem> {
}
