/*
 * Stand-in for the AMap maps SDK (com.amap.api.maps.AMap): the map shown by a MapView. It keeps the
 * camera (centre and zoom, zoom held between 3 and 20), the markers and the listeners, and clear()
 * removes the markers. A camera that really moves tells the camera listener (onCameraChange, then
 * onCameraChangeFinish); addMarkers(..., true) centres the camera on the markers. MapView passes on
 * touches: a drag pans the map, a tap on a marker goes to the marker listener, any other tap to the
 * map-click listener with the point tapped.
 */
package com.amap.api.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Camera, markers and listeners live in plain fields here, and getProjection builds a fresh
 * Projection from them on each call. Drawing and tap hit-tests place each marker icon with its
 * bottom centre on the marker's point, and taps test the newest marker first. Unlike AMap, which
 * draws map tiles in a Mercator projection, this stub draws no tiles and maps degrees to pixels on
 * a flat grid.
 */
public class AMap {

	private static final float MIN_ZOOM = 3;
	private static final float MAX_ZOOM = 20;

	private final MapView mView;
	private final UiSettings mUiSettings = new UiSettings();
	private final LinkedHashMap<Marker, MarkerOptions> mMarkers = new LinkedHashMap<Marker, MarkerOptions>();
	private LatLng mTarget = new LatLng(0, 0);
	private float mZoom = MIN_ZOOM;
	private OnMarkerClickListener mMarkerClickListener;
	private OnMapClickListener mMapClickListener;
	private OnCameraChangeListener mCameraChangeListener;

	AMap(MapView view) {
		mView = view;
	}

	public UiSettings getUiSettings() {
		return mUiSettings;
	}

	public Projection getProjection() {
		return new Projection(mTarget, mZoom, mView.getResources().getDisplayMetrics().density,
				mView.getWidth(), mView.getHeight());
	}

	public void moveCamera(CameraUpdate update) {
		moveTo(update.mTarget, update.mZoom);
	}

	public void clear() {
		mMarkers.clear();
		mView.invalidate();
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, options.getPosition());
		mMarkers.put(marker, options);
		mView.invalidate();
		return marker;
	}

	public ArrayList<Marker> addMarkers(ArrayList<MarkerOptions> options, boolean moveToCenter) {
		ArrayList<Marker> markers = new ArrayList<Marker>();
		double latitude = 0;
		double longitude = 0;
		for (MarkerOptions option : options) {
			markers.add(addMarker(option));
			latitude += option.getPosition().latitude;
			longitude += option.getPosition().longitude;
		}
		if (moveToCenter && !options.isEmpty()) {
			moveTo(new LatLng(latitude / options.size(), longitude / options.size()), mZoom);
		}
		return markers;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		mMarkerClickListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mMapClickListener = listener;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		mCameraChangeListener = listener;
	}

	private void moveTo(LatLng target, float zoom) {
		zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
		if (target.latitude == mTarget.latitude && target.longitude == mTarget.longitude
				&& zoom == mZoom) {
			return;
		}
		mTarget = target;
		mZoom = zoom;
		mView.invalidate();
		if (mCameraChangeListener != null) {
			CameraPosition position = new CameraPosition(mTarget, mZoom);
			mCameraChangeListener.onCameraChange(position);
			mCameraChangeListener.onCameraChangeFinish(position);
		}
	}

	void dragBy(float dx, float dy) {
		Point centre = new Point(Math.round(mView.getWidth() / 2f - dx),
				Math.round(mView.getHeight() / 2f - dy));
		mTarget = getProjection().fromScreenLocation(centre);
		mView.invalidate();
		if (mCameraChangeListener != null) {
			mCameraChangeListener.onCameraChange(new CameraPosition(mTarget, mZoom));
		}
	}

	void dragEnded() {
		if (mCameraChangeListener != null) {
			mCameraChangeListener.onCameraChangeFinish(new CameraPosition(mTarget, mZoom));
		}
	}

	void tap(float x, float y) {
		List<Marker> markers = new ArrayList<Marker>(mMarkers.keySet());
		for (int i = markers.size() - 1; i >= 0; i--) {
			Marker marker = markers.get(i);
			Bitmap icon = icon(marker);
			Point point = getProjection().toScreenLocation(marker.getPosition());
			if (icon != null && x >= point.x - icon.getWidth() / 2 && x <= point.x + icon.getWidth() / 2
					&& y >= point.y - icon.getHeight() && y <= point.y) {
				if (mMarkerClickListener != null) {
					mMarkerClickListener.onMarkerClick(marker);
				}
				return;
			}
		}
		if (mMapClickListener != null) {
			mMapClickListener.onMapClick(getProjection().fromScreenLocation(
					new Point(Math.round(x), Math.round(y))));
		}
	}

	void draw(Canvas canvas) {
		for (Map.Entry<Marker, MarkerOptions> entry : mMarkers.entrySet()) {
			Bitmap icon = icon(entry.getKey());
			if (icon != null) {
				Point point = getProjection().toScreenLocation(entry.getKey().getPosition());
				canvas.drawBitmap(icon, point.x - icon.getWidth() / 2, point.y - icon.getHeight(), null);
			}
		}
	}

	private Bitmap icon(Marker marker) {
		MarkerOptions options = mMarkers.get(marker);
		return options.getIcon() != null ? options.getIcon().getBitmap() : null;
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng latLng);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);

		void onCameraChangeFinish(CameraPosition position);
	}
}
