/*
 * Gson target for the balance reply; every list starts empty, so a reply that lacks a list still
 * gives an empty one rather than null.
 */
package com.w3i.offerwall.business;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * This class represents the response received in JSON format from the server.
 * This response is after Device Balance Available API.
 */
public class GetDeviceBalanceResponseData
{
	@SerializedName("Balances")
	private ArrayList<Balance> balances = new ArrayList<Balance>();

	/**
	 * The server's time of this balance; the redeem request sends it back.
	 */
	@SerializedName("BalanceDateTime")
	private String balanceDateTime;

	@SerializedName("Messages")
	private ArrayList<Message> messages = new ArrayList<Message>();

	@SerializedName("Violations")
	private ArrayList<Violation> violations = new ArrayList<Violation>();

	public List<Balance> getBalances()
	{
		// Returns the live list, so a caller's changes change this object.
		return balances;
	}

	public String getBalanceDateTime()
	{
		// Null when the reply has no BalanceDateTime member.
		return balanceDateTime;
	}

	public ArrayList<Message> getMessages()
	{
		return messages;
	}

	public ArrayList<Violation> getViolations()
	{
		return violations;
	}
}
