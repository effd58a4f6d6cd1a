/*
 * One handler per request of IServerRequestManager; each gets the raw Response and, where its
 * reaction needs them, the context, the currency listener or the balance being redeemed.
 */
package com.w3i.offerwall.interfaces;

import android.content.Context;

import com.w3i.common.Response;
import com.w3i.offerwall.W3iListener;
import com.w3i.offerwall.business.GetDeviceBalanceResponseData;

/**
 * Applies the server's responses to the SDK's state.
 */
public interface IServerResponseHandler {

	public void handleCreateSession(Response resp);

	public void handleEndSession(Response resp);

	public void handleGetQualifiedOffers(Response resp, Context ctx);

	public void handleGetHistory(Response resp);

	public void handleGetDeviceBalance(Response resp, Context ctx, W3iListener listener);

	public void handleRedeemCurrency(Response resp, Context ctx, W3iListener listener, GetDeviceBalanceResponseData balance);

	public void handleGetFeaturedOffer(Response resp, Context ctx);

	/**
	 * The argument order here is context first, then the response, unlike every other handler.
	 */
	public void handleSaveOfferClick(Context ctx, Response resp);

	public void handleActionTaken(Response resp, Context ctx);
}
