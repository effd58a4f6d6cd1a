/*
 * Stand-in for the legacy AdMob SDK (com.google.ads): one request for an ad, and why one failed.
 */
package com.google.ads;

public class AdRequest {

	public enum ErrorCode {
		/**
		 * This stub gives only these two codes; AdMob's ErrorCode also has NO_FILL and
		 * INTERNAL_ERROR.
		 */
		INVALID_REQUEST, NETWORK_ERROR
	}
}
