/*
 * Stand-in support, no AMap counterpart: the one android.location.Geocoder that the AMap location
 * and search stand-ins ask for street names, places and coordinates. There is one per application,
 * so a Robolectric run gives it results with
 * shadowOf(StandInGeocoder.get(application)).setFromLocation(addresses).
 */
package com.amap.api;

import android.content.Context;
import android.location.Geocoder;

import java.util.Locale;

public final class StandInGeocoder {

	private static Context sApplication;
	private static Geocoder sGeocoder;

	private StandInGeocoder() {
	}

	public static synchronized Geocoder get(Context context) {
		Context application = context.getApplicationContext();
		if (sGeocoder == null || sApplication != application) {
			sApplication = application;
			sGeocoder = new Geocoder(application, Locale.CHINA);
		}
		return sGeocoder;
	}
}
