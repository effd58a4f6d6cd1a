/*
 * Stand-in for the Tapjoy SDK (com.tapjoy): a featured app that Tapjoy offers, ready to be shown.
 */
package com.tapjoy;

public class TapjoyFeaturedAppObject {

	final String name;

	TapjoyFeaturedAppObject(String name) {
		this.name = name;
	}
}
