/*
 * Gives an ArrayList of RentalCar a non-generic class name; it adds no behaviour.
 */
package com.valrenex.geniustravel.model.carshire;

import java.util.ArrayList;

public class RentalCarList extends ArrayList<RentalCar>
{
}
