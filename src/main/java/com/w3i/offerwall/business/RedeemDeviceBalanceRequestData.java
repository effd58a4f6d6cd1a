/*
 * Gson request body that redeems a device balance: the session plus the balance time, under
 * "Session" and "BalanceDateTime".
 */
package com.w3i.offerwall.business;

import com.google.gson.annotations.SerializedName;

public class RedeemDeviceBalanceRequestData
{
	@SerializedName("Session")
	private Session session;

	/**
	 * The time is sent as the same string given to the setter, with no parsing or reformatting.
	 */
	@SerializedName("BalanceDateTime")
	private String balanceDateTime;

	public void setBalanceDateTime(String balanceDateTime)
	{
		this.balanceDateTime = balanceDateTime;
	}

	public void setSession(Session session)
	{
		this.session = session;
	}
}
