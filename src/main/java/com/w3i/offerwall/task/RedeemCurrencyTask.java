package com.w3i.offerwall.task;

import com.w3i.advertiser.DeviceManager;
import com.w3i.advertiser.HttpConnectionManager;
import com.w3i.offerwall.W3iCurrencyListener;
import com.w3i.offerwall.business.Balance;
import com.w3i.offerwall.business.GetDeviceBalanceResponseData;
import com.w3i.offerwall.business.RedeemDeviceBalanceResponseData;
import com.w3i.offerwall.manager.CurrencyRedemptionManager;
import com.w3i.offerwall.manager.JsonParserFactory;
import com.w3i.offerwall.manager.MessageManager;
import com.w3i.offerwall.manager.PublisherJsonRequestManager;
import com.w3i.offerwall.manager.PublisherSharedDataManager;
import com.w3i.offerwall.manager.SharedPreferenceManager;
import com.w3i.offerwall.manager.ViolationManager;
import com.w3i.common.Log;
import com.w3i.offerwall.listeners.ProcessCompleteListener;

import java.io.IOException;
import java.util.List;

import javax.net.ssl.SSLException;

import org.apache.http.client.ClientProtocolException;

/**
 * Redeem currency task. The execute() method will take care to smoothly check if all necessary tasks have been
 * completed to avoid unnecessary work.
 * 
 * @param listener A listener to be notified of task completion.
 * 
 */
public class RedeemCurrencyTask extends BasicAsyncTask<Void, Void, List<Balance>> {
	
	/**
	 * callbacks must be non-null, because onPostExecute calls it unconditionally, while listener
	 * may be null.
	 */
	private W3iCurrencyListener callbacks;
	private ProcessCompleteListener listener;
	
	public RedeemCurrencyTask(final W3iCurrencyListener callbacks,
											final ProcessCompleteListener listener) {
		this.callbacks = callbacks;
		this.listener = listener;
	}
	
	public void execute() {
		super.execute((Void[]) null);
	}
	
	/**
	 * Runs the network requests on a background thread.
	 */
	@Override
	protected List<Balance> doInBackground(Void... params) {
		// Before we try to get the available device balance, make sure we have a session.
		new CreateSessionTask().executeSynchronous();
		
		// The session step above runs on this thread and its outcome is ignored. The balance
		// requests go out either way.
		final HttpConnectionManager connectionManager = new HttpConnectionManager();
		final PublisherJsonRequestManager requestManager =
				new PublisherJsonRequestManager(DeviceManager.getDeviceInstance(PublisherSharedDataManager.getContext()));
		final SharedPreferenceManager preferences = new SharedPreferenceManager();
		final CurrencyRedemptionManager redemptionManager = new CurrencyRedemptionManager();
		
		try {
			// Make the request.
			final GetDeviceBalanceResponseData availableBalance = getAvailableDeviceBalance(requestManager, connectionManager, preferences);

			// The order matters. The available balance is read first, the redeem runs only if that
			// read parsed, and the stored balance is cleared only after the redeem response
			// parsed.
			if(availableBalance != null) {
				final RedeemDeviceBalanceResponseData redeemResponse = redeemCurrency(requestManager, connectionManager,
													preferences);
				
				if(redeemResponse != null) {
					// Clear the stored device balance.
					redemptionManager.clearStoredDeviceBalance();
					
					// These are the balances read before redemption, which are the amounts just
					// redeemed.
					return availableBalance.getBalances();
				} else {
					return null;
				}
			} else {
				return null;
			}
		} catch (Exception e) {
			// A parse error or NullPointerException from either step lands here. The task then
			// yields null, which reaches both listener.onFailure and callbacks.onRedeem(null).
			Log.d("Attempt to get available / redeem device balance failed.");
			return null;
		}		
	}

	private GetDeviceBalanceResponseData getAvailableDeviceBalance(final PublisherJsonRequestManager requestManager,
											final HttpConnectionManager connectionManager,
											final SharedPreferenceManager preferences) {
		// Get the request ready.
		final String getDeviceBalanceRequest =
				requestManager.getAvailableDeviceBalanceRequest();
		
		String response = null;
		GetDeviceBalanceResponseData availableBalance = null;

		try {
			// Make the request.
			Log.d("GetAvailableBalanceRequest: " + getDeviceBalanceRequest);
			// Network errors are only logged and leave response null, so this method returns null
			// instead of throwing. Parse errors propagate to the caller's catch.
			response = connectionManager.executeServerRequest
					("https://api.offerwall.example/PublicServices/AfppApiRestV1.svc/Device/Balance/Available/Get", getDeviceBalanceRequest);
		} catch (ClientProtocolException e) {
			Log.e("Client protocol exception in RedeemCurrencyTask " + e.getMessage());
		} catch (SSLException e) {
			Log.e("SSL Exception in RedeemCurrencyTask " + e.getMessage());
		} catch (IOException e) {
			Log.e("IO Exception in RedeemCurrencyTask " + e.getMessage());
		}
		
		if(response != null) {
			// Get the response object from the request.
			availableBalance = JsonParserFactory.getAvailableDeviceBalance(response);

			// Store the response.
			preferences.storeAvailableBalanceResponse(response);

			Log.d("Get Available Balance request completed.");
			Log.d("Response: " + response);
		}
		
		return availableBalance;
	}
	
	private RedeemDeviceBalanceResponseData redeemCurrency(final PublisherJsonRequestManager requestManager,
												final HttpConnectionManager connectionManager,
												final SharedPreferenceManager preferences) {
		final String redeemCurrencyRequest = requestManager.getRedeemCurrencyRequest();
		Log.d("Request: " + redeemCurrencyRequest);
		String redeemBalanceResponse = null;
		RedeemDeviceBalanceResponseData redeemResponse = null;
		
		try {
			// Network errors are only printed and leave the response null, so redemption yields
			// null and the stored balance is kept.
			redeemBalanceResponse = connectionManager.executeServerRequest(
					"https://api.offerwall.example/PublicServices/AfppApiRestV1.svc/Device/Balance/Redeem/Put", redeemCurrencyRequest);

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (SSLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		if(redeemBalanceResponse != null) {
			Log.d("RedeemBalance request completed.");
			Log.d("Response: " + redeemBalanceResponse);
				
			// redeemResponse is dereferenced without a check. If parsing yields null, the
			// NullPointerException ends in doInBackground's catch and the task fails.
			redeemResponse = JsonParserFactory.getRedeemDeviceBalance(redeemBalanceResponse);
			
			// Give the messages & violations to the manager.
			MessageManager.getInstance().setMessages(redeemResponse.getMessages());
			ViolationManager.getInstance().setViolations(redeemResponse.getViolations());
		}
		
		return redeemResponse;		
	}
		
	/**
	 * This is the only method that should access UI elements.
	 */
	@Override
	protected void onPostExecute(final List<Balance> result) {
		super.onPostExecute(result);
		
		// listener is optional, and callbacks.onRedeem always runs after it: with the balances on
		// success, with null on failure.
		if(listener != null) {
			if(result != null) {
				listener.onSuccess();
			} else {
				listener.onFailure();
			}
		}
		
		// Return null if the task failed.
		// Return the balances array otherwise.
		callbacks.onRedeem(result);
	}
}
