package com.w3i.offerwall.business;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * This class represents the response received in JSON format from the server.
 * This response is after GetFeaturedOffer API. 
 * 
 * 
 */
public class GetFeaturedOfferResponseData
{

	/**
	 * Every field here stays null when its key is missing from the response.
	 */
	@SerializedName("MessageBoxDescription")
	private String messageBoxDescription;

	@SerializedName("MessageBoxTitle")
	private String messageBoxTitle;

	@SerializedName("Messages")
	private ArrayList<Message> messages = null;

	/**
	 * Nested "OfferFull" object inside the outer "OfferFull" that FeaturedOffer reads.
	 */
	@SerializedName("OfferFull")
	private OfferFull offerFull;

	@SerializedName("Violations")
	private ArrayList<Violation> violations = null;

	/**
	 * @return the messageBoxDescription
	 */
	public String getMessageBoxDescription()
	{
		return messageBoxDescription;
	}

	/**
	 * @return the messageBoxTitle
	 */
	public String getMessageBoxTitle()
	{
		return messageBoxTitle;
	}

	/**
	 * @return the messages
	 */
	public ArrayList<Message> getMessages()
	{
		// Returns the stored list, not a copy; null if the response had no "Messages".
		return messages;
	}

	/**
	 * @return the offerFull
	 */
	public OfferFull getOfferFull()
	{
		return offerFull;
	}

	/**
	 * @return the violations
	 */
	public ArrayList<Violation> getViolations()
	{
		return violations;
	}

	/**
	 * @param messageBoxDescription
	 *            the messageBoxDescription to set
	 */
	public void setMessageBoxDescription(String messageBoxDescription)
	{
		this.messageBoxDescription = messageBoxDescription;
	}

	/**
	 * @param messageBoxTitle
	 *            the messageBoxTitle to set
	 */
	public void setMessageBoxTitle(String messageBoxTitle)
	{
		this.messageBoxTitle = messageBoxTitle;
	}

	/**
	 * @param messages
	 *            the messages to set
	 */
	public void setMessages(ArrayList<Message> messages)
	{
		this.messages = messages;
	}

	/**
	 * @param offerFull
	 *            the offerFull to set
	 */
	public void setOfferFull(OfferFull offerFull)
	{
		this.offerFull = offerFull;
	}

	/**
	 * @param violations
	 *            the violations to set
	 */
	public void setViolations(ArrayList<Violation> violations)
	{
		this.violations = violations;
	}

}
