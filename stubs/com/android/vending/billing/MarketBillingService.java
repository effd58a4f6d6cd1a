/*
 * Stand-in for the store app's in-app billing service (API version 1), which the project's
 * BillingService binds through IMarketBillingService. It answers each request as the store would
 * and sends the store's broadcasts to the requesting package. It answers unpaid: a purchase request
 * ends with RESULT_USER_CANCELED unless a test's own call to setPurchase makes the purchase, which
 * the store then reports in purchase data signed with the key the test gives.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Base64;

import com.quavano.galnofen.android.billing.IMarketBillingService;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.PrivateKey;
import java.security.Signature;
import java.util.HashMap;
import java.util.Map;

public class MarketBillingService extends Service {

	static final int RESULT_OK = 0;
	static final int RESULT_USER_CANCELED = 1;
	static final int RESULT_ERROR = 6;

	private PrivateKey signingKey;
	private long nextRequestId = 1;
	/** Purchases made and not yet confirmed: notification id to product id. */
	private final Map<String, String> notifications = new HashMap<String, String>();

	/** Makes the following purchases, reported in purchase data signed with key; null: none. */
	public void setPurchase(PrivateKey key) {
		signingKey = key;
	}

	private final IMarketBillingService.Stub binder = new IMarketBillingService.Stub() {
		@Override
		public Bundle sendBillingRequest(Bundle request) {
			return answer(request);
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	private Bundle answer(Bundle request) {
		String method = request.getString("BILLING_REQUEST");
		String packageName = request.getString("PACKAGE_NAME");
		Bundle response = new Bundle();
		response.putInt("RESPONSE_CODE", RESULT_OK);
		// Always RESULT_OK here, with no REQUEST_ID. The store instead answers according to
		// whether billing is available.
		if ("CHECK_BILLING_SUPPORTED".equals(method)) {
			return response;
		}
		long requestId = nextRequestId++;
		response.putLong("REQUEST_ID", requestId);
		if ("REQUEST_PURCHASE".equals(method)) {
			String productId = request.getString("ITEM_ID");
			Intent checkout = new Intent("com.android.vending.billing.CHECKOUT").setPackage("com.android.vending")
					.putExtra("ITEM_ID", productId);
			response.putParcelable("PURCHASE_INTENT",
					PendingIntent.getActivity(this, (int) requestId, checkout, PendingIntent.FLAG_IMMUTABLE));
			boolean made = signingKey != null;
			// Broadcast at once, whether or not anything starts PURCHASE_INTENT. The store sends
			// it only after the user finishes its checkout.
			broadcast(packageName, new Intent("com.android.vending.billing.RESPONSE_CODE")
					.putExtra("request_id", requestId)
					.putExtra("response_code", made ? RESULT_OK : RESULT_USER_CANCELED));
			if (made) {
				String notificationId = "notification-" + requestId;
				notifications.put(notificationId, productId);
				broadcast(packageName, new Intent("com.android.vending.billing.IN_APP_NOTIFY")
						.putExtra("request_id", notificationId));
			}
		} else if ("GET_PURCHASE_INFORMATION".equals(method)) {
			try {
				JSONArray orders = new JSONArray();
				for (String id : request.getStringArray("NOTIFY_IDS")) {
					if (notifications.containsKey(id)) {
						orders.put(new JSONObject().put("notificationId", id).put("productId", notifications.get(id))
								.put("packageName", packageName).put("purchaseState", 0));
					}
				}
				String data = new JSONObject().put("nonce", request.getLong("NONCE")).put("orders", orders).toString();
				// With no key set, signing fails, and the reply becomes RESULT_ERROR with no
				// broadcast. The store always signs with its own key, and its orders carry more
				// fields, such as orderId and purchaseTime.
				Signature signature = Signature.getInstance("SHA1withRSA");
				signature.initSign(signingKey);
				signature.update(data.getBytes("UTF-8"));
				broadcast(packageName, new Intent("com.android.vending.billing.PURCHASE_STATE_CHANGED")
						.putExtra("inapp_signed_data", data)
						.putExtra("inapp_signature", Base64.encodeToString(signature.sign(), Base64.NO_WRAP)));
			} catch (Exception e) {
				response.putInt("RESPONSE_CODE", RESULT_ERROR);
			}
		} else if ("CONFIRM_NOTIFICATIONS".equals(method)) {
			for (String id : request.getStringArray("NOTIFY_IDS")) {
				notifications.remove(id);
			}
		}
		return response;
	}

	private void broadcast(String packageName, Intent intent) {
		sendBroadcast(intent.setPackage(packageName));
	}
}
