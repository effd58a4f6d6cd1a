package com.w3i.offerwall.business;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * This class represents the response received in JSON format from the server.
 * This response is after Save Offer Click API. 
 * 
 * 
 */
public class SaveOfferClickResponseData
{

	/**
	 * Field names differ from the JSON keys here: "RedirectUrl" is read into redirectURL, and the
	 * conversion message keys drop "Action".
	 */
	@SerializedName("RedirectUrl")
	private String redirectURL = null;

	@SerializedName("FullConversionActionMessage")
	private String fullConversionMessage = null;

	@SerializedName("ShortConversionActionMessage")
	private String shortConversionMessage = null;

	@SerializedName("Violations")
	private ArrayList<Violation> violations = null;

	@SerializedName("Messages")
	private ArrayList<Message> messages = null;

	/**
	 * The video and action URLs have no setters, so only JSON parsing fills them.
	 */
	@SerializedName("VideoUrl")
	private String videoUrl = null;

	@SerializedName("ActionUrl")
	private String actionUrl = null;

	/**
	 * @return the actionUrl
	 */
	public String getActionUrl()
	{
		return actionUrl;
	}

	/**
	 * @return the fullConversionMessage
	 */
	public String getFullConversionMessage()
	{
		return fullConversionMessage;
	}

	/**
	 * @return the messages
	 */
	public ArrayList<Message> getMessages()
	{
		return messages;
	}

	/**
	 * @return the redirectURL
	 */
	public String getRedirectURL()
	{
		return redirectURL;
	}

	/**
	 * @return the shortConversionMessage
	 */
	public String getShortConversionMessage()
	{
		return shortConversionMessage;
	}

	/**
	 * @return the videoUrl
	 */
	public String getVideoUrl()
	{
		// May be null when the response has no "VideoUrl".
		return videoUrl;
	}

	/**
	 * @return the violations
	 */
	public ArrayList<Violation> getViolations()
	{
		return violations;
	}

	/**
	 * @param conversionMessage
	 *            the fullConversionMessage to set
	 */
	public void setFullConversionMessage(String conversionMessage)
	{
		this.fullConversionMessage = conversionMessage;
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
	 * @param redirectURL
	 *            the redirectURL to set
	 */
	public void setRedirectURL(String redirectURL)
	{
		this.redirectURL = redirectURL;
	}

	/**
	 * @param shortConversionMessage
	 *            the shortConversionMessage to set
	 */
	public void setShortConversionMessage(String shortConversionMessage)
	{
		this.shortConversionMessage = shortConversionMessage;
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
