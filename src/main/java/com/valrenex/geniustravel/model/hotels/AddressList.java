/*
 * A list of Android Address objects under its own type name; it adds no behaviour.
 */
package com.valrenex.geniustravel.model.hotels;

import android.location.Address;

import java.util.ArrayList;

public class AddressList extends ArrayList<Address> {
}
