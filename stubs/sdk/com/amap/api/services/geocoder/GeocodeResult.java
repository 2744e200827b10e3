/*
 * Stand-in for the AMap search SDK (com.amap.api.services.geocoder.GeocodeResult): the addresses
 * found for a GeocodeQuery.
 */
package com.amap.api.services.geocoder;

import java.util.List;

public class GeocodeResult {

	private final List<GeocodeAddress> mAddresses;

	GeocodeResult(List<GeocodeAddress> addresses) {
		mAddresses = addresses;
	}

	public List<GeocodeAddress> getGeocodeAddressList() {
		return mAddresses;
	}
}
