/*
 * Checked exception for this package's JSON code; JSONTokener and valueToString rethrow platform
 * org.json errors as this type with the same message.
 */
package com.quavano.galnofen.json;

/**
 * The JSONException is thrown when a JSON text cannot be parsed or a value cannot be written or
 * found.
 */
public class JSONException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * Constructs a JSONException with an explanatory message.
	 * 
	 * @param message Detail about the reason for the exception.
	 */
	public JSONException(String message) {
		super(message);
	}
}
