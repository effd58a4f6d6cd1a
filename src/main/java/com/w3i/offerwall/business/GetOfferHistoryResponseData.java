package com.w3i.offerwall.business;

/**
 * One entry of the "Offers" array of the history reply; the fields are those of OfferHistory.
 */
public class GetOfferHistoryResponseData extends OfferHistory {
}
