/*
 * Stand-in for the AMap search SDK (com.amap.api.services.core.PoiItem): a place found by
 * PoiSearch, its title (Address.getFeatureName of the geocoder's answer) and its point.
 */
package com.amap.api.services.core;

public class PoiItem {

	private final String mTitle;
	private final LatLonPoint mPoint;

	public PoiItem(String title, LatLonPoint point) {
		mTitle = title;
		mPoint = point;
	}

	public String getTitle() {
		return mTitle;
	}

	public LatLonPoint getLatLonPoint() {
		return mPoint;
	}
}
