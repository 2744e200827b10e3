package com.nostra13.universalimageloader.cache.disc.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

/**
 * An image saved through ReflectionDiskCache reads back from the cache with a faded mirror of its
 * bottom fifth below it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReflectionDiskCacheTest {

	/**
	 * Native graphics mode (above) lets the PNG encode and decode keep real pixels, which the
	 * checks below read back.
	 */
	@Test
	public void savedImageHasReflectionBelow() throws Exception {
		// 10 x 20, red with a blue bottom row
		Bitmap image = Bitmap.createBitmap(10, 20, Bitmap.Config.ARGB_8888);
		image.eraseColor(Color.RED);
		for (int x = 0; x < 10; x++) {
			image.setPixel(x, 19, Color.BLUE);
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.PNG, 100, png);

		File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "images");
		dir.mkdirs();
		ReflectionDiskCache cache = new ReflectionDiskCache(dir);
		String uri = "http://app.api.dining.example/img/logo.png";
		// A null listener saves with no progress reports; true means the file was written.
		assertTrue(cache.save(uri, new ByteArrayInputStream(png.toByteArray()), null));

		FileInputStream in = new FileInputStream(cache.get(uri));
		Bitmap saved = BitmapFactory.decodeStream(in);
		in.close();
		assertEquals(10, saved.getWidth());
		// One fifth of 20 rows gives 4 reflection rows below the image.
		assertEquals(20 + 4, saved.getHeight());
		assertEquals(Color.RED, saved.getPixel(5, 0));
		assertEquals(Color.BLUE, saved.getPixel(5, 19));
		// first reflection row mirrors the blue bottom row, faded
		int top = saved.getPixel(5, 20);
		assertEquals(0, Color.red(top));
		assertTrue(Color.blue(top) > 200);
		assertTrue(Color.alpha(top) > 0 && Color.alpha(top) < 255);
		// the rest mirror the red rows, fading out
		int bottom = saved.getPixel(5, 23);
		assertTrue(Color.red(bottom) > 200);
		assertTrue(Color.alpha(bottom) < Color.alpha(top));
	}
}
