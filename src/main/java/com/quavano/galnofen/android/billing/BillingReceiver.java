/*
 * Handles the market in-app billing broadcasts and reports each outcome to
 * AndroidInAppBillingInterface.completePurchase, with 1 after notifications are confirmed and 2 on
 * each error path. An IN_APP_NOTIFY asks the service, through the static BillingService helpers,
 * for the purchase information of its request ID; a PURCHASE_STATE_CHANGED carries signed data
 * that is verified, after which its notification IDs are confirmed. A RESPONSE_CODE only matters
 * when it is not RESULT_OK.
 */
package com.quavano.galnofen.android.billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.quavano.galnofen.unity.AndroidInAppBillingInterface;
import com.quavano.galnofen.unity.Security;

import java.util.ArrayList;
import java.util.List;

public class BillingReceiver extends BroadcastReceiver {

	
	
	private String notifyId = null;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();	
		
		Log.i("AndroidInAppBilling", "Got InApp Action: " + action);
		
		if(action.equals("com.android.vending.billing.RESPONSE_CODE")){
			// A missing response_code extra defaults to RESULT_ERROR's ordinal, so it is handled
			// as an error.
			int code = intent.getIntExtra("response_code", Constants.ResponseCode.RESULT_ERROR.ordinal());			
			if(code == Constants.ResponseCode.RESULT_OK.ordinal()){
				// Nothing to do on success.
			} else {
				Log.e("AndroidInAppBilling", "InApp billing error: " + code);
				AndroidInAppBillingInterface.completePurchase(2);
			}
		} else if(action.equals("com.android.vending.billing.PURCHASE_STATE_CHANGED")){
			String data = intent.getStringExtra("inapp_signed_data");
			String sig =  intent.getStringExtra("inapp_signature");
			List<String> ids = new ArrayList<String>();
			ArrayList<Security.VerifiedPurchase> purchases = Security.verifyPurchase(data, sig);
			// With nothing verified there is nothing to confirm, so the error code is reported and
			// no request is sent.
			if(purchases == null || purchases.isEmpty()){
				Log.e("AndroidInAppBilling", "No verified purchases in purchase state change.");
				AndroidInAppBillingInterface.completePurchase(2);
				return;
			}
			for(Security.VerifiedPurchase p: purchases){
				if(p.notificationId != null){
					ids.add(p.notificationId);
				}
			}
			Bundle request = BillingService.makeRequestBundle("CONFIRM_NOTIFICATIONS");
			request.putStringArray("NOTIFY_IDS", ids.toArray(new String[ids.size()]));
			Bundle response = BillingService.sendBillingRequest(request);
			if(response == null){
				AndroidInAppBillingInterface.completePurchase(2);
				return;
			} else
				AndroidInAppBillingInterface.completePurchase(1);
			
		} else if(action.equals("com.android.vending.billing.IN_APP_NOTIFY")){
			notifyId = intent.getStringExtra("request_id");
			Log.i("AndroidInAppBilling", "Notify ID: " + notifyId);
			long nonce = Security.generateNonce();
			Bundle request = BillingService.makeRequestBundle("GET_PURCHASE_INFORMATION");
			request.putLong("NONCE", nonce);
			request.putStringArray("NOTIFY_IDS", new String[] { notifyId });
			Bundle response = BillingService.sendBillingRequest(request);
			if(response == null){			
				AndroidInAppBillingInterface.completePurchase(2);
			} else {
				// A response without REQUEST_ID reads as -1, which is handled as a rejected
				// request.
				long code = response.getLong("REQUEST_ID", -1);
				if(code == -1){
					Log.e("AndroidInAppBilling", "Invalid request ID response code: " + code);
					AndroidInAppBillingInterface.completePurchase(2);
				}
			}
		}
	}

}
