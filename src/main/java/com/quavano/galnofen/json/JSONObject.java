/*
 * Keeps JSON object members in an insertion-ordered map and writes them back as JSON text. Parsed
 * objects come from JSONTokener's conversion, which fills the map through getMap, and built
 * objects come from put or from a Map. valueToString is the one writer for every value, used by
 * this class and by JSONArray, and it recurses through nested maps and collections. Keys are
 * quoted with the platform org.json quoting.
 */
package com.quavano.galnofen.json;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A JSONObject is a set of name/value pairs. Values may be Boolean, Number, String, JSONObject,
 * JSONArray, or a Map or Collection of those. Its toString method gives the JSON text.
 */
public class JSONObject {
	/**
	 * A LinkedHashMap, so toString writes members in the order they were first put.
	 */
	private final Map<String, Object> map;

	/**
	 * Construct an empty JSONObject.
	 */
	public JSONObject() {
		this.map = new LinkedHashMap<String, Object>();
	}

	/**
	 * Construct a JSONObject from a JSONTokener.
	 * 
	 * @throws JSONException If the text is not a JSON object.
	 */
	public JSONObject(JSONTokener x) throws JSONException {
		Object value = x.nextValue();
		if (!(value instanceof JSONObject)) {
			throw new JSONException("A JSONObject text must begin with '{'");
		}
		// Shares the parsed object's map instead of copying its entries.
		this.map = ((JSONObject) value).map;
	}

	/**
	 * Construct a JSONObject from a Map. Null values are left out.
	 */
	public JSONObject(Map<String, ?> m) {
		this.map = new LinkedHashMap<String, Object>();
		for (Map.Entry<String, ?> e : m.entrySet()) {
			// Example: a map {a=1, b=null} keeps only a, so the text is {"a":1}.
			if (e.getValue() != null) {
				this.map.put(e.getKey(), e.getValue());
			}
		}
	}

	/**
	 * Get an optional value associated with a key, or null if there is none.
	 */
	public Object opt(String key) {
		return map.get(key);
	}

	/**
	 * Get the value associated with a key.
	 * 
	 * @throws JSONException If the key is not found.
	 */
	public Object get(String key) throws JSONException {
		Object o = opt(key);
		// A key put with a null value also lands here, so get cannot tell a stored null from a
		// missing key.
		if (o == null) {
			throw new JSONException("JSONObject[" + key + "] not found.");
		}
		return o;
	}

	/**
	 * Get an optional string associated with a key, or "" if there is none.
	 */
	public String optString(String key) {
		Object o = opt(key);
		return o == null ? "" : o.toString();
	}

	/**
	 * Determine if the JSONObject contains a specific key.
	 */
	public boolean has(String key) {
		// Unlike opt, this is true for a key that was put with a null value.
		return map.containsKey(key);
	}

	/**
	 * Put a key/value pair in the JSONObject.
	 */
	public JSONObject put(String key, Object value) {
		map.put(key, value);
		return this;
	}

	/**
	 * Get the number of keys stored in the JSONObject.
	 */
	public int size() {
		return map.size();
	}

	/**
	 * Remove every key.
	 */
	public void clear() {
		map.clear();
	}

	/**
	 * The map that holds this object's name/value pairs; changes to it change the object.
	 */
	public Map<String, Object> getMap() {
		return map;
	}

	/**
	 * Make a JSON text of this JSONObject, or null if a value cannot be written.
	 */
	@Override
	public String toString() {
		try {
			StringBuilder sb = new StringBuilder("{");
			for (Iterator<Map.Entry<String, Object>> it = map.entrySet().iterator(); it.hasNext();) {
				Map.Entry<String, Object> e = it.next();
				sb.append(org.json.JSONObject.quote(e.getKey())).append(':').append(valueToString(e.getValue()));
				if (it.hasNext()) {
					sb.append(',');
				}
			}
			return sb.append('}').toString();
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * Make a JSON text of a value. A JSONString gives its own text; a Map or Collection is written
	 * as an object or array; any other object is written as its quoted toString.
	 * 
	 * @throws JSONException If the value is a number that is not finite.
	 */
	@SuppressWarnings("unchecked")
	public static String valueToString(Object value) throws JSONException {
		// A null value, such as one stored by put, is written as the JSON literal null.
		if (value == null) {
			return "null";
		} else if (value instanceof JSONString) {
			return ((JSONString) value).toJSONString();
		} else if (value instanceof Number) {
			try {
				// The platform formatter rejects NaN and infinities; its exception is rethrown as
				// this package's type, which toString turns into a null result.
				return org.json.JSONObject.numberToString((Number) value);
			} catch (org.json.JSONException e) {
				throw new JSONException(e.getMessage());
			}
		} else if (value instanceof Boolean || value instanceof JSONObject || value instanceof JSONArray) {
			return value.toString();
		} else if (value instanceof Map) {
			// Goes through the Map constructor, so null entries inside the map are dropped on the
			// way out.
			return new JSONObject((Map<String, ?>) value).toString();
		} else if (value instanceof Collection) {
			return new JSONArray((Collection<?>) value).toString();
		}
		// Anything else, such as a Character, becomes a quoted JSON string of its toString.
		return org.json.JSONObject.quote(value.toString());
	}
}
