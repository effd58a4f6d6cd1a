package com.w3i.advertiser;

/**
 * Reply to an AppWasRunV2 report. Has no fields, so Gson reads nothing from the reply body.
 */
public class AppWasRunV2ResponseData
{

}
