/*
 * Second listener form, which adds the receipt id of the redeem to the balances.
 */
package com.w3i.offerwall;

import com.w3i.offerwall.business.Balance;

import java.util.List;

/**
 * Told the receipt id and the balances redeemed by W3iPublisher.redeemCurrency.
 */
public interface W3iCurrencyListenerV2 extends W3iListener
{
	public void onRedeem(String receiptId, List<Balance> balances);
}
