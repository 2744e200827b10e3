/*
 * Stand-in for the AMap maps SDK (com.amap.api.maps.model.Marker): a marker on the map. Pinned to a
 * screen pixel (setPositionByPixels) it stays there while the map moves, and its position is the
 * point under that pixel.
 */
package com.amap.api.maps.model;

import android.graphics.Point;

import com.amap.api.maps.AMap;

public class Marker {

	private final AMap mMap;
	private final LatLng mPosition;
	private Point mPixels;
	private Object mObject;

	public Marker(AMap map, LatLng position) {
		mMap = map;
		mPosition = position;
	}

	public void setPositionByPixels(int x, int y) {
		mPixels = new Point(x, y);
	}

	public LatLng getPosition() {
		if (mPixels != null) {
			return mMap.getProjection().fromScreenLocation(mPixels);
		}
		return mPosition;
	}

	public void setObject(Object object) {
		mObject = object;
	}
}
