/*
 * Stand-in for the AMap search SDK (com.amap.api.services.geocoder.RegeocodeQuery): a point to turn
 * into an address.
 */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {

	final LatLonPoint mPoint;

	/**
	 * Radius and type are ignored here, unlike AMap, which uses them.
	 */
	public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
		mPoint = point;
	}
}
