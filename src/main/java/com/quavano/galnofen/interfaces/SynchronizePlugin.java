package com.quavano.galnofen.interfaces;

/**
 * Interface for a centralized synchronization service
 */
public interface SynchronizePlugin {
	/**
	 * Synchronize the state of the framework with the remote resources. This is
	 * a pull request, meant to synchronize the state *once*.
	 * All interesting state data must be shared with the synchronization provider. 
	 */
	void Synchonize(float maxBudget);
}
