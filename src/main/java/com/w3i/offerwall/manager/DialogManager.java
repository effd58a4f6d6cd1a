/*
 * Builds the offerwall's dialogs: a featured-offer prompt, a summary of server messages and
 * violations, a loading spinner and a no-connectivity prompt that can open Wi-Fi settings.
 * DialogManager is a lazily created singleton, and release drops the instance so the next
 * getInstance call builds a new one. Button handling lives in OnDialogButtonClick callbacks that
 * check the button id, act on it and then dismiss the dialog in every case. Message text is
 * assembled by createDialogStrings, which showMessagesDialog calls only after checking that there
 * is at least one message or violation.
 */
package com.w3i.offerwall.manager;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.provider.Settings;

import com.w3i.common.Log;
import com.w3i.offerwall.business.GetFeaturedOfferResponseData;
import com.w3i.offerwall.business.Message;
import com.w3i.offerwall.business.OfferFull;
import com.w3i.offerwall.business.Violation;
import com.w3i.offerwall.communication.ServerRequestManager;
import com.w3i.offerwall.dialogs.CustomAlertDialog;
import com.w3i.offerwall.listeners.OnDialogButtonClick;

import java.util.ArrayList;

/**
 * Dialog manager is responsible for creating the main dialogs
 * needed for the offerwall and SDK.
 */
public class DialogManager {

	/**
	 * Carries the title and body that createDialogStrings returns together.
	 */
	private class DialogTextHolder {
		String title = null;
		String body = null;
	}
	
	// Singleton
	private static DialogManager instance = null;
	
	private DialogManager() {    }
	
	/**
	 * Needs at least one message or violation in total, because the single-entry branch reads
	 * index 0 of a list. With two or more entries, messages and then violations become one
	 * numbered list titled with the application name. With exactly one entry, its display name or
	 * entity becomes the title and its text becomes the body.
	 */
	private DialogTextHolder createDialogStrings(ArrayList<Message> messages, ArrayList<Violation> violations) {
		StringBuilder sb = new StringBuilder();
		DialogTextHolder textHolder = new DialogTextHolder();
		String title = null;
		int messagesSize = messages.size();
		if (messagesSize + violations.size() > 1) {
			// Numbering carries on from messages into violations, so two messages and one
			// violation are numbered 1, 2 and 3.
			int listCount = 1;
			if (messagesSize > 0)
			    for (Message message : messages) {
			    	sb.append(Integer.toString(listCount))
					  .append(". ")
					  .append(message.getDisplayName())
					  .append("\n")
					  .append(message.getDisplayText())
					  .append("\n\n");
			    	Log.d("SaveOfferClickResponse Message -> " +
			    			"Reference Name: " + message.getReferenceName() + 
			    			" Display Name: " + message.getDisplayName() + 
			    			"Display Text" + message.getDisplayText());
			    	++listCount;
			    }
			if (violations.size() > 0)
			    for (Violation violation : violations) {
			    	sb.append(Integer.toString(listCount))
					  .append(". ")
					  .append(violation.getEntity())
					  .append("\n")
					  .append(violation.getMessage())
					  .append("\n\n");
			    	Log.d("SaveOfferClickResponse Violation -> " +
			    			"Entity: " + violation.getEntity() + 
			    			" Message: " + violation.getMessage());
			    	++listCount;
			    }
			title = PublisherSharedDataManager.getApplicationName();
			// Every entry ends in a blank line, so deleting the last two characters leaves the
			// body ending right after the last entry's text.
			sb.delete(sb.length() - 2, sb.length());
		}
		else {
			// Messages take precedence: a violation is shown here only when the messages list is
			// empty.
			if (messages.size() > 0) {
				Message message = messages.get(0);
				title = message.getDisplayName();
				sb.append(message.getDisplayText());
				Log.d("SaveOfferClickResponse Message -> " +
		    			"Reference Name: " + message.getReferenceName() + 
		    			" Display Name: " + message.getDisplayName() + 
		    			"Display Text" + message.getDisplayText());
			}
			else {
				Violation violation = violations.get(0);
				title = violation.getEntity();
				sb.append(violation.getMessage());
				Log.d("SaveOfferClickResponse Violation -> " +
		    			"Entity: " + violation.getEntity() + 
		    			" Message: " + violation.getMessage());
			}
		}
		textHolder.title = title;
		textHolder.body = sb.toString();
    	return textHolder;
    }
	
	/**
	 * Synchronized so that concurrent first calls share one instance.
	 */
	public static synchronized DialogManager getInstance() {
		if (instance == null)
		    instance = new DialogManager();
		
		return instance;
	}
	
	/**
	 * After this call, getInstance builds a fresh manager, while references already handed out
	 * still point to the old object.
	 */
	public void release() {
		instance = null;
	}
	
	/**
	 * Creates a dialog presenting the featured offer.
	 * 
	 * @param context
	 * 			  Context
	 * @param featuredOfferModel
	 *            Response data for the featured offer request
	 */
	public CustomAlertDialog showFeaturedOfferDialog(final Context context, final GetFeaturedOfferResponseData featuredOfferModel) {
		// Captured as final so the click callback can still use the offer after this method has
		// returned.
		final OfferFull offer = featuredOfferModel.getOfferFull();
		CustomAlertDialog dialog = new CustomAlertDialog(context, featuredOfferModel.getMessageBoxTitle(),
				                                         featuredOfferModel.getMessageBoxDescription(), "Cancel", "Get It Now", null, new OnDialogButtonClick() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
							// Only the negative button acts on the offer. With a non-blank full
							// conversion action message, the offer becomes the selected offer and
							// its description screen opens; otherwise the click is sent straight
							// to the server. Any other button only dismisses the dialog.
							case DialogInterface.BUTTON_NEGATIVE:
								if (offer.getFullConversionActionMessage() != null && offer.getFullConversionActionMessage().trim().length() > 0) {
									OfferManager.getInstance().setSelectedOffer(offer);
									ActivityManager activityManager = new ActivityManager();
									activityManager.startOfferDescriptionActivity(context);
								}
								else {
									ServerRequestManager.getInstance().saveOfferClick(context, offer);
								}
								break;
						}
					    
						dialog.dismiss();
					}
				}
		);
		
		return dialog;
	 }
	
	/**
	 * Creates a dialog listing the given messages and violations,
	 * then clears both lists.
	 * 
	 * @param context
	 * 			  context of parent activity
	 * @param messages
	 *            Messages to display
	 * @param violations
	 *            Violations to display
	 */
	public CustomAlertDialog showMessagesDialog(Context context, ArrayList<Message> messages, ArrayList<Violation> violations) {
		// Stays null, and null is returned, when there is no context or nothing to show.
		CustomAlertDialog messageDialog = null;
		
		if (context == null)
			Log.d("DialogManager.showMessageDialog: No parent context set");
		else if (messages.size() + violations.size() <= 0)
			Log.d("No messages or violations to display");
		else {
			DialogTextHolder textHolder = createDialogStrings(messages, violations);

			// These are the caller's own list objects, so clearing them here empties them for the
			// caller. The text has already been copied into textHolder.
			messages.clear();
			violations.clear();
			
			messageDialog = new CustomAlertDialog(context, textHolder.title, textHolder.body, "", "Ok",
                    null, new OnDialogButtonClick() {
                         @Override
                         public void onClick(DialogInterface dialog, int which) {
				             dialog.dismiss();
                        } 
        });}
		
		return messageDialog;
	}
	
	/**
	 * Shows a standard Android ProgressDialog with "Loading, please wait..."
	 * message.
	 * 
	 * @param context
	 *            Context to be used for creating the dialog
	 * @return ProgressDialog object
	 */
	public ProgressDialog showProgressDialog(Context context) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage("Loading, please wait...");
		// Unlike the other dialogs here, this one is shown before it is returned, so the caller
		// only has to dismiss it.
		dialog.show();
		
		return dialog;
	}
	
	/**
	 * Creates a custom no network connectivity dialog.
	 */
	public CustomAlertDialog showNoNetrowkConnectivityDialog(final Context context) {
		String dialogTitle = "W3i Mobile Solutions";
		String dialogMessage = "No Network Connectivity";
		
		CustomAlertDialog alertDialog = null;
		if (context == null) {
			Log.d("DialogManager: showNoNetworkConnectivityDialog - No context set.");
		}
		else {
			ImageService imageService = new ImageService();
			// getDrawableImage returns null if the asset cannot be opened, and the dialog then
			// gets no image.
			Drawable image = imageService.getDrawableImage(context, "w3i_logo.png");
			
			alertDialog = new CustomAlertDialog(context, dialogTitle, dialogMessage, "Dismiss", "Connect", image, new OnDialogButtonClick() {
			                              
							    @Override
							    public void onClick(DialogInterface dialog, int which) {
			                        switch (which) {
			                        	case DialogInterface.BUTTON_NEGATIVE:
			    						    // FLAG_ACTIVITY_NEW_TASK lets startActivity work when
			    						    // the captured context is not an activity.
			    						    Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
			    		                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    		                    context.startActivity(intent);
			        				        break;
			                        }
							    	
							        dialog.dismiss();
							    }
			});
		}
		
		return alertDialog;
	}
}
