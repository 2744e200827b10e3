/*
 * Stand-in for the AMap location SDK (com.amap.api.location.LocationProviderProxy): the name of the
 * network location provider.
 */
package com.amap.api.location;

public class LocationProviderProxy {

	public static final String AMapNetwork = "lbs";
}
