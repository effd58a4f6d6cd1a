package com.quavano.galnofen.interfaces;

import java.util.Map;

/**
 * Interface definition for TakeoverDelegates.
 */
public interface TakeoverDelegate {
	/**
	 * Method that receives notification of the success/failure of the loading of criticalData.
	 * @param info The optional map of info from the requested resource.
	 * @return True for success, False for failure.
	 */
	public boolean takeoverLoadCompleted(Map<String, Object> info);
	
	/**
	 * Method that receives notification of the failure to load criticalData.
	 */
	public void takeoverLoadFailed();
	
	/**
	 * Method that passes the result of the critical data takeover (if it was loaded).
	 * @param info information about the takeover.
	 */
	public void takeoverFinished(Map<String, Object> info);
}
