/*
 * Stand-in for the AMap search SDK (com.amap.api.services.geocoder.RegeocodeResult): the answer to a
 * RegeocodeQuery; its address is null when nothing was found at the point.
 */
package com.amap.api.services.geocoder;

public class RegeocodeResult {

	private final RegeocodeAddress mAddress;

	RegeocodeResult(RegeocodeAddress address) {
		mAddress = address;
	}

	public RegeocodeAddress getRegeocodeAddress() {
		return mAddress;
	}
}
