/*
 * Gson fills amount from the "Amount" member; there is no setter, so only parsing sets it.
 */
package com.w3i.offerwall.business;

import com.google.gson.annotations.SerializedName;

/**
 * One currency balance of the device; the amount is an integer as text.
 */
public class Balance
{
	@SerializedName("Amount")
	private String amount;

	public String getAmount()
	{
		return amount;
	}
}
