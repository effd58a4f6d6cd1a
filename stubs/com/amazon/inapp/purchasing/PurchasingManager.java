/*
 * Stand-in for Amazon's in-app purchasing SDK v1 (the Amazon Appstore is not rebuilt). No store
 * stands behind it, so a purchase request is answered FAILED (unpaid), on the main thread, to the
 * registered observer. Only a test's own call to answerNextRequest gives the next request another
 * answer; a newly registered observer starts with none set.
 */
package com.amazon.inapp.purchasing;

import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class PurchasingManager {

	private static BasePurchasingObserver observer;
	private static PurchaseResponse.PurchaseRequestStatus nextAnswer;

	public static synchronized void registerObserver(BasePurchasingObserver purchasingObserver) {
		observer = purchasingObserver;
		nextAnswer = null;
	}

	/** For tests: the status that the next purchase request alone is answered with. */
	public static synchronized void answerNextRequest(PurchaseResponse.PurchaseRequestStatus status) {
		nextAnswer = status;
	}

	/**
	 * No purchase screen is shown here. The answer is posted at once, FAILED unless
	 * answerNextRequest set a status, whereas the Amazon SDK answers after its own purchase flow.
	 */
	public static synchronized String initiatePurchaseRequest(String sku) {
		final String requestId = UUID.randomUUID().toString();
		final BasePurchasingObserver target = observer;
		final PurchaseResponse.PurchaseRequestStatus status =
				nextAnswer != null ? nextAnswer : PurchaseResponse.PurchaseRequestStatus.FAILED;
		nextAnswer = null;
		if (target != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					target.onPurchaseResponse(new PurchaseResponse(requestId, status));
				}
			});
		}
		return requestId;
	}
}
