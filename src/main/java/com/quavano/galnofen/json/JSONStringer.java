package com.quavano.galnofen.json;

import java.io.StringWriter;

/**
 * JSONStringer provides a quick and convenient way of producing JSON text.
 */
public class JSONStringer extends JSONWriter {
	/**
	 * Make a fresh JSON text builder.
	 */
	public JSONStringer() {
		// Output accumulates in this StringWriter and is read back by toString.
		super(new StringWriter());
	}

	/**
	 * Return the JSON text. This method is used to obtain the product of the JSONStringer instance.
	 * It will return <code>null</code> if there was a problem in the construction of the JSON text
	 * (such as the calls to array were not properly balanced with calls to endArray).
	 * 
	 * @return The JSON text.
	 */
	@Override
	public String toString() {
		// Only the finished mode 'd' yields text; unbalanced array or object calls give null.
		return mode == 'd' ? writer.toString() : null;
	}
}
