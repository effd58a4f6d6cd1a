/*
 * Fetches a url's image into a given ImageView; clear and release are there for teardown.
 */
package com.w3i.offerwall.interfaces;

import android.widget.ImageView;

/**
 * Downloads images into image views.
 */
public interface IImageDownloader {
	void clear();

	void downloadBitmapToImageView(ImageView imageView, String url);

	void release();
}
