/*
 * Response whose body is decoded straight into a Bitmap instead of being kept as raw data.
 */
package com.w3i.offerwall.communication.responses;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.w3i.common.Response;

import java.io.InputStream;

/**
 * Decodes the image body while it is read, because the stream is closed right after.
 */
public class GetImageResponse extends Response {
	
	private Bitmap bitmapResponse = null;

	public GetImageResponse() {
		super();
		setResponseType(TYPE.OTHER);
	}

	/**
	 * @return the decoded image, or null if the body was not an image
	 */
	public Bitmap getBitmapResponse() {
		return bitmapResponse;
	}

	@Override
	public void setResponse(InputStream response) {
		// A null stream leaves bitmapResponse null, and BitmapFactory.decodeStream also returns
		// null when the bytes do not decode, so callers must check getBitmapResponse for null.
		if (response != null) {
			bitmapResponse = BitmapFactory.decodeStream(response);
		}
	}

}
