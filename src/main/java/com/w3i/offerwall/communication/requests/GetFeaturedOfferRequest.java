/*
 * Builds the POST that fetches the featured offer. handleGetFeaturedOffer stores the offer and its
 * currencies and shows the featured-offer dialog.
 */
package com.w3i.offerwall.communication.requests;

import com.w3i.common.Request;
import com.w3i.common.Response;
import com.w3i.offerwall.communication.responses.GetFeaturedOfferResponse;
import com.w3i.offerwall.manager.PublisherJsonRequestManager;
import com.w3i.offerwall.manager.SessionManager;

public class GetFeaturedOfferRequest extends Request {

	public GetFeaturedOfferRequest() {
		setRequestType("GetFeaturedOffer");
		setUrl("http://api.rewards.example/PublicServices/AfppApiRestV1.svc/Offer/Featured/Get");
		setHttpAction(Request.HTTP_ACTION.POST);
	}

	@Override
	public void generateRequest() {
		// The body comes from a static builder and needs no arguments from this request.
		setRequest(PublisherJsonRequestManager.getFeaturedOfferRequest());
	}

	@Override
	public Response generateResponse() {
		return new GetFeaturedOfferResponse();
	}

	@Override
	public boolean shouldExecute() {
		// Without a session the request is skipped, so no featured-offer dialog appears.
		return SessionManager.hasSession();
	}

}
