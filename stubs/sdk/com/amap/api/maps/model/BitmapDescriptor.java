/*
 * Stand-in for the AMap maps SDK (com.amap.api.maps.model.BitmapDescriptor): the picture of a
 * marker.
 */
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public class BitmapDescriptor {

	private final Bitmap mBitmap;

	BitmapDescriptor(Bitmap bitmap) {
		mBitmap = bitmap;
	}

	public Bitmap getBitmap() {
		return mBitmap;
	}
}
