package com.w3i.offerwall.business;

/**
 * The offer of the featured offer reply ("OfferFull"): the same fields as an offer of the list.
 */
public class OfferFull extends OfferBasic {
}
