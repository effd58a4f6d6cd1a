/*
 * Records an offer click by sending a body to a URL on a background thread and parsing the reply
 * with JsonParserFactory. On the UI thread, any messages and violations are gathered into one
 * alert dialog, and then the redirect URL is opened with an ACTION_VIEW intent. A failure in the
 * background step leaves the result null, which is only logged, so neither a dialog nor a redirect
 * follows. The context given at construction is used for the request, for the dialog and for
 * starting the activity.
 */
package com.w3i.offerwall.task;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.google.gson.JsonParseException;
import com.w3i.advertiser.NetworkConnectionManager;
import com.w3i.offerwall.business.Message;
import com.w3i.offerwall.business.SaveOfferClickResponse;
import com.w3i.offerwall.business.Violation;
import com.w3i.offerwall.manager.JsonParserFactory;
import com.w3i.offerwall.manager.OfferwallConnectionManager;
import com.w3i.offerwall.manager.PublisherSharedDataManager;
import com.w3i.offerwall.ui.CustomAlertDialog;
import com.w3i.common.Log;

import java.io.IOException;
import java.net.UnknownHostException;

import org.apache.http.client.ClientProtocolException;

/**
 * This task is performing the connection with the server to save the offer click in the database 
 * and opens the redirect url if provided by the server.
 * 
 */
public class SaveOfferClickTask extends AsyncTask<String, String, Object> {

	private Context mContext = null;
	private String mUrl = null;
	private String mBody = null;
	private NetworkConnectionManager mNetworkCheck = null;

	public SaveOfferClickTask(Context context, String url, String body) {
		mContext = context;
		mUrl = url;
		mBody = body;
		mNetworkCheck = NetworkConnectionManager.getInstance(context);
	}
	
	@Override
	protected Object doInBackground(String... params) {
		Object result = null;
		// When offline, no request is made and the result stays null.
		if (mNetworkCheck.isConnected()) {
			try {
				if (mUrl != null && mUrl.length() != 0
						&& (mUrl.contains("http://") || mUrl.contains("https://"))) {
					String response = OfferwallConnectionManager.getServerResponse(mContext, mUrl, mBody);
					Log.i("SaveOfferClick response: " + response);
					Log.i("RedirectUrl: " + mUrl);
					// onPostExecute casts whatever this returns to SaveOfferClickResponse.
					result = JsonParserFactory.parseRespone(mUrl, response);
				}
			} catch (UnknownHostException e) {
				Log.e("Exception caught in BaseAsyncTask in doInBackground:" + e);
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				Log.e("Exception caught in BaseAsyncTask in doInBackground:" + e);
				e.printStackTrace();
			} catch (JsonParseException e) {
				Log.e("Exception caught in BaseAsyncTask in doInBackground:" + e);
				e.printStackTrace();
			} catch (IOException e) {
				Log.e("Exception caught in BaseAsyncTask in doInBackground:" + e);
				e.printStackTrace();
			} catch (Exception e) {
				Log.e("Exception caught in BaseAsyncTask in doInBackground:" + e);
				e.printStackTrace();
			}
		}
		return result;
	}

	@Override
	protected void onPostExecute(Object response) {
		if (response != null) {
			try {
				// This catches a ClassCastException from a differently typed result, or any
				// exception while building the dialog or starting the activity. In both cases it
				// is logged and the task ends quietly.
				onDownloadComplete((SaveOfferClickResponse) response);
			} catch (Exception e) {
				Log.d("SaveOfferClickTask onPostExecute() Excetion catched.");
				e.printStackTrace();
			}
		} else {
			Log.d("SaveOfferClickTask: No responce from the server.");
		}
	}
	
	/**
	 * Process the information provided by the server.
	 * Show a prompt with messages/violations if any, after that redirect to the offer URL.
	 * 
	 * @param saveOfferData
	 */
	private void onDownloadComplete(SaveOfferClickResponse saveOfferData){
		// The dialog is built only when at least one list is non-empty. The redirect below runs
		// either way, without waiting for a button press.
		if(!saveOfferData.getMessages().isEmpty() || !saveOfferData.getViolations().isEmpty()){
			String dialogTitle;
			StringBuilder dialogBody = new StringBuilder();
			int countMessages = saveOfferData.getMessages().size();
			int countViolations = saveOfferData.getViolations().size();
			
			// Numbered form for two or more items, with messages first and violations numbered on
			// after them. For one message and one violation, the body becomes "1. name\ntext\n\n2.
			// entity\nmessage\n\n" before trimming.
			if(countMessages + countViolations > 1){
				// Multiple messages/violations exist.
				int itemNumber = 1;
				
				if(countMessages > 0){
					for(Message message : saveOfferData.getMessages()){
						dialogBody.append(Integer.toString(itemNumber));
						dialogBody.append(". ");
						dialogBody.append(message.getDisplayName());
						dialogBody.append("\n");
						dialogBody.append(message.getDisplayText());
						dialogBody.append("\n\n");
						Log.d("SaveOfferClickResponse Message -> Reference Name: "
							+ message.getReferenceName()
							+ " Display Name: " + message.getDisplayName()
							+ "Display Text" + message.getDisplayText());
						itemNumber++;
					}
				}
				if(countViolations > 0){
					for(Violation violation : saveOfferData.getViolations()){
						dialogBody.append(Integer.toString(itemNumber));
						dialogBody.append(". ");
						dialogBody.append(violation.getEntity());
						dialogBody.append("\n");
						dialogBody.append(violation.getMessage());
						dialogBody.append("\n\n");
						Log.d("SaveOfferClickResponse Violation -> Entity: "
								+ violation.getEntity()
								+ " Message: " + violation.getMessage());
						itemNumber++;
					}
				}
				// Set the title to the application name when multiple messages/violation exist.
				dialogTitle = PublisherSharedDataManager.getApplicationName();
				// Delete one of the two trailing new lines.
				dialogBody.deleteCharAt(dialogBody.length()-2);
			} else {
				// Exactly one item: the title comes from that item and the body is its text alone,
				// with no numbering.
				if(countMessages > 0){
					// One message exists
					Message message = saveOfferData.getMessages().get(0);
					dialogTitle = message.getDisplayName();
					dialogBody.append(message.getDisplayText());
					Log.d("SaveOfferClickResponse Message -> Reference Name: "
							+ message.getReferenceName()
							+ " Display Name: " + message.getDisplayName()
							+ "Display Text" + message.getDisplayText());
				} else {
					// One violation exists
					Violation violation = saveOfferData.getViolations().get(0);
					dialogTitle = violation.getEntity();
					dialogBody.append(violation.getMessage());
					Log.d("SaveOfferClickResponse Violation -> Entity: "
							+ violation.getEntity()
							+ " Message: " + violation.getMessage());
				}
			}
			// Both button callbacks are empty, so closing the dialog has no effect on what happens
			// next.
			new CustomAlertDialog(mContext, dialogTitle,
					dialogBody.toString(), "", "Ok", null,
					new CustomAlertDialog.ReadyListener() {

						@Override
						public void onPositiveButtonClick() {
							// nothing to do

						}

						@Override
						public void onNegativeButtonClick() {
							// nothing to do

						}
					});
			
		}
		String redirectUrl = saveOfferData.getRedirectURL();
		// Only a null URL is skipped. An empty or malformed one is still parsed and launched, and
		// any exception from startActivity is caught in onPostExecute.
		if(redirectUrl!=null){
			Intent moveToMarket = new Intent(Intent.ACTION_VIEW);
			moveToMarket.setData(Uri.parse(redirectUrl));
			// FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not an Activity.
			moveToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(moveToMarket);
		} else {
			Log.e("SaveOfferClick response: redirectURL is null");
		}
	}
}
