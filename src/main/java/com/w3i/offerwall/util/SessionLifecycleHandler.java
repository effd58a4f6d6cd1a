package com.w3i.offerwall.util;

import com.w3i.offerwall.communication.ServerRequestManager;

/**
 * Tells the session that the screen using it is pausing: the session is ended (unless a screen
 * opens a new one at once).
 */
public class SessionLifecycleHandler {

	public void isPausing() {
		ServerRequestManager.getInstance().endSession();
	}
}
