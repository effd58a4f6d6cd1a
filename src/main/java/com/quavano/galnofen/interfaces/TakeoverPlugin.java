/*
 * Takeover contract: load content for a location and report progress to a TakeoverDelegate.
 */
package com.quavano.galnofen.interfaces;

public interface TakeoverPlugin {
	public void loadTakeover(String location, TakeoverDelegate del);
}
