/*
 * Parses a JSON text with the platform org.json parser and converts the result into this package's
 * JSONObject and JSONArray. nextValue wraps each parse and maps platform errors to this package's
 * JSONException, while convert walks the parsed tree depth first.
 */
package com.quavano.galnofen.json;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A JSONTokener takes a source string and extracts the JSON value it holds. The platform's
 * org.json parser reads the text; its values are turned into this package's types. Whole numbers
 * come back as Integer when they fit, else Long; other numbers as Double.
 */
public class JSONTokener {
	private String source;

	/**
	 * Construct a JSONTokener from a string.
	 * 
	 * @param s A source string.
	 */
	public JSONTokener(String s) {
		this.source = s;
	}

	/**
	 * Get the next value: a Boolean, Double, Integer, JSONArray, JSONObject, Long or String, or
	 * null for the JSON null.
	 * 
	 * @throws JSONException If the text is missing or not valid JSON.
	 */
	public Object nextValue() throws JSONException {
		// A null source fails here, before any parsing.
		if (source == null) {
			throw new JSONException("No JSON text");
		}
		try {
			// A fresh platform tokener starts at the beginning each time, so repeated calls return
			// the first value again rather than advancing.
			return convert(new org.json.JSONTokener(source).nextValue());
		} catch (org.json.JSONException e) {
			throw new JSONException(e.getMessage());
		}
	}

	private static Object convert(Object value) throws org.json.JSONException {
		if (value instanceof org.json.JSONObject) {
			org.json.JSONObject o = (org.json.JSONObject) value;
			JSONObject res = new JSONObject();
			for (Iterator<String> keys = o.keys(); keys.hasNext();) {
				String key = keys.next();
				Object v = convert(o.get(key));
				// JSON null members are dropped, so has() is false for them: {"a":null} converts
				// to an empty object.
				if (v != null) {
					res.getMap().put(key, v);
				}
			}
			return res;
		} else if (value instanceof org.json.JSONArray) {
			org.json.JSONArray a = (org.json.JSONArray) value;
			List<Object> res = new ArrayList<Object>();
			for (int i = 0; i < a.length(); i++) {
				// Array elements are kept even when null, so positions and length match the text.
				res.add(convert(a.get(i)));
			}
			return new JSONArray(res);
		} else if (value == org.json.JSONObject.NULL) {
			return null;
		}
		return value;
	}
}
