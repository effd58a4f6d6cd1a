/*
 * Stand-in for the Tapjoy SDK (com.tapjoy): the answer to a banner (display ad) request.
 */
package com.tapjoy;

import android.view.View;

public interface TapjoyDisplayAdNotifier {

	void getDisplayAdResponse(View ad);

	void getDisplayAdResponseFailed(String error);
}
