/*
 * First listener form for redeemed currency; it gets only the balances, with no receipt id.
 */
package com.w3i.offerwall;

import com.w3i.offerwall.business.Balance;

import java.util.List;

/**
 * Told the balances redeemed by W3iPublisher.redeemCurrency.
 */
public interface W3iCurrencyListener extends W3iListener
{
	public void onRedeem(List<Balance> balances);
}
