/*
 * Version check outcome: no update, an update, or a critical update, each update with version and
 * URL.
 */
package com.quavano.galnofen.interfaces;

public interface VersionDelegate {
	public void noUpdateAvailable();
	public void updateAvailable(String newVersion, String url);
	public void criticalUpdateAvailable(String newVersion, String url);
}
