/*
 * Obtains a session from the session endpoint unless SessionManager already holds one, and stores
 * the parsed reply in SessionManager. It then reports the outcome to an optional
 * ProcessCompleteListener. The app id and publisher user id are read from
 * PublisherSharedDataManager when the task is constructed, so later changes there do not reach a
 * task already built. The task runs either asynchronously through execute() or inline through
 * executeSynchronous(). Other tasks use the inline form before their own requests.
 */
package com.w3i.offerwall.task;

import com.w3i.advertiser.Device;
import com.w3i.advertiser.DeviceManager;
import com.w3i.advertiser.HttpConnectionManager;
import com.w3i.offerwall.business.SessionResponseData;
import com.w3i.offerwall.manager.JsonParserFactory;
import com.w3i.offerwall.manager.PublisherJsonRequestManager;
import com.w3i.offerwall.manager.PublisherSharedDataManager;
import com.w3i.offerwall.manager.SessionManager;
import com.w3i.common.Log;
import com.w3i.offerwall.listeners.ProcessCompleteListener;

/**
 * Create session task. The execute() method will take care to smoothly check if session already been issued to avoid
 * unnecessary calls
 * 
 * @param listener A listener to be notified of task completion.
 * 
 */
public class CreateSessionTask extends BasicAsyncTask<Void, Void, Boolean> {
	
	private ProcessCompleteListener listener;
	private int appId;
	private String pubUserId;
	
	public CreateSessionTask(final ProcessCompleteListener listener) {
		this.listener = listener;
		appId = PublisherSharedDataManager.getAppId();
		pubUserId = PublisherSharedDataManager.getPublisherUserId();
	}
	
	public CreateSessionTask() {
		this(null);
	}
	
	/**
	 * Passes a null params array; doInBackground never reads its params.
	 */
	public void execute() {
		super.execute((Void[]) null);
	}
	
	/**
	 * Runs the network request on a background thread.
	 */
	@Override
	protected Boolean doInBackground(Void... params) {
		// The onPostExecute(null) call notifies nobody, because onPostExecute ignores a null flag.
		// The listener is told onSuccess by the onPostExecute(true) that follows this return.
		if(SessionManager.hasSession()) {
			Log.d("Already has a session initialized.");
			onPostExecute(null);
			return true;
		}

		final HttpConnectionManager connectionManager = new HttpConnectionManager();
		final Device device = DeviceManager.getDeviceInstance(PublisherSharedDataManager.getContext());
		final PublisherJsonRequestManager requestManager = new PublisherJsonRequestManager(device);
		String createSessionRequest = requestManager.getCreateSessionRequest(appId, pubUserId);
		
		Log.d("Create session request: " + createSessionRequest);
		
		try {
			final String response = connectionManager.executeServerRequest("https://api.offerwall.example/PublicServices/MobileTrackingApiRestV1.svc/Session/Get", createSessionRequest);
			Log.d("CreateSession response:" + response);
			final SessionResponseData sessionResponse = JsonParserFactory.getCreateSessionResponse(response);
            SessionManager.setSessionResponse(sessionResponse);
			Log.d("Get CreateSession request completed.");
			return true;
		}
		catch(Exception e) {
			Log.d("Attempt to get session failed." + e);
			return false;
		}
	}
	
	/**
	 * This is the only method that should access UI elements.
	 */
	@Override
	protected void onPostExecute(final Boolean isSuccess) {
		super.onPostExecute(isSuccess);
		
		// isSuccess is null only for the early call from doInBackground; skipping it ensures the
		// listener is notified exactly once.
		if(listener != null && isSuccess != null) {
			if(isSuccess) {
				listener.onSuccess();
			} else {
				listener.onFailure();
			}
		}
	}
	
}
