/*
 * Contract for showing a featured app, with no arguments or result.
 */
package com.quavano.galnofen.interfaces;

public interface FeaturedAppsPlugin {
	public void showFeaturedApp();
}
