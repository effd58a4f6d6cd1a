/*
 * Static JSON helpers; mergeJSONObject changes target in place and recurses only where both sides
 * hold an object.
 */
package galnofen.android.util;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonHelper {

	/**
	 * Nested maps and collections become nested JSON objects and arrays.
	 */
	public static JSONObject getJSON(Map<String, Object> map) throws JSONException {
		return new JSONObject(map);
	}

	/**
	 * Deep merge of extra into target: objects present on both sides are merged, any other value of
	 * extra replaces the one in target.
	 */
	public static void mergeJSONObject(JSONObject target, JSONObject extra) {
		// For example, target {"a":{"x":1},"b":1} merged with {"a":{"y":2},"b":{"z":3}} becomes
		// {"a":{"x":1,"y":2},"b":{"z":3}}.
		for (Iterator<String> keys = extra.keys(); keys.hasNext();) {
			String key = keys.next();
			Object value = extra.opt(key);
			// optJSONObject is null when the key is missing or its value is not an object, so such
			// a value is overwritten.
			JSONObject inner = target.optJSONObject(key);
			if (inner != null && value instanceof JSONObject) {
				mergeJSONObject(inner, (JSONObject) value);
			} else {
				try {
					target.put(key, value);
				} catch (JSONException e) {
					// a key is never null here, so put cannot fail
				}
			}
		}
	}
}
