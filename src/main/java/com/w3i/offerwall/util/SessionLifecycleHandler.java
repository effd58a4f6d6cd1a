/*
 * Ends the session on the server when a screen pauses, and clears the local session only after the
 * server confirms.
 */
package com.w3i.offerwall.util;

import com.w3i.offerwall.listeners.ProcessCompleteListener;
import com.w3i.offerwall.manager.SessionManager;
import com.w3i.offerwall.task.EndSessionTask;

/**
 * Ties the session to the screens of the older generation: when a screen is pausing, the session
 * is ended on the server and then dropped, so that the next screen creates a new one.
 */
public class SessionLifecycleHandler {

	/**
	 * Each call starts its own task, so two pauses send two end requests.
	 */
	public void isPausing() {
		new EndSessionTask(new ProcessCompleteListener() {
			public void onSuccess() {
				SessionManager.clearSession();
			}

			// On failure the session stays in SessionManager and is not cleared.
			public void onFailure() {
			}
		}).execute();
	}
}
