/*
 * Gives an ArrayList of Location a non-generic class name; it adds no behaviour.
 */
package com.valrenex.geniustravel.model.carshire;

import java.util.ArrayList;

public class LocationList extends ArrayList<Location>
{
}
