package com.w3i.offerwall.custom.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.w3i.offerwall.interfaces.ICustomImageView;
import com.w3i.offerwall.manager.ImageDownloadManager;

/**
 * Class which represent an imageView that can download itself under a given url
 */
public class CustomImageView extends ImageView implements ICustomImageView {
	private Drawable progress = null;
	
	/**
	 * Class constructor
	 * @param context The context of the View
	 */
	public CustomImageView(Context context) {
		super(context);
		
		init(context);
		setupView();
	}

	/**
	 * Initialization hook of the CustomImageView, currently does nothing
	 */
	private void init(Context context) {
	}
	
	/**
	 * Function to set the placeholder drawable of the CustomImageView 
	 */
	private void setupView() {
		// The view starts with this placeholder drawable, and until a download replaces it the
		// image is empty because the field stays null.
		setImageDrawable(progress);
	}

	/**
	 * Overridden functions from ICustomImageView abstract class which release all resources used
	 */
	@Override
	public void release() {
	    // Dropping the bitmap releases this view's reference to the downloaded image.
	    this.setImageBitmap(null);
	}
		
	/**
	 *  Overridden functions from ICustomImageView abstract class which download an image from url
	 *  @param path The url of the image
	 */
	@Override
	public void setImageFromInternet(String path) {
		//delegate image download to ImageDownloadManager
		ImageDownloadManager.getInstance().downloadBitmapToImageView(this, path);
	}
}
