/*
 * Sends an end-session request, built from this device's data, to the session-end endpoint on a
 * background thread. It reports success or failure to an optional ProcessCompleteListener. Success
 * means the request returned and the reply parsed without throwing; the parsed value itself is
 * discarded. Unlike CreateSessionTask, the class defines no no-argument execute(), so callers use
 * AsyncTask.execute or executeSynchronous.
 */
package com.w3i.offerwall.task;

import com.w3i.advertiser.Device;
import com.w3i.advertiser.DeviceManager;
import com.w3i.advertiser.HttpConnectionManager;
import com.w3i.offerwall.manager.JsonParserFactory;
import com.w3i.offerwall.manager.PublisherJsonRequestManager;
import com.w3i.offerwall.manager.PublisherSharedDataManager;
import com.w3i.common.Log;
import com.w3i.offerwall.listeners.ProcessCompleteListener;

public class EndSessionTask extends BasicAsyncTask <Void , Void , Boolean>{
	
	private ProcessCompleteListener listener;
	
	public EndSessionTask(final ProcessCompleteListener listener) {
		this.listener = listener;
	}
	
	public EndSessionTask() {
		this(null);
	}
	
	 /**
     * Runs the network request on a background thread.
     */
	@Override
	protected Boolean doInBackground(Void... params) {
		final Device device = DeviceManager.getDeviceInstance(
				PublisherSharedDataManager.getContext());
		final PublisherJsonRequestManager requestManager = new PublisherJsonRequestManager(device);
		final HttpConnectionManager http = new HttpConnectionManager();
		final String request = requestManager.getEndSessionRequest();
		Log.d("EndSession request: " + request);
		try {

			final String response =
					http.executeServerRequest("https://api.offerwall.example/PublicServices/MobileTrackingApiRestV1.svc/Session/End/Put"
							, request);
            Log.d(response);
            // Called only so that a malformed reply throws. Such a throw turns the whole task into
            // a failure.
            JsonParserFactory.getEndSessionResponse(response);
            Log.d("Get EndSession request completed.");
            Log.d("Response: " + response);
            
            return true;
		} catch (Exception e) {
			Log.d("Attempt to send end session failed." + e);
			return false;
		}
	}
	
	/**
	 * This is the only method that should access UI elements.
	 */
	@Override
	protected void onPostExecute(final Boolean result) {
		super.onPostExecute(result);
		
		if(listener != null) {
			// result is never null here, because doInBackground returns only true or false.
			// Auto-unboxing therefore does not throw.
			if(result) {
				listener.onSuccess();
			} else {
				listener.onFailure();
			}
		}
	}
}
