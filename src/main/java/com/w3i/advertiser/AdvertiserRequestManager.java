/*
 * Builds each report request, attaches a completion listener and hands the request to the shared
 * AsyncTaskManager queue. When the request finishes, the listener logs the result and forwards it
 * to whatever W3iAdvertiser is registered in AdvertiserSharedData at that moment.
 */
package com.w3i.advertiser;

import com.w3i.advertiser.communication.ActionTakenRequest;
import com.w3i.advertiser.communication.AppWasRunV2Request;
import com.w3i.advertiser.communication.AppWasRunV2Response;
import com.w3i.common.AsyncTaskManager;
import com.w3i.common.Log;
import com.w3i.common.OnRequestCompletedListener;
import com.w3i.common.Response;

/**
 * Queues the advertiser's reports and tells the shared W3iAdvertiser how each one ended.
 */
public class AdvertiserRequestManager
{
	public void actionTaken(int actionId)
	{
		ActionTakenRequest request = new ActionTakenRequest();
		request.setActionId(actionId);
		request.setListener(new OnRequestCompletedListener()
		{
			@Override
			public void requestCompleted(boolean requestSucceeded, Response response)
			{
				Log.d("ActionTaken reported: " + requestSucceeded);
				// Read when the request completes, not when it was queued, so a listener set or
				// cleared in between is the one told; with none set, the result is only logged.
				W3iAdvertiser listener = AdvertiserSharedData.getListener();

				if (listener != null)
				{
					listener.onActionTaken(requestSucceeded);
				}
			}
		});

		AsyncTaskManager.getInstance().executeRequest(request);
	}


	/** There is no first version of this report any more; it goes out as the second. */
	public void appWasRun(int appId)
	{
		appWasRunV2(appId);
	}


	public void appWasRunV2(int appId)
	{
		AppWasRunV2Request request = new AppWasRunV2Request();
		request.setAppId(appId);
		request.setListener(new OnRequestCompletedListener()
		{
			@Override
			public void requestCompleted(boolean requestSucceeded, Response response)
			{
				// A reply that is not the expected JSON counts as a failure.
				boolean success = requestSucceeded && ((AppWasRunV2Response) response).getResponseObject() != null;
				// Because && stops at a failed request, the cast above only runs on success.
				Log.d("AppWasRunV2 reported: " + success);
				W3iAdvertiser listener = AdvertiserSharedData.getListener();

				if (listener != null)
				{
					listener.onAppWasRun(success);
				}
			}
		});

		AsyncTaskManager.getInstance().executeRequest(request);
	}
}
