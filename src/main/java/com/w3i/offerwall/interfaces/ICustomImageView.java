/*
 * Two calls: load the view's image from a url path, and release the view.
 */
package com.w3i.offerwall.interfaces;

/**
 * An image view that downloads its own image from a url.
 */
public interface ICustomImageView {
	void release();

	void setImageFromInternet(String path);
}
