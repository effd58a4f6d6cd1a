package com.w3i.offerwall.listeners;

/**
 * Implement this interface to be notified when specified processes have completed and listeners wish to be notified.
 * 
 */
public interface ProcessCompleteListener {
	
	/**
	 * Each task calls at most one of these per run, from its onPostExecute.
	 */
	public void onSuccess();
	public void onFailure();	
}
