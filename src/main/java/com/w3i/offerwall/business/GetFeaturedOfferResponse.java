package com.w3i.offerwall.business;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GetFeaturedOfferResponse {
	// Violations - Optional Array that contains information.
	// Refer to Violation object
	@SerializedName("Violations")
	private ArrayList<Violation> violations = null;

	// Messages - Optional Array that contains messages.
	// Refer to Messages object
	@SerializedName("Messages")
	private ArrayList<Message> messages = null;

	// This is the title for promotional message ( may display Iframe or
	// Javascript to make call)
	@SerializedName("MessageBoxTitle")
	private String messageBoxTitle;

	// Information in regards to message box above. May contain markup
	// for Iframe pulls or Javascript to make desired calls.
	@SerializedName("MessageBoxDescription")
	private String messageBoxDescription;

	// This object will be inline extended offer object detailed in
	// GetOffersResponse
	@SerializedName("OfferFull")
	private OfferFull offerFull;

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

	/**
	 * This method gets title for promotional message ( may display Iframe or
	 * Javascript to make call)
	 * 
	 * @return the MessageBoxTitle
	 */
	public String getMessageBoxTitle() {
		return messageBoxTitle;
	}

	/**
	 * This method sets title for promotional message ( may display Iframe or
	 * Javascript to make call)
	 * 
	 * @param messageBoxTitle
	 */
	public void setMessageBoxTitle(String messageBoxTitle) {
		this.messageBoxTitle = messageBoxTitle;
	}

	/**
	 * This method gets message details.<br>
	 * <br>
	 * 
	 * Information in regards to message box above. May contain markup for
	 * Iframe pulls or Javascript to make desired calls.
	 * 
	 * @return the MessageBoxDescription
	 */
	public String getMessageBoxDescription() {
		// Returned exactly as received, with any markup left in place.
		return messageBoxDescription;
	}

	/** This method sets message details */
	public void setMessageBoxDescription(String messageBoxDescription) {
		this.messageBoxDescription = messageBoxDescription;
	}

	/** Get extended offer object detailed in GetOffersResponse */
	public OfferFull getOfferFull() {
		return offerFull;
	}

	/** Set extended offer object detailed in GetOffersResponse */
	public void setOfferFull(OfferFull offerFull) {
		this.offerFull = offerFull;
	}

}
