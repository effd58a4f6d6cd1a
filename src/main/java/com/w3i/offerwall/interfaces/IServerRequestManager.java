/*
 * Lists every call to the offer-wall server; most come in two forms, one of which also takes an
 * OnTaskCompletedListener that is told when the task finishes. OfferDescriptionActivity shows how
 * the session pair is used: createSession when a screen resumes and endSession when it pauses.
 * getQualifiedOffers is the only call that reports through a ProcessCompleteListener, and it takes
 * an OfferDownloadParams for the batch range and the sort.
 */
package com.w3i.offerwall.interfaces;

import android.content.Context;

import com.w3i.common.OnTaskCompletedListener;
import com.w3i.offerwall.W3iListener;
import com.w3i.offerwall.business.GetDeviceBalanceResponseData;
import com.w3i.offerwall.business.OfferBasic;
import com.w3i.offerwall.listeners.ProcessCompleteListener;
import com.w3i.offerwall.manager.OfferDownloadParams;

/**
 * The requests the SDK sends to the offer-wall server.
 */
public interface IServerRequestManager {

	public void actionTaken(String url, Context context);

	public void actionTaken(String url, Context context, OnTaskCompletedListener listener);

	public void createSession();

	public void createSession(OnTaskCompletedListener listener);

	public void endSession();

	public void endSession(OnTaskCompletedListener endSessionListener);

	public void executePendingRequests();

	public void getDeviceBalance(Context context, W3iListener currencyListener);

	public void getDeviceBalance(Context context, W3iListener currencyListener, OnTaskCompletedListener listener);

	public void getFeaturedOffer(Context context);

	public void getFeaturedOffer(Context context, OnTaskCompletedListener listener);

	public void getHistory(Context context, OnTaskCompletedListener listener);

	public void getQualifiedOffers(Context context, OfferDownloadParams params, ProcessCompleteListener listener);

	public void redeemCurrency(GetDeviceBalanceResponseData deviceBalance, W3iListener currencyListener, Context context);

	public void redeemCurrency(GetDeviceBalanceResponseData deviceBalance, W3iListener currencyListener, Context context, OnTaskCompletedListener listener);

	public void release();

	/**
	 * In OfferDescriptionActivity, a null result from the listener form keeps the screen open, and
	 * a non-null one closes it.
	 */
	public void saveOfferClick(Context context, OfferBasic offer);

	public void saveOfferClick(Context context, OfferBasic offer, OnTaskCompletedListener listener);
}
