/*
 * Stand-in for the Tapjoy SDK (com.tapjoy): told of points earned apart from a balance request.
 */
package com.tapjoy;

public interface TapjoyEarnedPointsNotifier {

	void earnedTapPoints(int amount);
}
