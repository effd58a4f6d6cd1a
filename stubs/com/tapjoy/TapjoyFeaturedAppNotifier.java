/*
 * Stand-in for the Tapjoy SDK (com.tapjoy): the answer to a featured app request.
 */
package com.tapjoy;

public interface TapjoyFeaturedAppNotifier {

	void getFeaturedAppResponse(TapjoyFeaturedAppObject featuredApp);

	void getFeaturedAppResponseFailed(String error);
}
