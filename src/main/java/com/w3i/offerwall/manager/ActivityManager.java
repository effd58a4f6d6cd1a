package com.w3i.offerwall.manager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.w3i.common.Log;
import com.w3i.common.OnTaskCompletedListener;
import com.w3i.offerwall.communication.HttpRedirectResolver;
import com.w3i.offerwall.ui.ComplexVideoOfferActivity;
import com.w3i.offerwall.ui.HistoryActivity;
import com.w3i.offerwall.ui.OfferDescriptionActivity;
import com.w3i.offerwall.ui.OfferwallActivity;

/**
 * Used to manage all the general UI tasks of the OfferWall. The main
 * tasks are to launch activities and start from outside apps.
 */
public class ActivityManager {
	
	/**
	 * Moves the user to the market to install an offer.
	 * 
	 * @param activityContext
	 *            The current caller context
	 * @param linkUrl
	 *            Url of the offer
	 */
    public void moveToMarket(Context activityContext, String linkUrl) {
    	// Any failure, such as no app handling the URI, is only logged; the caller gets no signal.
    	try {
	        Intent intent = new Intent(Intent.ACTION_VIEW);
	        intent.setData(Uri.parse(linkUrl));
	        // The flag is set whatever the context type, so the view can be started from the
	        // application context as well.
	        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        activityContext.startActivity(intent);
    	}
    	catch (Exception e) {
    		Log.d("ActivityManager: Unexpected exception caught in moveToMarket()");
    		e.printStackTrace();
    	}
    }
    
    /**
     * Starts the activity to show complex video offers.
     * 
     * @param activityContext
     *            The current caller context
     * @param linkUrl
     *            Url of the offer to process
     * @param actionUrl
     *            Action end point
     */
    public void startComplexVideoOfferActivity(final Context activityContext, String linkUrl, final String actionUrl) {
    	try {
	    	// The link goes to the resolver first, with a fixed user agent. The video activity
	    	// starts only from its completion callback, with the URL the resolver reports, not
	    	// from this method.
	    	HttpRedirectResolver resolver = new HttpRedirectResolver("Opera/9.80 (Linux; en) Presto/2.7.81 Version/11.00", new OnTaskCompletedListener() {
	    	    
	    		@Override
	    	    public void onTaskCompleted(String urlResult) {
	    	    	try {
	        			Intent intent = new Intent(activityContext, ComplexVideoOfferActivity.class);
	        		    // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a
	        		    // non-Activity context. An Activity caller launches into its own task.
	        		    if (activityContext.getApplicationContext() == activityContext)
	        		    	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        		    intent.putExtra("VideoURL", urlResult);
	        		    intent.putExtra("ActionUrl", actionUrl);
		    			activityContext.startActivity(intent);
		    		}
		    		catch (Exception e) {
		    			Log.d("ActivityManager: Unexpected exception caught in " +
		    					"startComplexVideoOffer() onTaskCompleted()");
		        		e.printStackTrace();
		    		}
	    	    }
	    	});
	    	
	    	resolver.execute(Uri.parse(linkUrl));
    	}
		catch (Exception e) {
			// Only failures while setting up the resolver reach here; launch failures are logged
			// inside the callback.
			Log.d("ActivityManager: Unexpected exception caught in startComplexVideoOffer()");
    		e.printStackTrace();
		}
    }
    
    /**
     * Starts the history activity.
     * 
     * @param activityContext
     *            The current context
     */
    public void startHistoryActivity(Context activityContext) {
    	try {
	    	Intent intent = new Intent(activityContext, HistoryActivity.class);
	        // Same application-context check as in the video launcher.
	        if (activityContext == activityContext.getApplicationContext())
	        	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    	activityContext.startActivity(intent);
    	}
    	catch (Exception e) {
    		Log.d("ActivityManager: Unexpected exception caught in startHistoryActivty()");
    		e.printStackTrace();
    	}
    }
    
    /**
     * Starts the OfferDescriptionActivity to show information
     * about a particular offer.
     * @param activityContext
     * 			The context
     */
    public void startOfferDescriptionActivity(Context activityContext) {
    	try {
	    	Intent intent = new Intent(activityContext, OfferDescriptionActivity.class);
			// Unlike the other launchers, the new-task flag is set for every context type.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        activityContext.startActivity(intent);
    	}
	    catch (Exception e) {
	    		Log.d("ActivityManager: Unexpected exception caught in startOfferDescriptionActivity()");
	    		e.printStackTrace();
	    }
    }
    
    /**
     * Starts the OfferWall activity.
     * 
     * @param activityContext
     *            The current context
     */
    public void startOfferwallActivity(Context activityContext) {
    	try {
			Intent intent = new Intent(activityContext, OfferwallActivity.class);
			if (activityContext == activityContext.getApplicationContext())
			    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activityContext.startActivity(intent);
    	}
    	catch (Exception e) {
    		Log.d("ActivityManager: Unexpected exception caught in startOfferwallActivity()");
    		e.printStackTrace();
    	}
    }
}
