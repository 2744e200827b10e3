package cn.valrenor.order.view.util;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader.ImageCache;

/**
 * Volley ImageLoader 的内存缓存：按图片地址存 Bitmap，满了先丢最久没用的
 */
public class BitmapCache implements ImageCache {

	private LruCache<String, Bitmap> mCache;

	/**
	 * Each cache holds up to an eighth of the memory the app may use, counted in bytes of
	 * bitmap pixels.
	 */
	public BitmapCache() {
		// maxMemory() is the heap limit in bytes, so a 64 MiB limit gives a cache of 8 MiB
		// (8388608 bytes).
		int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		mCache = new LruCache<String, Bitmap>(maxSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// This must be in the same unit as maxSize. A 100×100 ARGB_8888 bitmap has 400 row
				// bytes and counts as 40000.
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};
	}

	@Override
	public Bitmap getBitmap(String url) {
		return mCache.get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		mCache.put(url, bitmap);
	}

}
