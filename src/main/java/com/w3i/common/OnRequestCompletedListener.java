/*
 * Callback that AdvertiserRequestManager attaches to each report request.
 */
package com.w3i.common;

/**
 * Called once per request, on the main thread, with the request's result.
 */
public interface OnRequestCompletedListener
{
	public void requestCompleted(boolean requestSucceeded, Response response);
}
