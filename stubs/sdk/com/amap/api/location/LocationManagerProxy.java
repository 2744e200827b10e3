/*
 * Stand-in for the AMap location SDK (com.amap.api.location.LocationManagerProxy). Each request
 * reports one fix to the listener, on the main thread: the device's last known location
 * (android.location.LocationManager of the application, newest over all providers), with street
 * (Address.getThoroughfare) and city (Address.getLocality) from android.location.Geocoder (see
 * com.amap.api.StandInGeocoder), error code 0. With no last known location the error code is 1; when
 * the geocoder fails or finds no address it is 2.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.StandInGeocoder;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LocationManagerProxy {

	private static final int ERROR_NO_LOCATION = 1;
	private static final int ERROR_NO_ADDRESS = 2;

	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Set<AMapLocationListener> mListeners = new HashSet<AMapLocationListener>();

	private LocationManagerProxy(Context context) {
		mContext = context.getApplicationContext();
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	/**
	 * minTime and minDistance are ignored and one fix comes per request, whereas the real proxy
	 * repeats fixes every minTime ms and locates only once for -1.
	 */
	public void requestLocationData(final String provider, long minTime, float minDistance,
			final AMapLocationListener listener) {
		mListeners.add(listener);
		final Location last = lastKnownLocation();
		if (last == null) {
			report(listener, new AMapLocation(provider, ERROR_NO_LOCATION));
			return;
		}
		StandInGeocoder.get(mContext).getFromLocation(last.getLatitude(), last.getLongitude(), 1,
				new Geocoder.GeocodeListener() {
					@Override
					public void onGeocode(List<Address> addresses) {
						if (addresses == null || addresses.isEmpty()) {
							report(listener, new AMapLocation(provider, ERROR_NO_ADDRESS));
							return;
						}
						Address address = addresses.get(0);
						AMapLocation location = new AMapLocation(last, address.getLocality(),
								address.getThoroughfare());
						Bundle extras = new Bundle();
						extras.putString("desc", address.getAddressLine(0));
						location.setExtras(extras);
						report(listener, location);
					}

					@Override
					public void onError(String errorMessage) {
						report(listener, new AMapLocation(provider, ERROR_NO_ADDRESS));
					}
				});
	}

	/**
	 * Every provider of the device is used, so there is nothing to switch.
	 */
	public void setGpsEnable(boolean enable) {
	}

	public void removeUpdates(AMapLocationListener listener) {
		mListeners.remove(listener);
	}

	public void destory() {
		mListeners.clear();
	}

	private Location lastKnownLocation() {
		LocationManager manager = (LocationManager) mContext
				.getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		for (String name : manager.getAllProviders()) {
			Location location = manager.getLastKnownLocation(name);
			if (location != null && (best == null || location.getTime() > best.getTime())) {
				best = location;
			}
		}
		return best;
	}

	private void report(final AMapLocationListener listener, final AMapLocation location) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListeners.contains(listener)) {
					listener.onLocationChanged(location);
				}
			}
		});
	}
}
