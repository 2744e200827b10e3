/*
 * Stand-in for the AMap search SDK (com.amap.api.services.geocoder.GeocodeQuery): an address to
 * turn into coordinates, within a city.
 */
package com.amap.api.services.geocoder;

public class GeocodeQuery {

	final String mLocationName;
	final String mCity;

	public GeocodeQuery(String locationName, String city) {
		mLocationName = locationName;
		mCity = city;
	}
}
