/*
 * Stand-in for the Flurry SDK (com.flurry.android): what an AppCircle callback tells.
 */
package com.flurry.android;

public class CallbackEvent {

	private final String message;

	public CallbackEvent(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
