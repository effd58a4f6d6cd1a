/*
 * Gson target for the redeem reply: a receipt id and the lists of messages and violations.
 */
package com.w3i.offerwall.business;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * This class represents the response received in JSON format from the server.
 * This response is after Device Balance Redeem API.
 */
public class RedeemDeviceBalanceResponseData
{
	@SerializedName("ReceiptId")
	private String receiptId;

	/**
	 * Both lists start empty, so a reply without these keys still yields empty lists rather than
	 * null, and the getters return the lists themselves.
	 */
	@SerializedName("Messages")
	private ArrayList<Message> messages = new ArrayList<Message>();

	@SerializedName("Violations")
	private ArrayList<Violation> violations = new ArrayList<Violation>();

	public ArrayList<Message> getMessages()
	{
		return messages;
	}

	public String getReceiptId()
	{
		return receiptId;
	}

	public ArrayList<Violation> getViolations()
	{
		return violations;
	}
}
