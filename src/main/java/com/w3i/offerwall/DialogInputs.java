/*
 * Mutable holder for the dialog text and icon; the setters store values unchecked.
 */
package com.w3i.offerwall;

import android.graphics.drawable.Drawable;

/**
 * The data a publisher gives for the rate and upgrade dialogs.
 */
public class DialogInputs {
	/**
	 * All three start empty: a null name, an amount of 0 and no icon.
	 */
	private String currencyName = null;
	private int currencyAmount = 0;
	private Drawable icon = null;

	public String getCurrencyName() {
		return currencyName;
	}

	public void setCurrencyName(String currencyName) {
		this.currencyName = currencyName;
	}

	public int getCurrencyAmount() {
		return currencyAmount;
	}

	public void setCurrencyAmount(int currencyAmount) {
		this.currencyAmount = currencyAmount;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}
}
