/*
 * Stand-in for the AMap search SDK (com.amap.api.services.geocoder.RegeocodeAddress): the address
 * found at a point (Address.getAddressLine(0) of the geocoder's answer).
 */
package com.amap.api.services.geocoder;

public class RegeocodeAddress {

	private final String mFormatAddress;

	RegeocodeAddress(String formatAddress) {
		mFormatAddress = formatAddress;
	}

	public String getFormatAddress() {
		return mFormatAddress;
	}
}
