/*
 * Receives a replacement hotel list; the list and map fragments both implement it to redraw their
 * contents.
 */
package com.valrenex.geniustravel.ui.fragment.hotel;

import com.valrenex.geniustravel.model.hotels.Hotel;

import java.util.ArrayList;

public interface OnHotelDataChangeListener {
    void onHotelDataChanged(final ArrayList<Hotel> hotels);
}
