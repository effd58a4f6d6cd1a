/*
 * Offer wall contract: an offer count, plus display reported through a TakeoverDelegate.
 */
package com.quavano.galnofen.interfaces;

public interface OfferWallPlugin {
	public int getOfferCount();
	public void showOfferWall(TakeoverDelegate del);
}
