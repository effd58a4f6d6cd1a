/*
 * Response for the save offer click call; the base Response carries everything.
 */
package com.w3i.offerwall.communication.responses;

import com.w3i.common.Response;

public class SaveOfferClickResponse extends Response {

	public SaveOfferClickResponse() {
		super();
	}

}
