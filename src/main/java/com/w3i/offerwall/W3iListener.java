package com.w3i.offerwall;

/**
 * Base type of the listeners given to W3iPublisher.redeemCurrency.
 */
public interface W3iListener
{

}
