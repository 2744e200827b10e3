/*
 * Stand-in for the AMap search SDK (com.amap.api.services.geocoder.GeocodeSearch): address to
 * coordinates and back, handed on to android.location.Geocoder (see com.amap.api.StandInGeocoder).
 * Results reach the listener on the main thread with rCode 0 (an empty list,
 * or no address, when nothing was found); a failed look-up gives rCode 1 and no result.
 */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.StandInGeocoder;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {

	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnGeocodeSearchListener mListener;

	public GeocodeSearch(Context context) {
		mContext = context.getApplicationContext();
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		mListener = listener;
	}

	public void getFromLocationAsyn(final RegeocodeQuery query) {
		// Only the point reaches the platform geocoder; the query's radius and coordinate type,
		// which the SDK uses, play no part.
		StandInGeocoder.get(mContext).getFromLocation(query.mPoint.getLatitude(),
				query.mPoint.getLongitude(), 1, new Geocoder.GeocodeListener() {
					@Override
					public void onGeocode(List<Address> addresses) {
						RegeocodeAddress address = null;
						if (addresses != null && !addresses.isEmpty()) {
							address = new RegeocodeAddress(addresses.get(0).getAddressLine(0));
						}
						deliverRegeocode(new RegeocodeResult(address), 0);
					}

					@Override
					public void onError(String errorMessage) {
						deliverRegeocode(null, 1);
					}
				});
	}

	public void getFromLocationNameAsyn(final GeocodeQuery query) {
		// City and name are joined into one free-text string, so the city does not limit the
		// search as the SDK's separate city argument does.
		StandInGeocoder.get(mContext).getFromLocationName(query.mCity + query.mLocationName, 10,
				new Geocoder.GeocodeListener() {
					@Override
					public void onGeocode(List<Address> addresses) {
						List<GeocodeAddress> list = new ArrayList<GeocodeAddress>();
						for (Address address : addresses) {
							list.add(new GeocodeAddress(address.getAddressLine(0), new LatLonPoint(
									address.getLatitude(), address.getLongitude())));
						}
						deliverGeocode(new GeocodeResult(list), 0);
					}

					@Override
					public void onError(String errorMessage) {
						deliverGeocode(null, 1);
					}
				});
	}

	private void deliverRegeocode(final RegeocodeResult result, final int rCode) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onRegeocodeSearched(result, rCode);
				}
			}
		});
	}

	private void deliverGeocode(final GeocodeResult result, final int rCode) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onGeocodeSearched(result, rCode);
				}
			}
		});
	}

	public interface OnGeocodeSearchListener {

		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}
}
