/*
 * Binds to the market billing service, checks that billing is supported, and then starts the
 * purchase named by AndroidInAppBillingInterface.getPurchaseName. The stub received on connection
 * is kept in a static field, so the static helpers makeRequestBundle and sendBillingRequest, which
 * BillingReceiver also uses, work only between onServiceConnected and unbind. bindToService starts
 * the sequence, and onServiceConnected runs the support check and then the purchase request, whose
 * PendingIntent launches the purchase screen.
 */
package com.quavano.galnofen.android.billing;

import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.quavano.galnofen.unity.AndroidInAppBillingInterface;
import com.unity3d.player.UnityPlayer;

public class BillingService extends Service implements ServiceConnection {

    /**
     * Shared by every instance and by static callers; null before connection and after unbind.
     */
    private static IMarketBillingService billingService;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks Android to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        //no-op
    }

    private final IBinder binder = new LocalBinder();

    public class LocalBinder extends Binder {
        BillingService getService() {
            return BillingService.this;
        }
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return binder;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Log.i("AndroidInAppBilling", "Service connected!");
    	billingService = IMarketBillingService.Stub.asInterface(service);    
    	Bundle request = makeRequestBundle("CHECK_BILLING_SUPPORTED");
        Bundle response = sendBillingRequest(request);
        // Either a failed call or any code other than RESULT_OK ends the flow with the error code
        // before any purchase is tried.
        if (response == null || response.getInt("RESPONSE_CODE") != Constants.ResponseCode.RESULT_OK.ordinal()){        	
        	Log.e("AndroidInAppBilling", "Billing service is not supported!");
        	AndroidInAppBillingInterface.completePurchase(2);
        	return;
        }
        Log.i("AndroidInAppBilling", "Billing supported, starting purchase request.");
        performPurchaseRequest();	
    }
    
    private static void performPurchaseRequest() {
        // Runs on the UI thread because it starts the purchase screen from
        // UnityPlayer.currentActivity.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
			    Bundle request = makeRequestBundle("REQUEST_PURCHASE");
			    request.putString("ITEM_ID", AndroidInAppBillingInterface.getPurchaseName());
			    Bundle response = sendBillingRequest(request);
			    if(response == null){
			    	Log.e("AndroidInAppBilling", "Error sending purchase request!");
			    	AndroidInAppBillingInterface.completePurchase(2);
			    	return;
			    }
			    PendingIntent pendingIntent = response.getParcelable("PURCHASE_INTENT");
			    try {
					// If the intent sender cannot be started from the activity, the PendingIntent
					// is sent directly instead; only a cancellation there reports the error code.
					UnityPlayer.currentActivity.startIntentSender(pendingIntent.getIntentSender(), new Intent(), 0, 0, 0);
			    } catch(Exception e){
			    	try {
						pendingIntent.send(UnityPlayer.currentActivity, 0, new Intent());
					} catch (PendingIntent.CanceledException ee) {
						Log.e("AndroidInAppBilling", "Error while launching purchase activity: " + ee);
						AndroidInAppBillingInterface.completePurchase(2);						
					}
			    }
			}        	
        });
    } 	
    
    /**
     * A RemoteException is logged and turned into a null return, which every caller shown treats
     * as failure.
     */
    public static Bundle sendBillingRequest(Bundle request){  
    	Log.i("AndroidInAppBilling", "Sending billing request: " + request.getString("BILLING_REQUEST"));
    	Bundle response = null;
    	try {
    		response = billingService.sendBillingRequest(request);
        } catch (RemoteException e) {
            Log.e("AndroidInAppBilling", "Request error (" + request.getString("BILLING_REQUEST") + "): " + e.toString());
        }      
        return response;
    }    

    @Override
    public void onServiceDisconnected(ComponentName name) {
    	Log.i("AndroidInAppBilling", "Service disconnected!");
    }    
    
    public void bindToService() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				Context context = UnityPlayer.currentActivity.getApplicationContext();
		        Intent service = new Intent("com.android.vending.billing.MarketBillingService.BIND");
		        service.setPackage("com.android.vending");
		        // BIND_AUTO_CREATE starts the market service if needed, and this object receives
		        // the onServiceConnected callback.
		        context.bindService(service, BillingService.this, Service.BIND_AUTO_CREATE);
			}        	
        });
    }
    
    public void unbind() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				 Context context = UnityPlayer.currentActivity.getApplicationContext();
				 context.unbindService(BillingService.this);				
			}        	
        });
        // The static stub is cleared at once, while the actual unbind runs later on the UI thread.
        billingService = null;
    }
    
    public static Bundle makeRequestBundle(String method) {
        Bundle request = new Bundle();
        request.putString("PACKAGE_NAME", UnityPlayer.currentActivity.getPackageName());
        request.putString("BILLING_REQUEST", method);
        // Every request carries the calling package, the method name and API version 1.
        request.putInt("API_VERSION", 1);
        return request;
    }
       
}
