package com.w3i.offerwall.business;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * This class represents the response received in JSON format from the server.
 * This response is after Device History API. 
 * 
 * 
 */
public class DeviceHistoryResponseData {

	/**
	 * Lists missing from the JSON stay null, not empty, so callers must check before iterating.
	 */
	@SerializedName("Earnings")
	private ArrayList<PublisherCurrency> earnings;

	@SerializedName("Violations")
	private ArrayList<Violation> violations = null;

	@SerializedName("Offers")
	private ArrayList<GetOfferHistoryResponseData> offerHistories;

	@SerializedName("Messages")
	private ArrayList<Message> messages = null;

	/**
	 * Stays 0 when the key is missing.
	 */
	@SerializedName("TotalOfferCount")
	private int totalOfferCount;

	/**
	 * @return the earnings
	 */
	public ArrayList<PublisherCurrency> getEarnings() {
		// Returns the stored list itself, so changes to it change this object.
		return earnings;
	}

	/**
	 * @return the messages
	 */
	public ArrayList<Message> getMessages() {
		return messages;
	}

	/**
	 * @return the offers
	 */
	public ArrayList<GetOfferHistoryResponseData> getOfferHistories() {
		return offerHistories;
	}

	/**
	 * @return the totalOfferCount
	 */
	public int getTotalOfferCount() {
		return totalOfferCount;
	}

	/**
	 * @return the violations
	 */
	public ArrayList<Violation> getViolations() {
		return violations;
	}

	/**
	 * @param earnings
	 *            the earnings to set
	 */
	public void setEarnings(ArrayList<PublisherCurrency> earnings) {
		this.earnings = earnings;
	}

	/**
	 * @param messages
	 *            the messages to set
	 */
	public void setMessages(ArrayList<Message> messages) {
		this.messages = messages;
	}

	/**
	 * @param offers
	 *            the offers to set
	 */
	public void setOfferHistories(ArrayList<GetOfferHistoryResponseData> offers) {
		this.offerHistories = offers;
	}

	/**
	 * @param totalOfferCount
	 *            the totalOfferCount to set
	 */
	public void setTotalOfferCount(int totalOfferCount) {
		this.totalOfferCount = totalOfferCount;
	}

	/**
	 * @param violations
	 *            the violations to set
	 */
	public void setViolations(ArrayList<Violation> violations) {
		this.violations = violations;
	}
}
