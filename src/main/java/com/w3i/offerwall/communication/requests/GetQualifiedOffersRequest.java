/*
 * Builds the POST for a page of qualified offers described by OfferDownloadParams.
 * setDownloadParams must be called before generateRequest, otherwise the request disables itself.
 * handleGetQualifiedOffers adds the returned offers to the offer manager.
 */
package com.w3i.offerwall.communication.requests;

import com.w3i.common.Request;
import com.w3i.common.Response;
import com.w3i.offerwall.communication.responses.GetQualifiedOffersResponse;
import com.w3i.offerwall.manager.OfferDownloadParams;
import com.w3i.offerwall.manager.PublisherJsonRequestManager;
import com.w3i.offerwall.manager.SessionManager;

public class GetQualifiedOffersRequest extends Request {
	
	private OfferDownloadParams params = null;
	/**
	 * Only generateRequest clears this flag, so it is true until the body has been generated
	 * without params.
	 */
	private boolean shouldExecute = true;
	
	public GetQualifiedOffersRequest() {
		super();
		setHttpAction(Request.HTTP_ACTION.POST);
		setRequestType("GetQualifiedOffers");
		setUrl("http://api.rewards.example/PublicServices/AfppApiRestV1.svc/Offer/Qualified/Get");
	}

	@Override
	public void generateRequest() {
		// With null params no body is set and the flag becomes false, so shouldExecute will refuse
		// the request.
		if (params == null){
			shouldExecute = false;
		} else {
			setRequest(PublisherJsonRequestManager.getQualifiedOffersRequest(params));
		}
	}

	@Override
	public Response generateResponse() {
		return new GetQualifiedOffersResponse();
	}

	@Override
	public boolean shouldExecute() {
		// Requires both a session and params that were present at generation time. If
		// shouldExecute is asked before generation, only the session is checked.
		return SessionManager.hasSession() ? shouldExecute : false;
	}
	
	/**
	 * Sets the parameters used to download the offers.
	 * 
	 * @param params The {@link OfferDownloadParams} bean object that is used to 
	 * generate the request.
	 */
	public void setDownloadParams(OfferDownloadParams params) {
		this.params = params;
	}
}
