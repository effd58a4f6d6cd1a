package com.quavano.galnofen.interfaces;

import java.util.Map;

/**
 * Interface to analytics plugin, where analytic data is dispatched to for storage/analysis/etc.
 */
public interface AnalyticsPlugin {
	/**
	 * Log a general event.
	 * @param name The name of the event
	 * @param parameters Additional parameters about the event
	 */
	public void logEvent(String name, Map<String, Object> parameters);

	/**
	 * Log the start of an event with a specified name.
	 * @param name The name of the event
	 * @param parameters Additional parameters about the event
	 */
	public void logStartEvent(String name, Map<String, Object> parameters);

	/**
	 * Log the end of an event with a specified name.
	 * @param name The name of the event.
	 * @param parameters Additional parameters about the event
	 */
	public void logEndEvent(String name, Map<String, Object> parameters); 
}
