/*
 * Resolves a city and country name to at most one Address with the platform Geocoder on the
 * application context, instead of making an HTTP call. The URL hooks are empty because
 * loadDataFromNetwork never builds a URL.
 */
package com.valrenex.geniustravel.network.request;

import android.location.Address;
import android.location.Geocoder;

import com.valrenex.geniustravel.app.GTApplication;
import com.valrenex.geniustravel.model.hotels.AddressList;

import java.util.List;

public class GeocoderFromLocationNameRequest extends BaseSpiceRequest<AddressList> {

	private final String country;
	private final String city;

	public GeocoderFromLocationNameRequest(String city, String country) {
		super(AddressList.class);
		this.city = city;
		this.country = country;
	}

	@Override
	public void applyRequestUrl() {
	}

	@Override
	public void applyRequestPath() {
	}

	@Override
	public AddressList loadDataFromNetwork() throws Exception {
		AddressList addressList = new AddressList();
		Geocoder geocoder = new Geocoder(GTApplication.getAppContext());

		// The lookup text is "city, country", for example Madrid, Spain; a null result leaves the
		// list empty.
		List<Address> address = geocoder.getFromLocationName(String.format("%1$s, %2$s", city, country), 1);

		if (address != null)
			addressList.addAll(address);

		return addressList;
	}
}
