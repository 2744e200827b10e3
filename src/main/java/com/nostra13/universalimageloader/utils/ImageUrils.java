/*
 * Static bitmap effects, each drawing into a new ARGB_8888 bitmap: one adds a mirrored strip that
 * fades out below the image, the other clips the image to a rounded rectangle.
 */
package com.nostra13.universalimageloader.utils;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader.TileMode;

/**
 * 图片处理：倒影、圆角，供 ReflectionDiskCache 使用
 * 
 */
public final class ImageUrils {

	private ImageUrils() {
	}

	/**
	 * 在原图下方加上倒影。倒影是原图底部 percentage 高度的镜像，由半透明渐变到全透明。
	 * 
	 * @param gap
	 *            原图与倒影之间的间隔（像素）
	 * @param percentage
	 *            倒影占原图高度的比例，例如 0.2
	 */
	public static Bitmap createReflectionImageWithOrigin(Bitmap bitmap, int gap,
			float percentage) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// For example, a height of 200 and a percentage of 0.2 give 40 rows; a value that rounds
		// down to 0 rows makes createBitmap throw.
		int reflectionHeight = (int) (height * percentage);

		Matrix matrix = new Matrix();
		// Flips the copied bottom strip upside down, so it mirrors the image across its bottom
		// edge.
		matrix.preScale(1, -1);
		Bitmap reflectionImage = Bitmap.createBitmap(bitmap, 0, height
				- reflectionHeight, width, reflectionHeight, matrix, false);

		// Room for the original, the gap and the reflection; with the numbers above and a gap of 4
		// the result is 244 rows high.
		Bitmap bitmapWithReflection = Bitmap.createBitmap(width, height + gap
				+ reflectionHeight, Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmapWithReflection);
		canvas.drawBitmap(bitmap, 0, 0, null);
		canvas.drawBitmap(reflectionImage, 0, height + gap, null);

		Paint paint = new Paint();
		LinearGradient shader = new LinearGradient(0, height + gap, 0,
				bitmapWithReflection.getHeight(), 0x70ffffff, 0x00ffffff,
				TileMode.CLAMP);
		paint.setShader(shader);
		// DST_IN keeps the pixels already drawn and scales their alpha by the gradient, so the
		// reflection fades from partly visible at its top to transparent at its bottom.
		paint.setXfermode(new PorterDuffXfermode(Mode.DST_IN));
		canvas.drawRect(0, height + gap, width, bitmapWithReflection.getHeight(),
				paint);
		return bitmapWithReflection;
	}

	/**
	 * 圆角图片
	 * 
	 * @param radius
	 *            圆角半径（像素）
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int radius) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
		// The rounded rectangle drawn first works as a mask: SRC_IN keeps the bitmap only where
		// the mask is opaque, so the corners outside it stay transparent.
		paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
}
