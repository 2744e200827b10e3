/*
 * Stand-in for the AMap maps SDK (com.amap.api.maps.model.MarkerOptions): what a marker is made of,
 * its point and picture; perspective, draggable and flat make no difference on the stand-in map.
 */
package com.amap.api.maps.model;

public class MarkerOptions {

	private LatLng mPosition;
	private BitmapDescriptor mIcon;

	public MarkerOptions position(LatLng position) {
		mPosition = position;
		return this;
	}

	/**
	 * Ignored here, as are draggable and flat, unlike AMap, which applies them.
	 */
	public MarkerOptions perspective(boolean perspective) {
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		mIcon = icon;
		return this;
	}

	public MarkerOptions setFlat(boolean flat) {
		return this;
	}

	public LatLng getPosition() {
		return mPosition;
	}

	public BitmapDescriptor getIcon() {
		return mIcon;
	}
}
