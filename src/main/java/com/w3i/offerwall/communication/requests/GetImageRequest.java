package com.w3i.offerwall.communication.requests;

import com.w3i.common.Request;
import com.w3i.common.Response;
import com.w3i.offerwall.communication.responses.GetImageResponse;

/**
 * Request used for downloading any image.
 */
public class GetImageRequest extends Request {
	
	/**
	 * The caller supplies the full image URL, which may point anywhere, not only at the rewards
	 * API.
	 */
	public GetImageRequest(String urlEndpoint) {
		setUrl(urlEndpoint);
		setRequestType("GetImage");
		setHttpAction(Request.HTTP_ACTION.GET);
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
		return new GetImageResponse();
	}

	@Override
	public boolean shouldExecute() {
		// Always runs, even without a session, unlike the API requests.
		return true;
	}

}
