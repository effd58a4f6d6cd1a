package com.w3i.offerwall.business;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson model of the reply to a saved offer click. Every field defaults to null when its key is
 * absent.
 */
public class SaveOfferClickResponse {
	// Violations - Optional Array that contains information.
	// Refer to Violation object
	@SerializedName("Violations")
	private ArrayList<Violation> violations = null;

	// Messages - Optional Array that contains messages.
	// Refer to Messages object
	@SerializedName("Messages")
	private ArrayList<Message> messages = null;

	// more info given in regards to earnings
	@SerializedName("FullConversionActionMessage")
	private String fullConversionMessage = null;

	// additional info related to earning
	@SerializedName("ShortConversionActionMessage")
	private String shortConversionMessage = null;
	
	/**
	 * Null when the reply carries no redirect, so callers must check before using it.
	 */
	@SerializedName("RedirectUrl")
	private String redirectURL = null;
	


	/** Get Violations */
	public ArrayList<Violation> getViolations() {
		// Returns the stored list itself, not a copy.
		return violations;
	}

	/** Set Violations to the offer */
	public void setViolations(ArrayList<Violation> violations) {
		this.violations = violations;
	}

	/** Get messages */
	public ArrayList<Message> getMessages() {
		return messages;
	}

	/** Set Messages to the offer */
	public void setMessages(ArrayList<Message> messages) {
		this.messages = messages;
	}

	/** Get conversion message */
	public String getFullConversionMessage() {
		return fullConversionMessage;
	}

	/** Set conversion message */
	public void setFullConversionMessage(String fullConversionMessage) {
		// Only the Java field is set; the JSON key stays FullConversionActionMessage.
		this.fullConversionMessage = fullConversionMessage;
	}

	/**
	 * This method gets short conversion message. <br>
	 * <br>
	 * This will be a shorter description of earnings.
	 * 
	 * @return the ShortConversionActionMessage
	 */
	public String getShortConversionMessage() {
		return shortConversionMessage;
	}

	/** This method sets short conversion message */
	public void setShortConversionMessage(String shortConversionMessage) {
		this.shortConversionMessage = shortConversionMessage;
	}
	
	/** This method gets redirect url */
	public String getRedirectURL() {
		return redirectURL;
	}
	
	/** This method sets redirect url */
	public void setRedirectURL(String redirectURL) {
		this.redirectURL = redirectURL;
	}

}
