/*
 * Gson request body that records an offer click: the session, the clicked offer's id and the
 * publisher's currency id.
 */
package com.w3i.offerwall.business;

import com.google.gson.annotations.SerializedName;

public class SaveOfferClickRequestData
{
	@SerializedName("Session")
	private Session session;

	/**
	 * The boxed Long stays null until setOfferId runs, and Gson omits null fields by default.
	 */
	@SerializedName("OfferId")
	private Long offerId;

	@SerializedName("PublisherCurrencyId")
	private String publisherCurrencyId;

	public void setOfferId(long offerId)
	{
		this.offerId = offerId;
	}

	public void setPublisherCurrencyId(String publisherCurrencyId)
	{
		this.publisherCurrencyId = publisherCurrencyId;
	}

	public void setSession(Session session)
	{
		this.session = session;
	}
}
