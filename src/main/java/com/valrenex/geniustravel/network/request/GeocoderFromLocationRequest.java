/*
 * Reverse-geocodes a latitude and longitude into at most one Address with the platform Geocoder on
 * the application context. Although it extends the Retrofit base with HotelsService, it never
 * calls the service.
 */
package com.valrenex.geniustravel.network.request;

import android.location.Address;
import android.location.Geocoder;

import com.valrenex.geniustravel.app.GTApplication;
import com.valrenex.geniustravel.model.hotels.AddressList;
import com.valrenex.geniustravel.network.Services.HotelsService;

import java.util.List;

public class GeocoderFromLocationRequest extends BaseRetrofotSpiceRequest<AddressList,HotelsService> {

	private final double latitude;
	private final double longitude;

	public GeocoderFromLocationRequest(double latitude, double longitude) {
		super(AddressList.class,HotelsService.class);
		this.latitude = latitude;
		this.longitude = longitude;
	}

	@Override
	public AddressList loadDataFromNetwork() throws Exception {
		AddressList addressList = new AddressList();
		Geocoder geocoder = new Geocoder(GTApplication.getAppContext());

		List<Address> address = geocoder.getFromLocation(latitude, longitude, 1);

		// A null lookup result produces an empty AddressList rather than null, so callers can
		// iterate the result without a null check.
		if (address != null)
			addressList.addAll(address);

		return addressList;
	}
}
