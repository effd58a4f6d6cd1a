package com.w3i.offerwall.business;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DeviceHistoryResponse {

	// Violations - Optional Array that contains information.
	// Refer to Violation object
	@SerializedName("Violations")
	private ArrayList<Violation> violations = null;

	// Messages - Optional Array that contains messages.
	// Refer to Messages object
	@SerializedName("Messages")
	private ArrayList<Message> messages = null;

	// TotalOfferCount :- Total number of offers
	@SerializedName("TotalOfferCount")
	private int totalOfferCount;

	// Earnings - Array of earnings for user.
	@SerializedName("Earnings")
	private ArrayList<PublisherCurrency> earnings;

	// Offers :- List of historical offer data.
	@SerializedName("Offers")
	private ArrayList<GetOfferHistoryResponseData> offerHistories;

	/** Get Violations */
	public ArrayList<Violation> getViolations() {
		// Returns the stored list itself, so changes made by the caller show up here.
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
	 * This method gets total number of offers
	 * 
	 * @return the TotalOfferCount
	 */
	public int getTotalOfferCount() {
		return totalOfferCount;
	}

	/**
	 * This method sets total number of offers
	 * 
	 * @param totalOfferCount
	 */
	public void setTotalOfferCount(int totalOfferCount) {
		this.totalOfferCount = totalOfferCount;
	}

	/** Get earnings list */
	public ArrayList<PublisherCurrency> getEarnings() {
		return earnings;
	}

	/** Set earnings list */
	public void setEarnings(ArrayList<PublisherCurrency> earnings) {
		this.earnings = earnings;
	}

	/** Get list of history offers */
	public ArrayList<GetOfferHistoryResponseData> getOfferHistories() {
		return offerHistories;
	}

	/** Set list of history offers */
	public void setOfferHistories(ArrayList<GetOfferHistoryResponseData> offerHistories) {
		this.offerHistories = offerHistories;
	}

}
