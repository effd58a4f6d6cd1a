/*
 * Builds the POST that records an offer click. handleSaveOfferClick then either starts the video
 * screen or sends the user to the store redirect URL.
 */
package com.w3i.offerwall.communication.requests;

import com.w3i.common.Request;
import com.w3i.common.Response;
import com.w3i.offerwall.communication.responses.SaveOfferClickResponse;
import com.w3i.offerwall.manager.PublisherJsonRequestManager;
import com.w3i.offerwall.manager.SessionManager;

public class SaveOfferClickRequest extends Request {
	
	public SaveOfferClickRequest() {
		super();
		setRequestType("SaveOfferClick");
		setHttpAction(Request.HTTP_ACTION.POST);
		setUrl("http://api.rewards.example/PublicServices/AfppApiRestV1.svc/Device/Offer/Click/Put");
	}

	@Override
	public void generateRequest() {
		// The builder takes no arguments, so nothing about the clicked offer is set on this
		// request.
		setRequest(PublisherJsonRequestManager.getSaveOfferClickRequest());
	}

	@Override
	public Response generateResponse() {
		return new SaveOfferClickResponse();
	}

	@Override
	public boolean shouldExecute() {
		// Without a session the click is not sent, so neither the video screen nor the redirect
		// follows.
		return SessionManager.hasSession();
	}

}
