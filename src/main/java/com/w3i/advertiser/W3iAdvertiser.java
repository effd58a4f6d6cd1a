package com.w3i.advertiser;

/**
 * Receives the result of each report made through W3iConnect, on the main thread.
 */
public interface W3iAdvertiser
{
	/** @param success true when the server accepted the AppWasRun report */
	public void onAppWasRun(boolean success);

	/** @param success true when the server accepted the ActionTaken report */
	public void onActionTaken(boolean success);
}
