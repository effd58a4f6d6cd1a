package com.w3i.offerwall;

/**
 * Tells the publisher which button of the rate or upgrade dialog was pressed.
 */
public interface W3iClickListener {
	/**
	 * @param clicked true for "Ok", false for "Cancel"
	 */
	void onClick(boolean clicked);
}
