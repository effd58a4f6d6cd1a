/*
 * Builds the POST for one page of device offer history. The page is described by
 * HistoryDownloadParams, which must be set before the request is generated. handleGetHistory adds
 * the returned entries to the history manager.
 */
package com.w3i.offerwall.communication.requests;

import com.w3i.common.Request;
import com.w3i.common.Response;
import com.w3i.offerwall.communication.responses.GetHistoryResponse;
import com.w3i.offerwall.manager.HistoryDownloadParams;
import com.w3i.offerwall.manager.PublisherJsonRequestManager;
import com.w3i.offerwall.manager.SessionManager;

public class GetHistoryRequest extends Request {
	
	private HistoryDownloadParams params = null;
	/**
	 * Starts as true and is only ever cleared, by generateRequest. The params check therefore
	 * counts only after generateRequest has run.
	 */
	private boolean shouldExecute = true;
	
	public GetHistoryRequest() {
		super();
		setRequestType("GetHistoryRequest");
		setHttpAction(Request.HTTP_ACTION.POST);
		setUrl("http://api.rewards.example/PublicServices/AfppApiRestV1.svc/Device/Offer/History/Get");
	}

	@Override
	public void generateRequest() {

		// Missing params disable the request for good, because the flag is never set back to true.
		if (params == null){
			shouldExecute = false;
		}
		setRequest(PublisherJsonRequestManager.getHistoryBody(params));

	}

	@Override
	public Response generateResponse() {
		return new GetHistoryResponse();
	}

	@Override
	public boolean shouldExecute() {
		// Both conditions must hold: with a session, the result is the flag; without a session, it
		// is false whatever the flag says.
		return SessionManager.hasSession() ? shouldExecute : false;
	}
	
	/**
	 * @param params the params to set
	 */
	public void setParams(HistoryDownloadParams params) {
		this.params = params;
	}

}
