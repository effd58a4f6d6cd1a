/*
 * Wraps the platform Base64 encoder with NO_WRAP, so encoded text never contains line breaks.
 */
package com.quavano.galnofen;

/**
 * Base64 encoding of bytes, on one line with no breaks, as HTTP headers need.
 */
public class Base64 {
	public static String encodeBytes(byte[] source) {
		return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
	}
}
