/*
 * Describes a body-less GET whose URL is supplied after construction. The request stays inert
 * until setUrl is called. When it succeeds, handleActionTaken starts a device balance fetch.
 */
package com.w3i.offerwall.communication.requests;

import com.w3i.common.Request;
import com.w3i.common.Response;
import com.w3i.offerwall.communication.responses.ActionTakenResponse;

/**
 * Request whose success tells the SDK to check device balances.
 */
public class ActionTakenRequest extends Request {
	
	//This request will only execute when there is a URL to request.
	private boolean shouldExecute = false;
	
	/**
	 * No URL is set here, so a newly built instance does not execute.
	 */
	public ActionTakenRequest() {
		super();
		setRequestType("ActionTaken");
		setHttpAction(HTTP_ACTION.GET);
	}

	/* (non-Javadoc)
	 * @see com.w3i.common.Request#generateRequest()
	 */
	public void generateRequest() {
	}

	/* (non-Javadoc)
	 * @see com.w3i.common.Request#generateResponse()
	 */
	public Response generateResponse() {
		return new ActionTakenResponse();
	}
	
	public void setUrl(String url){
		// Any call, including one with null, sets the flag, and nothing ever clears it again.
		super.setUrl(url);
		
		//having a URL is all this request needs to execute.
		shouldExecute = true;
	}

	/* (non-Javadoc)
	 * @see com.w3i.common.Request#shouldExecute()
	 */
	public boolean shouldExecute() {
		// No session check is made, unlike most other requests.
		return shouldExecute;
	}

}
