package com.w3i.offerwall.task;

/**
 * This interface is used to notify the listener whenever the AsyncTask completes.
 * 
 */
public interface OnDownloadComplete {

	/**
	 * Called when the AsyncTask completes execution, with the server URL and the response.
	 * 
	 * @param aServerURL
	 * @param aResponse
	 */
	public void setOnDownloadComplete(String aServerURL, Object aResponse);
}
