package com.quavano.galnofen.interfaces;

import com.quavano.galnofen.json.JSONObject;

/**
 * Interface for Variable storage, will update its values with the updated JSONObject.
 */
public interface VariableProvider {
	/**
	 * Update the values in this VariableProvider with the updated JSONOBject.
	 * @param config The JSONObject with updated values.
	 */
	public void update(JSONObject config);
	/**
	 * Retrieve a variable stored in this VariableProvider.
	 * @param name The name of the variable to retrieve.
	 * @return The value of the variable, or null if it doesn't exist.
	 */
	public Object get(String name);

}
