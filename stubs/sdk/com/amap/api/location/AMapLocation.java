/*
 * Stand-in for the AMap location SDK (com.amap.api.location.AMapLocation): a location fix with the
 * city and street found for it, and its error (code 0 when the fix succeeded).
 */
package com.amap.api.location;

import android.location.Location;

import com.amap.api.location.core.AMapLocException;

public class AMapLocation extends Location {

	private final AMapLocException mException;
	private String mCity;
	private String mStreet;

	AMapLocation(String provider, int errorCode) {
		super(provider);
		mException = new AMapLocException(errorCode);
	}

	AMapLocation(Location location, String city, String street) {
		super(location);
		mException = new AMapLocException(0);
		mCity = city;
		mStreet = street;
	}

	public AMapLocException getAMapException() {
		return mException;
	}

	public String getCity() {
		return mCity;
	}

	public String getStreet() {
		return mStreet;
	}
}
