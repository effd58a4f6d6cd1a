package com.quavano.galnofen.interfaces;

/**
 * Interface for a thread wrapper class.
 */
public interface ThreadTask {
	/**
	 * Implementations supply both a synchronize step and a run step.
	 */
	public void synchronize();	
	public void run();
}
