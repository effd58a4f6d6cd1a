/*
 * Lifecycle contract: initialize with a VariableProvider config, then reconfigure with a newer
 * one.
 */
package com.quavano.galnofen.interfaces;

public interface Plugin{
	public void initialize(VariableProvider config);
	public void reconfigure(VariableProvider config);
}
