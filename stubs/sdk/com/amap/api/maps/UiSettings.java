/*
 * Stand-in for the AMap maps SDK (com.amap.api.maps.UiSettings). The stand-in map has no zoom
 * controls and no zoom, rotate or tilt gestures (it only pans), so there is nothing to switch.
 */
package com.amap.api.maps;

public class UiSettings {

	/**
	 * Ignored here, unlike AMap, which switches the gesture.
	 */
	public void setZoomGesturesEnabled(boolean enabled) {
	}

	public void setZoomControlsEnabled(boolean enabled) {
	}

	public void setRotateGesturesEnabled(boolean enabled) {
	}

	public void setTiltGesturesEnabled(boolean enabled) {
	}
}
