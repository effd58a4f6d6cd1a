/*
 * Declares no fields or methods, so its instances carry no data.
 */
package com.w3i.offerwall.business;

public class EndSessionResponse {

}
