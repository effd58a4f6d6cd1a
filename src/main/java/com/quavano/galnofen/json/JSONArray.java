/*
 * Holds JSON array values in a List and writes them back as JSON text. Parsing goes through
 * JSONTokener, which builds the array, and each element is written by JSONObject.valueToString, so
 * both classes share one set of value rules.
 */
package com.quavano.galnofen.json;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * A JSONArray is an ordered sequence of values. Its toString method gives the JSON text.
 */
public class JSONArray {
	private final List<Object> list;

	/**
	 * Construct a JSONArray from a JSONTokener.
	 * 
	 * @throws JSONException If the text is not a JSON array.
	 */
	public JSONArray(JSONTokener x) throws JSONException {
		Object value = x.nextValue();
		if (!(value instanceof JSONArray)) {
			throw new JSONException("A JSONArray text must start with '['");
		}
		// Takes over the parsed array's list itself rather than copying its elements.
		this.list = ((JSONArray) value).list;
	}

	/**
	 * Construct a JSONArray from a Collection.
	 */
	public JSONArray(Collection<?> collection) {
		this.list = new ArrayList<Object>(collection);
	}

	/**
	 * Get the number of elements in the JSONArray.
	 */
	public int length() {
		return list.size();
	}

	/**
	 * Get the value at an index, or null if the index is out of range.
	 */
	public Object opt(int index) {
		// A negative or too-large index gives null, the same result as a stored JSON null.
		return (index < 0 || index >= list.size()) ? null : list.get(index);
	}

	/**
	 * Make a JSON text of this JSONArray, or null if a value cannot be written.
	 */
	@Override
	public String toString() {
		try {
			StringBuilder sb = new StringBuilder("[");
			for (Iterator<Object> it = list.iterator(); it.hasNext();) {
				sb.append(JSONObject.valueToString(it.next()));
				if (it.hasNext()) {
					sb.append(',');
				}
			}
			return sb.append(']').toString();
		} catch (JSONException e) {
			// A non-finite number anywhere inside makes the whole text null, not a partial array.
			return null;
		}
	}
}
