/*
 * Request body for a balance query; Gson writes only the fields that were set, since null members
 * are left out.
 */
package com.w3i.offerwall.business;

import com.google.gson.annotations.SerializedName;

public class GetDeviceBalanceRequestData
{
	/**
	 * The caller's Session object, written as a nested JSON object under "Session".
	 */
	@SerializedName("Session")
	private Session session;

	@SerializedName("BalanceDateTime")
	private String balanceDateTime;

	/**
	 * Null, and so left out, when no balance has been stored.
	 */
	@SerializedName("PreviousBalanceDateTime")
	private String previousBalanceDateTime;

	public void setBalanceDateTime(String balanceDateTime)
	{
		this.balanceDateTime = balanceDateTime;
	}

	public void setPreviousBalanceDateTime(String previousBalanceDateTime)
	{
		this.previousBalanceDateTime = previousBalanceDateTime;
	}

	public void setSession(Session session)
	{
		this.session = session;
	}
}
