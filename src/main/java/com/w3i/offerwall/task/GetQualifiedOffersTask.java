package com.w3i.offerwall.task;

import com.w3i.advertiser.HttpConnectionManager;
import com.w3i.offerwall.business.GetQualifiedOffersResponseData;
import com.w3i.offerwall.business.Message;
import com.w3i.offerwall.business.OfferBasic;
import com.w3i.offerwall.business.PublisherCurrency;
import com.w3i.offerwall.business.Violation;
import com.w3i.offerwall.manager.ItemManager;
import com.w3i.offerwall.manager.JsonParserFactory;
import com.w3i.offerwall.manager.MessageManager;
import com.w3i.offerwall.manager.OfferDownloadParams;
import com.w3i.offerwall.manager.OfferManager;
import com.w3i.offerwall.manager.PublisherJsonRequestManager;
import com.w3i.offerwall.manager.SelectedCurrencyManager;
import com.w3i.offerwall.manager.ViolationManager;
import com.w3i.common.Log;
import com.w3i.offerwall.listeners.ProcessCompleteListener;

import java.util.List;

/**
 * Get qualified offers task. The execute() method will take care to smoothly check if all necessary tasks have been
 * completed to avoid unnecessary work.
 * 
 * @param listener A listener to be notified of task completion.
 * 
 */
public class GetQualifiedOffersTask extends BasicAsyncTask<Void, Void, GetQualifiedOffersResponseData> {
	
	private ProcessCompleteListener listener;
	private OfferDownloadParams offerDownloadParams;
	
	public GetQualifiedOffersTask(final OfferDownloadParams offerDownloadParams,
											final ProcessCompleteListener listener) {
		this.listener = listener;
		this.offerDownloadParams = offerDownloadParams;
	}
	
	public void execute() {
		super.execute((Void[]) null);
	}
	
	/**
	 * Runs the network requests on a background thread.
	 */
	@Override
	protected GetQualifiedOffersResponseData doInBackground(Void... params) {
		// Create a session if there isn't one already.
		new CreateSessionTask().executeSynchronous();
		
		// The session step above runs on this thread and its outcome is ignored. A failed session
		// still lets the offers request go out.
		final HttpConnectionManager connectionManager = new HttpConnectionManager();
		final String request = PublisherJsonRequestManager.getQualifiedOffersRequest(offerDownloadParams);
		
		Log.d("GetQualifiedOffersTask request: " + request);		
		try {
			final String response =
					connectionManager.executeServerRequest("https://api.offerwall.example/PublicServices/AfppApiRestV1.svc/Offer/Qualified/Get", request);
			
			Log.d("GetQualifiedOffersTask response: " + response);
			final GetQualifiedOffersResponseData qualifiedOffers = JsonParserFactory.getQualifiedOffers(response);
           
			Log.d("Get GetQualifiedOffers request completed.");
			Log.d("Response: " + response);
			
			// Any exception returns null, which onPostExecute reports as onFailure.
			return qualifiedOffers;
		} catch (Exception e) {
			Log.d("Attempt to get qualified offers failed." + e);
			return null;
		}
	}
	
	/**
	 * This is the only method that should access UI elements.
	 */
	@Override
	protected void onPostExecute(final GetQualifiedOffersResponseData offerResponse) {
		super.onPostExecute(offerResponse);
				
		// The managers are filled before the listener is told, so onSuccess can read OfferManager
		// and the other managers. A response with an empty offer list is still processed but
		// reported as a failure.
		processQualifiedOfferData(offerResponse);
		
		if(listener != null) {
			if(offerResponse != null) {
				// Check that we got at least one offer back.
				if(offerResponse.getOffers() != null && offerResponse.getOffers().size() > 0) {
					listener.onSuccess();
				} else {
					listener.onFailure();
				}
			} else {
				// The response returned a null object.
				listener.onFailure();
			}
		}
	}
	
	/**
	 * Parses the Qualified Offer data from the server response
	 */
	private void processQualifiedOfferData(GetQualifiedOffersResponseData offerResponse) {

		Log.d("In GetQualifiedOffersTask.getQualifiedOfferData");

		// A null response leaves every manager unchanged.
		if (offerResponse != null) {

			List<OfferBasic> offerList = offerResponse.getOffers();

			// A non-null response must carry non-null offer, message and violation lists, because
			// they are iterated without checks.
			for (OfferBasic offer : offerList) {
				Log.d("OfferWallActivity: Offer:" + offer.getDisplayName());
			}

			//Assign messages to message manager
			if (offerResponse.getMessages().size() > 0) {
				// Messages are handed over one at a time through add, unlike the setMessages call
				// used after redemption.
				final MessageManager messageManager = MessageManager.getInstance();
				
				for (Message message : offerResponse.getMessages()) {
					messageManager.add(message);
					Log.i("Message: " + message.getDisplayName());
				}

			} else {
				Log.i("Get Qualified Offers - No Messages");
			}

			//Assign violations to violation manager
			if (offerResponse.getViolations().size() > 0) {

				for (Violation violation : offerResponse.getViolations()) {
					Log.i("Get Qualified Offers - Violation: " + violation.getMessage());
					ViolationManager.getInstance().add(violation);
				}

			} else {
				Log.i("Get Qualified Offers - No Violations To Display ");
			}

			//assign offers to offer manager
			ItemManager<OfferBasic> offerManager = OfferManager.getInstance();
			// The total arrives as a string, for example "25" becomes 25. A null or non-numeric
			// value counts as 0, as in ServerResponseHandler.
			int totalOffers;
			try {
				totalOffers = Integer.parseInt(offerResponse.getTotalOfferCount());
			} catch (NumberFormatException e) {
				e.printStackTrace();
				totalOffers = 0;
			}
			offerManager.setMaxItemsAvailable(totalOffers);
			for (OfferBasic offer : offerResponse.getOffers()) {
				offerManager.add(offer);
			}

			// Assign Publisher Currencies to Selected Currency Manager
			if (offerResponse.getOffers().size() > 0) {

				// Only the first offer's currency list is used. With no offers, the selected
				// currencies keep their previous value.
				final List<PublisherCurrency> currencies = offerResponse.getOffers().get(0)
						.getPublisherCurrencies();
				SelectedCurrencyManager.getInstance().setCurrencies(currencies);
				
				// Don't do anything with the currencies.
				// We have them in the selected currency manager.
				for (PublisherCurrency currency : currencies) {
					// The currency list must be non-null, because it is iterated without a check.
					Log.d("Currency: " + currency.getDisplayName());
				}
			} else {
				Log.e("No publisher currencies found.");
			}			
		}
	}
	
}
