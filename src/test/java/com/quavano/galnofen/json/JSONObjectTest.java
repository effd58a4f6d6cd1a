/*
 * Checks that the JSON parser and writer handle the shapes the plugins exchange. Parsed numbers
 * come back as Integer, Long or Double by size and form, and nested arrays and objects keep their
 * types. Written text parses back to the same text, and maps and lists are written directly.
 */
package com.quavano.galnofen.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import galnofen.android.test.Runner;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(Runner.class)
public class JSONObjectTest {

	@Test
	public void parsedValuesKeepTheTypesCallersCastToAndWriteBack() throws Exception {
		String text = "{\"w\":3,\"big\":12345678901,\"d\":1.5,\"s\":\"a\\\"b\",\"n\":null,\"a\":[1,{\"x\":true}]}";
		JSONObject o = new JSONObject(new JSONTokener(text));
		assertEquals(Integer.valueOf(3), (Integer) o.get("w"));
		assertEquals(Long.valueOf(12345678901L), o.get("big"));
		assertEquals(Double.valueOf(1.5), o.get("d"));
		assertEquals("a\"b", o.get("s"));
		// A member whose value is null is not kept, so has reports false for it.
		assertFalse(o.has("n"));
		assertEquals(Boolean.TRUE, ((JSONObject) ((JSONArray) o.get("a")).opt(1)).opt("x"));
		assertEquals(o.toString(), new JSONObject(new JSONTokener(o.toString())).toString());
		try {
			o.get("missing");
			fail();
		} catch (JSONException e) {
		}
		// Null input, an array in place of an object, and a cut-off object must each fail with
		// JSONException.
		for (String bad : new String[] {null, "[1]", "{\"a\":"}) {
			try {
				new JSONObject(new JSONTokener(bad));
				fail(bad);
			} catch (JSONException e) {
			}
		}
	}

	@Test
	public void mapsAndListsAreWrittenAsJson() throws Exception {
		Map<String, Object> inner = new LinkedHashMap<String, Object>();
		inner.put("types", Arrays.asList("c", "t"));
		inner.put("skip", null);
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("method", "read\n");
		data.put("params", inner);
		data.put("n", 2.0);
		// The null member is left out, the newline is escaped, 2.0 is written as 2, and
		// LinkedHashMap fixes the member order compared here.
		assertEquals("{\"method\":\"read\\n\",\"params\":{\"types\":[\"c\",\"t\"]},\"n\":2}", JSONObject.valueToString(data));
	}
}
