/*
 * Builds a list of offers from the plugin's envars and shows one of them to the user through the
 * mediation manager. getFeed keeps only the "offeringItems" entries whose zone the mediation
 * manager can serve. getOffers, isAvailable and showOffers all rebuild and use that filtered list
 * on every call. showOffers hands the feed to an OffersProxy, which loads a single offer directly,
 * lets the user pick from a dialog when there are several, and reports failure when there are
 * none. The proxy wraps the caller's listener and moves load and dismiss callbacks onto the
 * activity's UI thread.
 */
package galnofen.android.plugins;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.List;

import galnofen.android.core.Galnofen;
import galnofen.android.core.exception.GalnofenException;
import galnofen.android.core.mediation.MediationManager;
import galnofen.android.core.messages.Message;
import galnofen.android.core.messages.MessageType;
import galnofen.android.core.plugin.BasePlugin;
import galnofen.android.core.plugin.Listeners.OffersListener;
import galnofen.android.core.plugin.anotations.Plugin;
import galnofen.android.core.services.EnvarsListener;
import galnofen.android.core.ui.OffersSingleCallOffersListener;
import galnofen.android.core.ui.SpinnerTakeoverListener;
import galnofen.android.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Plugin(version="1.0")
public class OffersPlugin extends BasePlugin  implements EnvarsListener {
	private static final String KEY_MSG = "messages";
	private static final String KEY_OFFERINGITEMS = "offeringItems";
	private static final String KEY_TITLE = "title";
	private static final String KEY_ZONE = "zone";
	private static final String KEY_IMAGE = "image";
	private static final String KEY_ERRMSG = "errorMessage";
	private static Logger log = new Logger(OffersPlugin.class);

	@Override
	public void init() {
		
	}

	@Override
	public void onEnvarsChange() {
		
	}
	
	
	/**
	 * Walks the envar array in order and copies each item whose zone passes canMediateTakeover. A
	 * missing "offeringItems" array gives an empty feed, and an item without a zone is checked as
	 * the empty string that optString returns.
	 */
	public JSONArray getFeed(){
		JSONArray feed = new JSONArray();
		JSONArray envarFeed = getEnvars().optJSONArray(KEY_OFFERINGITEMS);
		JSONObject item ;
		for (int i = 0 ; envarFeed != null && i< envarFeed.length() ;i++){
			item = envarFeed.optJSONObject(i);
			String zone = item.optString(KEY_ZONE);
			
			if (Galnofen.INSTANCE.getMediationManager().canMediateTakeover(zone)){
				feed.put(item);
			}
		}
		return feed;
		 
	}
		
	/**
	 * Returns null when the envars hold no "messages" object.
	 */
	public JSONObject getMessage(){
		return getEnvars().optJSONObject(KEY_MSG);
	}
	
	/**
	 * Android's JSONObject.put removes a key when given a null value, so the result has no
	 * "messages" key when getMessage returns null; a JSONException yields an empty object.
	 */
	public JSONObject getOffers(){
		try{
			return new JSONObject()
				.put(KEY_MSG, getMessage())
				.put(KEY_OFFERINGITEMS, getFeed())
				;
		}catch (JSONException e){
			return new JSONObject();
		}
	}
	
	
	/**
	 * This is an exact, case-sensitive match against the filtered feed, so a zone that is in the
	 * envars but cannot be mediated reports false, and a null zone never matches.
	 */
	public boolean isAvailable(String zone){
		JSONArray feed = getFeed();
		for (int i = 0 ; i< feed.length() ;i++){
			if (feed.optJSONObject(i).optString(KEY_ZONE).equals(zone)){
				return true;
			}
		}
		return false;
	}
	
	
	public void showOffers(OffersListener listener,Activity activity) {
		// Only one offers flow runs at a time: while the shared running flag is set, a second call
		// is only logged.
		if (!OffersSingleCallOffersListener.getRunning().get()){
			JSONArray feed = getFeed();
			OffersProxy proxy = new OffersProxy(getMessage(), feed, new OffersSingleCallOffersListener(listener), activity, Galnofen.INSTANCE.getMediationManager());
			proxy.showOffers();
		}else{
			log.d("another offers is showing");
		}
		
	}
	
	/**
	 * Sits between the mediation manager and the caller's listener, and holds the message and feed
	 * taken when showOffers was called.
	 */
	class OffersProxy implements OffersListener{
		private JSONObject message;
		private JSONArray feed;
		private OffersListener listener;
		private Activity activity;
		private MediationManager mediationManager;
		
		OffersProxy (JSONObject message , JSONArray feed , OffersListener listener ,Activity activity,MediationManager mediationManager){
			// A null message is replaced so the dialog title lookup can still fall back to its
			// default.
			this.message = message != null ? message : new JSONObject();
			this.feed = feed;
			this.listener = listener;
			this.activity = activity;
			this.mediationManager = mediationManager;
		}
		
		@Override
		public void didFailedToLoadTakeover() {
			
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					listener.didFailedToLoadTakeover();
				}
			});
			
			
		}

		@Override
		public void didFinishedLoadingTakeover() {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					listener.didFinishedLoadingTakeover();
				}
			});
			
			
		}

		@Override
		public void onDismissTakeover() {
			// Credits messages are checked before the caller hears of the dismissal, with the
			// proxy as receiver, so the results pass straight through onMessagesReceived or
			// onMessagesFailed.
			mediationManager.checkMessages(this, MessageType.Credits);
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					listener.onDismissTakeover();
				}
			});
			
		}

		@Override
		public void onMessagesFailed(GalnofenException exception) {
			listener.onMessagesFailed(exception);
		}

		@Override
		public void onMessagesReceived(List<Message> messages) {
			listener.onMessagesReceived(messages);
		}

		@Override
		public boolean shouldShowTakeover() {
			return listener.shouldShowTakeover();
		}

		public void showOffers(){
			// Feed size picks the path: 0 reports failure, 1 loads that zone at once with no
			// dialog, and more shows a chooser. For example, a feed of three items gives a
			// three-row dialog whose row index picks the zone.
			if (this.feed.length()>0){
				if (this.feed.length()==1){
					String zone = this.feed.optJSONObject(0).optString(KEY_ZONE);
					try {
						mediationManager.loadTakeover(zone,new SpinnerTakeoverListener(this, this.activity),this.activity);
					} catch (GalnofenException e) {
						log.d(e);
						didFailedToLoadTakeover();
					}
				}else{
					CharSequence[] titles = new CharSequence[this.feed.length()];
					
					for(int i=0;i<this.feed.length();i++){
						// Row i of the dialog is feed item i, so the click index maps back to the
						// same item; an item without a title shows as an empty row.
						titles[i] = this.feed.optJSONObject(i).optString(KEY_TITLE,"");
					}
					AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
					// Falls back to the literal "title" when the message has no title.
					builder.setTitle(this.message.optString(KEY_TITLE, "title"));
					// The proxy is captured here because inside the anonymous click listener
					// 'this' would be that listener.
					final OffersListener proxyListener  = this;
					
					builder.setItems(titles, new DialogInterface.OnClickListener() {
					    
					    public void onClick(DialogInterface dialog, final int which) {
					        //load the item
					    	activity.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									String zone = feed.optJSONObject(which).optString(KEY_ZONE);
									try {
										mediationManager.loadTakeover(zone,new SpinnerTakeoverListener(proxyListener, activity),activity);
									} catch (GalnofenException e) {
										log.d(e);
										didFailedToLoadTakeover();
									}
								}
							});
					    }
					});
					// Cancelling the dialog tells the caller directly and skips the proxy's
					// onDismissTakeover, so no credits check runs on this path.
					builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
						
						@Override
						public void onCancel(DialogInterface dialog) {
							listener.onDismissTakeover();
						}
					});
					AlertDialog dialog = builder.create();
					dialog.show();
				}
			}else{
				didFailedToLoadTakeover();
			}
			
			
		}
		
	}
	
}
