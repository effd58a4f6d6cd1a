/*
 * Holds the output writer and a mode char for writing JSON text; the constructor only stores the
 * writer and leaves mode at its default of zero.
 */
package com.quavano.galnofen.json;

import java.io.Writer;

/**
 * JSONWriter holds the writer that JSON text is put on and the state of the text so far; mode 'd'
 * is done.
 */
public class JSONWriter {
	/**
	 * The current mode.
	 */
	protected char mode;

	/**
	 * The writer that will receive the output.
	 */
	protected Writer writer;

	/**
	 * Make a fresh JSONWriter.
	 */
	public JSONWriter(Writer w) {
		this.writer = w;
	}
}
