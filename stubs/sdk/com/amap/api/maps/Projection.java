/*
 * Stand-in for the AMap maps SDK (com.amap.api.maps.Projection): turns screen pixels into map points
 * and back. The stand-in map is flat: the camera centre sits at the middle of the view and one degree
 * is 256 * 2^zoom / 360 dp both ways.
 */
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.LatLng;

public class Projection {

	private final LatLng mTarget;
	private final double mPixelsPerDegree;
	private final int mWidth;
	private final int mHeight;

	Projection(LatLng target, float zoom, float density, int width, int height) {
		mTarget = target;
		mPixelsPerDegree = 256 * Math.pow(2, zoom) * density / 360;
		mWidth = width;
		mHeight = height;
	}

	public LatLng fromScreenLocation(Point point) {
		// Latitude maps linearly here, unlike the Mercator projection of real AMap maps.
		double latitude = mTarget.latitude - (point.y - mHeight / 2.0) / mPixelsPerDegree;
		double longitude = mTarget.longitude + (point.x - mWidth / 2.0) / mPixelsPerDegree;
		latitude = Math.max(-85, Math.min(85, latitude));
		longitude = ((longitude + 540) % 360) - 180;
		return new LatLng(latitude, longitude);
	}

	public Point toScreenLocation(LatLng latLng) {
		return new Point(
				(int) Math.round(mWidth / 2.0 + (latLng.longitude - mTarget.longitude) * mPixelsPerDegree),
				(int) Math.round(mHeight / 2.0 - (latLng.latitude - mTarget.latitude) * mPixelsPerDegree));
	}
}
