/*
 * Stand-in for the AdColony SDK (com.jirbo.adcolony): told of a video-for-virtual-currency reward.
 */
package com.jirbo.adcolony;

public interface AdColonyV4VCListener {

	void onV4VCResult(boolean success, String name, int amount);
}
