/*
 * Gson target for the offer list reply: one page of offers, the total count as text, and any
 * messages or violations the server returns.
 */
package com.w3i.offerwall.business;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * This class represents the response received in JSON format from the server.
 * This response is after Qualified Offers API.
 */
public class GetQualifiedOffersResponseData
{
	/**
	 * The lists start empty, so a reply that lacks one of these keys leaves an empty list rather
	 * than null; the getters hand out these same lists, not copies.
	 */
	@SerializedName("Offers")
	private ArrayList<OfferBasic> offers = new ArrayList<OfferBasic>();

	/**
	 * Kept exactly as the server's string, so no number parsing or range check happens here.
	 */
	@SerializedName("TotalOfferCount")
	private String totalOfferCount;

	@SerializedName("Messages")
	private ArrayList<Message> messages = new ArrayList<Message>();

	@SerializedName("Violations")
	private ArrayList<Violation> violations = new ArrayList<Violation>();

	public ArrayList<Message> getMessages()
	{
		return messages;
	}

	public List<OfferBasic> getOffers()
	{
		return offers;
	}

	public String getTotalOfferCount()
	{
		return totalOfferCount;
	}

	public ArrayList<Violation> getViolations()
	{
		return violations;
	}
}
