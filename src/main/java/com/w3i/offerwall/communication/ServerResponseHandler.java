/*
 * Turns raw server responses into shared SDK state and on-screen dialogs. Each handler parses the
 * response body through JsonParserFactory and acts only on a non-null result, updating managers
 * such as the session, offer, history and selected-currency managers. Some handlers start the next
 * request, so one action can run a chain: an action-taken response starts a balance fetch, the
 * fetched balance is sent to be redeemed, and the redeem result is reported to the publisher's
 * currency listener. Every handler catches every exception and only logs it, so a bad response
 * never reaches the caller, but updates made before the failing step stay in place.
 */
package com.w3i.offerwall.communication;

import android.content.Context;

import com.w3i.advertiser.DeviceManager;
import com.w3i.common.Log;
import com.w3i.common.Response;
import com.w3i.offerwall.W3iCurrencyListener;
import com.w3i.offerwall.W3iCurrencyListenerV2;
import com.w3i.offerwall.W3iListener;
import com.w3i.offerwall.business.DeviceHistoryResponseData;
import com.w3i.offerwall.business.GetDeviceBalanceResponseData;
import com.w3i.offerwall.business.GetFeaturedOfferResponseData;
import com.w3i.offerwall.business.GetOfferHistoryResponseData;
import com.w3i.offerwall.business.GetQualifiedOffersResponseData;
import com.w3i.offerwall.business.OfferBasic;
import com.w3i.offerwall.business.OfferFull;
import com.w3i.offerwall.business.PublisherCurrency;
import com.w3i.offerwall.business.RedeemDeviceBalanceResponseData;
import com.w3i.offerwall.business.SaveOfferClickResponseData;
import com.w3i.offerwall.business.SessionResponseData;
import com.w3i.offerwall.interfaces.IServerResponseHandler;
import com.w3i.offerwall.manager.ActivityManager;
import com.w3i.offerwall.manager.DialogManager;
import com.w3i.offerwall.manager.HistoryManager;
import com.w3i.offerwall.manager.ItemManager;
import com.w3i.offerwall.manager.JsonParserFactory;
import com.w3i.offerwall.manager.OfferManager;
import com.w3i.offerwall.manager.PublisherSharedDataManager;
import com.w3i.offerwall.manager.SelectedCurrencyManager;
import com.w3i.offerwall.manager.SessionManager;
import com.w3i.offerwall.manager.SharedPreferenceManager;

import java.util.List;

/**
 * Handles the responses of all server requests.
 */
	class ServerResponseHandler implements IServerResponseHandler {
		
		/**
		 * The session is stored only when both the parsed data and its session object are present.
		 * A response without a session leaves the session manager and the device id untouched.
		 */
		public void handleCreateSession(Response resp) {
			try{
				SessionResponseData response =
						JsonParserFactory.getCreateSessionResponse(resp.getResponse());
				if (response != null && response.getSession() != null){
					SessionManager.setSessionResponse(response);
					// The device id that comes with the session is written through the app-wide
					// context kept in PublisherSharedDataManager, not through a context passed by
					// the caller.
					DeviceManager.getDeviceInstance(PublisherSharedDataManager.getContext())
							.setW3iDeviceId(response.getDeviceId());
				}

			} catch (Exception e) {
				Log.d("ServerResponseHandler: Unexpected exception caught while handling " +
						"CreateSession request.");
				e.printStackTrace();
			} 
		}
		
		/**
		 * The response body is never read, so the session end is recorded locally whatever the
		 * server returned.
		 */
		public void handleEndSession(Response resp){
			try{
				// The ended session is remembered for the next CreateSession, and a new one
				// is created then.
				SharedPreferenceManager preferences = new SharedPreferenceManager();
				// The id has to be read before clearSession runs two lines below, because after
				// that the session manager no longer holds the ended session.
				preferences.storePreviousSessionId(SessionManager.getSessionId());
				// The end time is stored as a decimal string of epoch milliseconds.
				preferences.storePreviousSessionEndTime(Long.toString(System.currentTimeMillis()));
				SessionManager.clearSession();
			} catch (Exception e) {
				Log.d("ServerResponseHandler: Unexpected exception caught while handling " +
						"EndSession request.");
				e.printStackTrace();
			}
		}
		
		/**
		 * Shows server messages, then gives every offer to the offer manager in server order and
		 * records the server's total count as the number of items available.
		 */
		public void handleGetQualifiedOffers(Response resp, Context ctx){
			try {
				GetQualifiedOffersResponseData getQualifiedOfferResponse = JsonParserFactory
						.getQualifiedOffers(resp.getResponse());
				Log.d("In GetQualifiedOffersTask.getQualifiedOfferData");

				if (getQualifiedOfferResponse != null) {

					for (OfferBasic offer : getQualifiedOfferResponse.getOffers()) {
						Log.d("OfferWallActivity: Offer:" + offer.getDisplayName());
					}

					DialogManager.getInstance().showMessagesDialog(ctx,
							getQualifiedOfferResponse.getMessages(),
							getQualifiedOfferResponse.getViolations());
					
					ItemManager offerManager = OfferManager.getInstance();
					int maxOfferCount;
					// The total count arrives as a string. A null or non-numeric value such as
					// "abc" throws NumberFormatException and is treated as 0, while "25" gives 25.
					try {
						maxOfferCount =
								Integer.parseInt(getQualifiedOfferResponse.getTotalOfferCount());
					} catch (NumberFormatException e) {
						e.printStackTrace();
						maxOfferCount = 0;
					}
					
					offerManager.setMaxItemsAvailable(maxOfferCount);
					
					for (OfferBasic basic : getQualifiedOfferResponse.getOffers()){
						offerManager.add(basic);
					}

					// The currencies of the first offer become the selected currencies for the
					// whole wall. An empty offer list leaves the selected currencies unchanged and
					// only logs an error.
					if (getQualifiedOfferResponse.getOffers().size() > 0) {

						List<PublisherCurrency> offerWallCurrencies = getQualifiedOfferResponse.getOffers().get(0)
								.getPublisherCurrencies();

						SelectedCurrencyManager.getInstance().setCurrencies(offerWallCurrencies);

						for (PublisherCurrency currency : offerWallCurrencies) {
							Log.d("Currency: " + currency.getDisplayName());
						}
					} else {
						Log.e("No publisher currencies found.");
					}

				}

			} catch (Exception e) {
				Log.d("ServerResponseHandler: Unexpected exception caught while handling " +
						"GetQualifiedOffers request.");
				e.printStackTrace();
			}
		}

		
		/**
		 * The inner catch takes only ClassCastException and the outer catch takes everything else;
		 * both only log. History entries are added before the total count is set, and the count is
		 * already numeric here, so no parsing is needed.
		 */
		public void handleGetHistory(Response resp){
			try{
				/* Responsible for updating list with history */
				HistoryManager historyManager = HistoryManager.getInstance(); 

				try{

					DeviceHistoryResponseData receivedHistoryData = JsonParserFactory.getDeviceHistory(resp.getResponse());

					if (receivedHistoryData != null){

						for (GetOfferHistoryResponseData offerHistory : receivedHistoryData.getOfferHistories()){
							historyManager.add(offerHistory);							
						}
						
						historyManager.setMaxItemsAvailable(receivedHistoryData.getTotalOfferCount());
					}
				}

				catch (ClassCastException e){
					Log.e("Exception caught in Reward HistroyActivity:" + e);
					e.printStackTrace();
				}

			}		
			catch(Exception e){
				Log.d("ServerResponseHandler: Unexpected exception caught while handling " +
						"GetHistory request.");
				e.printStackTrace();
			}
		}
		
		/**
		 * After showing the messages, the whole parsed balance goes straight to a redeem request,
		 * so every successful balance fetch is followed by a redeem. The same listener and context
		 * travel on to handleRedeemCurrency.
		 */
		public void handleGetDeviceBalance(Response resp, Context ctx, W3iListener listener){
			try{
				GetDeviceBalanceResponseData response = JsonParserFactory.
						getAvailableDeviceBalance(resp.getResponse());
				if (response != null) {

					DialogManager.getInstance().showMessagesDialog(ctx,
							response.getMessages(),
							response.getViolations());
				
					ServerRequestManager.getInstance().redeemCurrency(response, listener, ctx);
				}

			} catch (Exception e) {
				Log.d("ServerResponseHandler: Unexpected exception caught while handling " +
						"GetDeviceBalance request.");
				e.printStackTrace();
			} 
		}
		
		/**
		 * The balances reported to the listener are taken from balance, the data of the earlier
		 * balance fetch, not from the redeem response. Only the receipt id comes from this
		 * response.
		 */
		public void handleRedeemCurrency(Response resp, Context ctx,
				W3iListener listener, GetDeviceBalanceResponseData balance){
			try{
				RedeemDeviceBalanceResponseData response = JsonParserFactory.getRedeemDeviceBalance(resp.getResponse());
				if (response != null) {
					DialogManager.getInstance().showMessagesDialog(ctx, response
							.getMessages(), response.getViolations());

					// The check order matters: a listener that implements both interfaces gets
					// only the first-version callback. A null listener, or one that implements
					// neither interface, is never notified.
					if (listener instanceof W3iCurrencyListener) {

						((W3iCurrencyListener) listener).onRedeem(balance.getBalances());

					} else if (listener instanceof W3iCurrencyListenerV2) {

						((W3iCurrencyListenerV2) listener).onRedeem(response.getReceiptId(),
								balance.getBalances());

					}
				} 

			} catch (Exception e) {
				Log.d("ServerResponseHandler: Unexpected exception caught while handling " +
						"RedeemCurrency request.");
				e.printStackTrace();
			} 
		}
		

		public void handleGetFeaturedOffer(Response resp, Context ctx){
			try{
				GetFeaturedOfferResponseData getFeaturedOfferResponse =
						JsonParserFactory.getFeaturedOffer(resp.getResponse());

				if (getFeaturedOfferResponse != null) {

					OfferFull offerFull = getFeaturedOfferResponse.getOfferFull();

					// When there is no offer, nothing is shown at all, not even the server
					// messages, and the selected offer and currencies keep their old values.
					if (offerFull == null){
						Log.e("No featured offer data to display!");
					}
					else{

						DialogManager.getInstance().showMessagesDialog(ctx,
								getFeaturedOfferResponse.getMessages(),
								getFeaturedOfferResponse.getViolations());

						// Make sure to set the currencies before showing the dialog.
						SelectedCurrencyManager.getInstance().setCurrencies(offerFull.getPublisherCurrencies());

						// Remember the selected offer so we know what we'll display.
						OfferManager.getInstance().setSelectedOffer(offerFull);
						// The dialog gets the whole response, after the currencies and the
						// selected offer have been set above.
						DialogManager.getInstance().showFeaturedOfferDialog(ctx, getFeaturedOfferResponse);	
					}
				}

			} catch (Exception e) {
				
				Log.d("ServerResponseHandler: Unexpected exception caught while handling " +
						"GetFeaturedOffer request.");
				e.printStackTrace();
			}		
		}

		
		public void handleSaveOfferClick(Context ctx, Response resp){
			try{
				SaveOfferClickResponseData response = JsonParserFactory.getSaveOfferClick(resp.getResponse());
				if (response != null) {

					// Only show the dialog when there is something to show.
					if (!response.getMessages().isEmpty() || !response.getViolations().isEmpty()){
						DialogManager.getInstance().showMessagesDialog(ctx,
								response.getMessages(),
								response.getViolations());
					}

					// A video URL of zero or one character counts as no video. For example, "x"
					// (length 1) takes this branch and sends the user to the redirect URL, using
					// the app-wide context rather than ctx.
					if (response.getVideoUrl() == null ||
							response.getVideoUrl().length() <= 1) {
						String redirectURL = response.getRedirectURL();

						if (redirectURL != null) {
							ActivityManager manager = new ActivityManager();
							manager.moveToMarket(PublisherSharedDataManager.getContext(),
									redirectURL);
						} else {

							Log.e("SaveOfferClick response: redirectURL is null");
						}
					} else {
						// With a real video URL the redirect is ignored. The video screen opens
						// only when the action URL is longer than one character; otherwise nothing
						// more happens.
						if (response.getActionUrl() != null) {

							// The video screen plays the video and reports the action url once it is watched.
							String actionURL = response.getActionUrl();
							if (actionURL.length() > 1) {
								new ActivityManager().startComplexVideoOfferActivity(ctx, response.getVideoUrl(), actionURL);
							}
						}
					}
				}

			} catch (Exception e) {
				Log.d("ServerResponseHandler: Unexpected exception caught while handling " +
						"SaveOfferClick request.");
				e.printStackTrace();
			} 
		}
		
		/**
		 * The response body is ignored. Any action-taken response starts a balance fetch with the
		 * currency listener stored in PublisherSharedDataManager, which leads on to redeem and
		 * then to the listener callback.
		 */
		public void handleActionTaken(Response resp, Context ctx){
			try{
			W3iListener listener = PublisherSharedDataManager.getCurrencyListener();
				
				Log.d("Action Taken is success, calling redeem balance");
				ServerRequestManager.getInstance().getDeviceBalance(ctx, listener);
			} catch (Exception e) {
				Log.d("ServerResponseHandler: Unexpected exception caught while handling " +
						"ActionTaken request.");
				e.printStackTrace();
			} 
		}
		
	}
