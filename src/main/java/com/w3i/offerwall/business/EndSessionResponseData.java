package com.w3i.offerwall.business;

/**
 * Reply to EndSession; like EndSessionResponse it has no fields.
 */
public class EndSessionResponseData extends EndSessionResponse
{

}
