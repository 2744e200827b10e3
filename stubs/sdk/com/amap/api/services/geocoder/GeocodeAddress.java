/*
 * Stand-in for the AMap search SDK (com.amap.api.services.geocoder.GeocodeAddress): one address
 * found for a GeocodeQuery (Address.getAddressLine(0) of the geocoder's answer) and its point.
 */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class GeocodeAddress {

	private final String mFormatAddress;
	private final LatLonPoint mPoint;

	GeocodeAddress(String formatAddress, LatLonPoint point) {
		mFormatAddress = formatAddress;
		mPoint = point;
	}

	public String getFormatAddress() {
		return mFormatAddress;
	}

	public LatLonPoint getLatLonPoint() {
		return mPoint;
	}
}
