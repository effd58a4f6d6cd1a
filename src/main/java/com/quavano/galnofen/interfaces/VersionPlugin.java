package com.quavano.galnofen.interfaces;

/**
 * Interface definition for a VersionPlugin.
 */
public interface VersionPlugin {
	/**
	 * The outcome arrives through the delegate, not a return value.
	 */
	public void checkVersion(VersionDelegate del);
}
