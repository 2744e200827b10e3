/*
 * Stand-in for the AMap maps SDK (com.amap.api.maps.CameraUpdate): a camera move, to a centre and
 * zoom level.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public class CameraUpdate {

	final LatLng mTarget;
	final float mZoom;

	CameraUpdate(LatLng target, float zoom) {
		mTarget = target;
		mZoom = zoom;
	}
}
