/*
 * Stand-in for the Tapjoy SDK (com.tapjoy): the answer to a points balance request.
 */
package com.tapjoy;

public interface TapjoyNotifier {

	void getUpdatePoints(String currencyName, int pointTotal);

	void getUpdatePointsFailed(String error);
}
