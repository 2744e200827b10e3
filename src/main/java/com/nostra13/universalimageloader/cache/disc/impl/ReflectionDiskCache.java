/*
 * Disk cache that stores images with a reflection added. A streamed image is decoded and given
 * rounded corners when a non-zero radius is set. It is then extended with a reflection sized by
 * the percentage and re-encoded as PNG in memory before writing. Both save paths write to a ".tmp"
 * file first and rename it to the cache file only on success, deleting it otherwise, so a failed
 * write leaves no partial file under the cache name. A bitmap handed in directly is saved as it
 * is, with the base cache's format and quality, and recycled afterwards.
 */
package com.nostra13.universalimageloader.cache.disc.impl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.utils.ImageUrils;
import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ReflectionDiskCache extends BaseDiscCache {

	private static final String TEMP_IMAGE_POSTFIX = ".tmp";

	private final int DEFAULT_RADIUS = 0;

	private final float DEFAULT_PERCENTAGE = 0.2f;

	/**
	 * A radius equal to DEFAULT_RADIUS (0) means corners are not rounded.
	 */
	private int mRadius = DEFAULT_RADIUS;

	private float mPercentage = DEFAULT_PERCENTAGE;

	/**
	 * @param cacheDir
	 *            Directory for file caching
	 */

	public ReflectionDiskCache(File cacheDir) {
		super(cacheDir);
	}

	/**
	 * Keeps the default reflection percentage of 0.2.
	 */
	public ReflectionDiskCache(File cacheDir, int radius) {
		super(cacheDir);
		mRadius = radius;
	}

	public ReflectionDiskCache(File cacheDir, int radius, float percentage) {
		super(cacheDir);
		mRadius = radius;
		mPercentage = percentage;
	}

	/**
	 * @param cacheDir
	 *            Directory for file caching
	 * @param reserveCacheDir
	 *            Reserve directory for file caching.
	 */

	public ReflectionDiskCache(File cacheDir, File reserveCacheDir) {
		// Radius stays 0 and percentage 0.2, so only the reflection is applied.
		super(cacheDir, reserveCacheDir);
	}

	/**
	 * @param cacheDir
	 *            Directory for file caching
	 * @param reserveCacheDir
	 *            Reserve directory for file caching.
	 * @param fileNameGenerator
	 *            {@linkplain com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator
	 *            Name generator} for cached files.
	 */

	public ReflectionDiskCache(File cacheDir, File reserveCacheDir,
			FileNameGenerator fileNameGenerator) {
		super(cacheDir, reserveCacheDir, fileNameGenerator);
	}

	@Override
	public boolean save(String imageUri, InputStream imageStream,
			IoUtils.CopyListener listener) throws IOException {
		File imageFile = getFile(imageUri);
		File tmpFile = new File(imageFile.getAbsolutePath() + TEMP_IMAGE_POSTFIX);
		// The source stream is closed straight after conversion, whether or not it succeeded; a
		// null result means decoding or PNG encoding failed and nothing is written.
		InputStream des = convertBitmap(imageStream);
		IoUtils.closeSilently(imageStream);
		if (des == null)
			return false;
		boolean loaded = false;
		try {
			OutputStream os = new BufferedOutputStream(new FileOutputStream(
					tmpFile), bufferSize);
			try {
				loaded = IoUtils.copyStream(des, os, listener, bufferSize);
			} finally {
				IoUtils.closeSilently(os);
			}
		} finally {
			IoUtils.closeSilently(des);
			// A failed rename counts as a failure, so the temp file is removed below.
			if (loaded && !tmpFile.renameTo(imageFile)) {
				loaded = false;
			}
			if (!loaded) {
				tmpFile.delete();
			}
		}
		return loaded;
	}

	public InputStream convertBitmap(InputStream ins) {
		Bitmap des;
		Bitmap map = BitmapFactory.decodeStream(ins);
		if (map == null)
			return null;
		if (mRadius == DEFAULT_RADIUS) {
			des = ImageUrils.createReflectionImageWithOrigin(map, 0,
					mPercentage);
		} else {
			Bitmap middle = ImageUrils.getRoundedCornerBitmap(map, mRadius);
			des = ImageUrils
					.createReflectionImageWithOrigin(middle, 0, mPercentage);
		}
		// The whole PNG is held in memory and served back as a stream for the copy in save.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		boolean result = des.compress(Bitmap.CompressFormat.PNG, 100, out);
		InputStream convertIns = new ByteArrayInputStream(out.toByteArray());
		if (!result)
			convertIns = null;
		return convertIns;
	}

	@Override
	public boolean save(String imageUri, Bitmap bitmap) throws IOException {
		File imageFile = getFile(imageUri);
		File tmpFile = new File(imageFile.getAbsolutePath() + TEMP_IMAGE_POSTFIX);
		OutputStream os = new BufferedOutputStream(
				new FileOutputStream(tmpFile), bufferSize);
		boolean savedSuccessfully = false;
		try {
			savedSuccessfully = bitmap.compress(compressFormat, compressQuality,
					os);
		} finally {
			IoUtils.closeSilently(os);
			if (savedSuccessfully && !tmpFile.renameTo(imageFile)) {
				savedSuccessfully = false;
			}
			if (!savedSuccessfully) {
				tmpFile.delete();
			}
		}
		// Recycled after the write even when it failed, so callers must not draw this bitmap
		// afterwards.
		bitmap.recycle();
		return savedSuccessfully;
	}
}
