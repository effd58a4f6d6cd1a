/*
 * Fills ImageViews with bitmaps, taking them from ImageCacheManager when cached and downloading
 * them otherwise. storage maps each URL being fetched to the views waiting for it, so a URL
 * requested by several views is downloaded only once and the result is set on all of them.
 * downloadBitmap sends a GetImageRequest through AsyncTaskManager. Its completion callback caches
 * the bitmap, fills the waiting views and then removes the URL's entry.
 */
package com.w3i.offerwall.manager;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.w3i.common.AsyncTaskManager;
import com.w3i.common.Log;
import com.w3i.common.OnRequestCompletedListener;
import com.w3i.common.Response;
import com.w3i.offerwall.communication.requests.GetImageRequest;
import com.w3i.offerwall.communication.responses.GetImageResponse;
import com.w3i.offerwall.interfaces.IImageDownloader;

import java.util.ArrayList;
import java.util.HashMap;

public class ImageDownloadManager implements IImageDownloader {
			
	private static ImageDownloadManager instance = null;
	/**
	 * A key that is present means a download for that URL is pending, and its list collects every
	 * view to fill when the download finishes.
	 */
	private HashMap<String, ArrayList<ImageView>> storage = null;
	
	private ImageDownloadManager() {
		storage = new HashMap<String, ArrayList<ImageView>>(); 
	}
	
	private void downloadBitmap(String url) {
		try {
		    GetImageRequest imageRequest = new GetImageRequest(url);
		    imageRequest.setListener(new OnRequestCompletedListener() {
				
				@Override
				public void requestCompleted(boolean requestSucceeded, Response response) {
					try {
						if (requestSucceeded && storage != null) {
						    // Waiting views are looked up by the URL carried in the response, so
						    // it must match the key used when the request was made.
						    ArrayList<ImageView> views = storage.get(response.getUrl());
						    if (views != null && views.size() > 0) {
							    Bitmap responseBitmap = ((GetImageResponse)response).getBitmapResponse();
							    
							    ImageCacheManager imageCacheManager = ImageCacheManager.getInstance();
							    imageCacheManager.add(response.getUrl(), responseBitmap);
							
							    if (responseBitmap != null)
							        for (ImageView imageView : views) {
								        setImageViewBitmap(imageView, responseBitmap);
							        }
						    }
						}
						
						// The entry is removed whether or not the request succeeded, so the next
						// request for this URL starts a new download.
						if (storage != null && response != null)
						    storage.remove(response.getUrl());
					}
		    		catch (Exception e) {
		    			Log.d("ImageDownloadManager: Unexpected exception caught in downloadBitmap() requestCompleted()");
		        		e.printStackTrace();
		    		}
				}
			});
		    
		    AsyncTaskManager.getInstance().executeImmediate(imageRequest);
		}
		catch (Exception e) {
			Log.d("ImageDownloadManager: Unexpected exception caught in downloadBitmap()");
    		e.printStackTrace();
		}
	}

	public static synchronized ImageDownloadManager getInstance() {
		if (instance == null)
		    instance = new ImageDownloadManager();
		
		return instance;
	}
	
	private void setImageViewBitmap(ImageView imageView, Bitmap bitmap) {
		try {
    	    imageView.setImageBitmap(bitmap);
		}
		catch (Exception e) {
			Log.d("ImageDownloadManager: Unexpected exception caught in setImageViewBitmap()");
    		e.printStackTrace();
		}
	}
	
	@Override
	public void clear() {
		// Drops the pending views, so a download that is still running finds no entry and sets
		// nothing.
		if (storage != null)
            storage.clear();
	}
	
	@Override
	public void downloadBitmapToImageView(ImageView imageView, String url) {
		try {
			Bitmap bitmap = ImageCacheManager.getInstance().get(url);
			if (bitmap != null)
			{
			    setImageViewBitmap(imageView, bitmap);
			}
			else if (storage != null) {
				ArrayList<ImageView> views = storage.get(url);
				// Only the first caller for a URL creates the list and starts the download; later
				// callers just join the list.
				if (views == null) {
					views = new ArrayList<ImageView>();
					storage.put(url, views);
					downloadBitmap(url);
				}
				views.add(imageView);
			}
		}
		catch (Exception e) {
			Log.d("ImageDownloadManager: Unexpected exception caught in downloadBitmapToImageView()");
    		e.printStackTrace();
		}
	}
	
	@Override
	public void release() {
		clear();
		instance = null;
	}
}
