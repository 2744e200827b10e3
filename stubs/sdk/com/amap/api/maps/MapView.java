/*
 * Stand-in for the AMap maps SDK (com.amap.api.maps.MapView): a plain view that draws the markers of
 * its AMap on a light ground and passes touches on to it (a drag pans, a tap picks a marker or a
 * point). The life-cycle calls have nothing to do.
 */
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class MapView extends View {

	private final AMap mMap;
	private final int mTouchSlop;
	private float mDownX;
	private float mDownY;
	private float mLastX;
	private float mLastY;
	private boolean mDragging;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mMap = new AMap(this);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setBackgroundColor(0xFFEDEAE2);
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onDestroy() {
	}

	public AMap getMap() {
		return mMap;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mMap.draw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = event.getX();
			mDownY = mLastY = event.getY();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && Math.hypot(event.getX() - mDownX, event.getY() - mDownY) > mTouchSlop) {
				mDragging = true;
			}
			if (mDragging) {
				mMap.dragBy(event.getX() - mLastX, event.getY() - mLastY);
				mLastX = event.getX();
				mLastY = event.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				mMap.dragEnded();
			} else {
				mMap.tap(event.getX(), event.getY());
			}
			break;
		default:
			break;
		}
		return true;
	}
}
