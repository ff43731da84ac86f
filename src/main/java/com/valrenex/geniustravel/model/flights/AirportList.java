package com.valrenex.geniustravel.model.flights;

import java.util.ArrayList;

/**
 * Concrete subtype that keeps the Airport element type visible at runtime.
 */
public class AirportList extends ArrayList<Airport>
{
}
