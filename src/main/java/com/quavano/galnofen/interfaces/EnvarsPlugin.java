package com.quavano.galnofen.interfaces;

/**
 * The interface to an Envars plugin, where Envars may be pulled from.
 */
public interface EnvarsPlugin {
	/**
	 * Get the envars asynchronously from the interface.
	 */
	public void getEnvars();
}
