/*
 * Stand-in for the AdColony SDK (com.jirbo.adcolony): told when a video is over.
 */
package com.jirbo.adcolony;

public interface AdColonyVideoListener {

	void onAdColonyVideoFinished();
}
