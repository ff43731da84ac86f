/*
 * A named list of Price whose element type is fixed in its superclass signature.
 */
package com.valrenex.geniustravel.model.flights;

import java.util.ArrayList;

public class PriceList extends ArrayList<Price> {
}
