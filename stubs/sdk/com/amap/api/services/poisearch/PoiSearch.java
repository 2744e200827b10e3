/*
 * Stand-in for the AMap search SDK (com.amap.api.services.poisearch.PoiSearch): a keyword search for
 * places, handed on to android.location.Geocoder (see com.amap.api.StandInGeocoder) with the city and
 * keyword as the place name and at most page-size results (pages after the first are not served).
 * The result, with the query echoed, reaches the listener on the main thread with rCode 0 (an empty
 * list when nothing matched); a failed look-up gives rCode 1 and no result.
 */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.StandInGeocoder;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {

	private final Context mContext;
	private final Query mQuery;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnPoiSearchListener mListener;

	public PoiSearch(Context context, Query query) {
		mContext = context.getApplicationContext();
		mQuery = query;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		mListener = listener;
	}

	public void searchPOIAsyn() {
		StandInGeocoder.get(mContext).getFromLocationName(mQuery.mCity + mQuery.mQueryString,
				mQuery.mPageSize, new Geocoder.GeocodeListener() {
					@Override
					public void onGeocode(List<Address> addresses) {
						ArrayList<PoiItem> pois = new ArrayList<PoiItem>();
						for (Address address : addresses) {
							pois.add(new PoiItem(address.getFeatureName(), new LatLonPoint(
									address.getLatitude(), address.getLongitude())));
						}
						deliver(new PoiResult(mQuery, pois), 0);
					}

					@Override
					public void onError(String errorMessage) {
						deliver(null, 1);
					}
				});
	}

	private void deliver(final PoiResult result, final int rCode) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onPoiSearched(result, rCode);
				}
			}
		});
	}

	public static class Query {

		private final String mQueryString;
		private final String mCity;
		private int mPageSize = 20;

		/**
		 * The category is ignored here, unlike AMap, which narrows the search by it.
		 */
		public Query(String query, String ctgr, String city) {
			mQueryString = query;
			mCity = city;
		}

		public void setPageSize(int size) {
			mPageSize = size;
		}

		/**
		 * Ignored here, so only the first page is searched, unlike AMap, which fetches the given
		 * page.
		 */
		public void setPageNum(int pageNum) {
		}
	}

	public interface OnPoiSearchListener {

		void onPoiSearched(PoiResult result, int rCode);

		void onPoiItemDetailSearched(PoiItemDetail detail, int rCode);
	}
}
