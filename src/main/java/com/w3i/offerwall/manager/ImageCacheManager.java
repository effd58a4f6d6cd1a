/*
 * Process-wide singleton map from url to Bitmap, with no size limit or eviction; only release
 * empties it.
 */
package com.w3i.offerwall.manager;

import android.graphics.Bitmap;

import java.util.HashMap;

/**
 * Keeps the images downloaded so far, by url, until release.
 */
public class ImageCacheManager {

	private static ImageCacheManager instance = null;
	private HashMap<String, Bitmap> images = new HashMap<String, Bitmap>();

	private ImageCacheManager() {
	}

	public static synchronized ImageCacheManager getInstance() {
		if (instance == null)
			instance = new ImageCacheManager();

		return instance;
	}

	public void add(String url, Bitmap bitmap) {
		// Null urls or bitmaps are skipped, and adding a url again replaces its bitmap.
		if (url != null && bitmap != null)
			images.put(url, bitmap);
	}

	public Bitmap get(String url) {
		return images.get(url);
	}

	public void release() {
		images.clear();
		// Dropping the instance makes the next getInstance build a new, empty cache.
		instance = null;
	}
}
