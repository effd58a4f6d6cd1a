/*
 * Loads images from the app's assets folder, returning null when the file cannot be read.
 */
package com.w3i.offerwall.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import com.w3i.common.Log;

import java.io.IOException;
import java.io.InputStream;

public class ImageService {
	
	public Drawable getDrawableImage(Context context, String filename) {
		InputStream imageInputStream = null;
		Drawable image = null;
		try {
			imageInputStream = context.getAssets().open(filename);
			// Decodes any format that Drawable.createFromStream supports, and the stream is closed
			// after decoding.
			image = Drawable.createFromStream(imageInputStream, "image");
			imageInputStream.close();
		} catch (IOException e) {
			Log.e("Exception caught in ImageService in getDrawableImage:" + e);
			e.printStackTrace();
		}
		return image; 
		
	}
		
	public NinePatchDrawable getNinePatchDrawableImage( Context context, String filename ) {
		InputStream imageInputStream = null;
		NinePatchDrawable image = null;
		
		try {
			
			imageInputStream = context.getAssets().open(filename);
		   Bitmap bitmap = BitmapFactory.decodeStream(imageInputStream);
		   imageInputStream.close();
		   byte[] chunk = bitmap.getNinePatchChunk();
		        
		   // Only a bitmap that carries a valid nine-patch chunk yields a drawable; a plain image
		   // returns null.
		   if (NinePatch.isNinePatchChunk(chunk)) {
			   NinePatch patch = new NinePatch(bitmap, chunk, "image"); 
			   image = new NinePatchDrawable(patch);
		   }
		} 
		catch (IOException e) {
			Log.e("Exception caught in ImageService in getNinePatchDrawableImage:" + e);
			e.printStackTrace();
		}
		
		return image; 
		
	}
}
