/*
 * Stand-in for the AMap maps SDK (com.amap.api.maps.model.BitmapDescriptorFactory): marker pictures
 * drawn from a view, or a plain round pin of the given hue.
 */
package com.amap.api.maps.model;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.View.MeasureSpec;

public class BitmapDescriptorFactory {

	public static BitmapDescriptor fromView(View view) {
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		view.measure(unspecified, unspecified);
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getMeasuredWidth(), 1),
				Math.max(view.getMeasuredHeight(), 1), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return new BitmapDescriptor(bitmap);
	}

	/**
	 * Draws a filled circle 24dp across in the hue at full saturation and brightness, not the
	 * SDK's pin-shaped default marker image.
	 */
	public static BitmapDescriptor defaultMarker(float hue) {
		int size = (int) (24 * Resources.getSystem().getDisplayMetrics().density);
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.HSVToColor(new float[] { hue, 1f, 1f }));
		new Canvas(bitmap).drawCircle(size / 2f, size / 2f, size / 2f, paint);
		return new BitmapDescriptor(bitmap);
	}
}
