/*
 * Builds a fixed-height footer strip with a "Powered by" label, a bold name label, an underlined
 * "Privacy" link and a help icon. It places them with RelativeLayout rules whose margins depend on
 * the orientation code and screen size reported by DensityManager. The constructor runs its setup
 * steps in a fixed order, because later steps read view IDs and layout params that earlier steps
 * fill in. A click on the icon or the link first checks connectivity and shows a no-connection
 * dialog when offline. Online, the link opens the privacy page, while the icon opens a
 * confirmation dialog whose positive button sends a support email built from device details
 * gathered at construction time.
 */
package com.w3i.offerwall.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.w3i.advertiser.Device;
import com.w3i.advertiser.DeviceManager;
import com.w3i.advertiser.NetworkConnectionManager;
import com.w3i.offerwall.W3iPublisher;
import com.w3i.offerwall.manager.DensityManager;
import com.w3i.offerwall.manager.ImageService;
import com.w3i.offerwall.manager.PublisherSharedDataManager;
import com.w3i.common.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Class used for creating the view for bottom bar in which "Powered by", "Privacy" and "?" labels are included.
 */
public class BottomBar extends RelativeLayout implements View.OnClickListener
{
	/**
	 * Density scale; it must be set before initializationOfLayouts, which multiplies every scaled
	 * size by it.
	 */
	private float mScale_value = 0;
	private ImageService imageService = null;
	private NetworkConnectionManager networkCheck = null;
	private W3iPublisher w3iInstance = null;
	private Drawable mAlerticon = null;
	
	private RelativeLayout bottomLayout = null;
	private TextView bottom_text = null;
	private TextView bottom_text2 = null;
	private TextView privacy_text = null;
	private ImageView question_mark = null;
	
	private LayoutParams bottomparams = null;
	private LayoutParams bottom_text_prams = null;
	private LayoutParams question_mark_params = null;
	private LayoutParams bottom_text2_prams = null;
	private LayoutParams privacy_text_prams = null;
	
	// Unique IDs for the views
	private static final int OUTER_LAYOUT_ID  = 1;
	private static final int BOTTOM_TEXT_ID = 2;
	private static final int BOTTOM_TEXT2_ID = 3;
	private static final int QUESTION_MARK_ID = 4;
	private static final int PRIVACY_TEXT_ID = 5;
	
	// Orientation Ids for the device
	private static final int LOW_RESOLUTION_POTRAIT_MODE = 1;
	private static final int HIGH_RESOLUTION_POTRAIT_MODE = 2;
	private static final int LOW_RESOLUTION_LANDSCAPE_MODE = 3;
	private static final int HIGH_RESOLUTION_LANDSCAPE_MODE = 4;
	
	private boolean noNetwork = false;
	
	/**
	 * Support-email lines are built once by setLogDetails during construction, so the date and
	 * time record when the bar was created, not when the email is sent.
	 */
	private String datetime;
	private String appId;
	private String w3ideviceId;
	private String deviceId;
	private String androidId;
	private String serialnumber;
	private String maclan;
	
	private Activity parent;
	/**
	 * Set only when the help icon is clicked while connected; OnReadyListener sends nothing while
	 * it is still false.
	 */
	private boolean createLog = false;
	
	public BottomBar(Activity parent) 
	{
		// The view is built on the application context, while the Activity is kept in parent for
		// starting activities and as the dialogs' context.
		super(parent.getApplicationContext());
		
		Context context = parent.getApplicationContext();
		
		this.parent = parent;
		
		// Get the screen scale from the density manager.
		mScale_value = DensityManager.getScale(context);
		imageService  = new ImageService();
		
		// Instantiating the networkadapter manager
		networkCheck = NetworkConnectionManager.getInstance (context);
		
		// The views must exist before any setter below touches them.
		creatingViewComponents(context);

		// Depends on mScale_value being set above; the params created here are filled in by the
		// property setters and attached in addViewsToLayout.
		initializationOfLayouts();

		mAlerticon = new ImageService().getDrawableImage(context, "w3i_logo.png");

		setLayoutProperties(context);

		setLogDetails();
		
		// Must run before setBottomText2Properties, which anchors to bottom_text's ID; an unset ID
		// would make getId() return View.NO_ID and the RIGHT_OF rule would point at nothing.
		setBottomText1Properties();

		setBottomText2Properties();

		setPrivacyProperties();

		setQuestionmarkProperties(context);
		
		// Runs after the question mark and the second label have their IDs, since the LEFT_OF and
		// RIGHT_OF rules here read them.
		setParametersBasedOnDeviceOrientation();

		// Adding all the views to bottom_layout
		addViewsToLayout();

		// Adding to the relative parent layout
		addView(bottomLayout, bottomparams);
	}

	
	private void creatingViewComponents(Context context)
	{
		// Creating views
		bottomLayout = new RelativeLayout(context);
		bottom_text = new TextView(context);
		bottom_text2 = new TextView(context);
		question_mark = new ImageView(context);
		privacy_text = new TextView(context);
		
	}
	
	private void initializationOfLayouts() 
	{
		/* initializing layouts for all the views */
		bottomparams = new LayoutParams(LayoutParams.FILL_PARENT,  (int)(mScale_value*35));
		bottom_text_prams = new LayoutParams(LayoutParams.WRAP_CONTENT,  LayoutParams.WRAP_CONTENT);
		bottom_text2_prams = new LayoutParams(LayoutParams.WRAP_CONTENT,  LayoutParams.WRAP_CONTENT);
		question_mark_params = new LayoutParams((int)(mScale_value*30), (int)(mScale_value*30));
		privacy_text_prams = new LayoutParams(LayoutParams.WRAP_CONTENT,  LayoutParams.WRAP_CONTENT);
	}
	
	private void setLayoutProperties(Context context)
	{
		// Setting the properties for bottom layout
		bottomparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bottomLayout.setLayoutParams(bottomparams);
		bottomLayout.setId(OUTER_LAYOUT_ID);
		bottomLayout.setBackgroundDrawable(imageService.getDrawableImage(context, "powered_by_BG.png"));
	}
	
	private void setBottomText1Properties()
	{
		// Setting properties for bottom text1
		bottom_text.setId(BOTTOM_TEXT_ID);
		bottom_text.setTextColor(Color.WHITE);
		bottom_text_prams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bottom_text.setText("Powered by");
		bottom_text.setTextSize(13);
	}
	
	private void setBottomText2Properties()
	{
		// Setting properties for bottom text2
		bottom_text2.setId(BOTTOM_TEXT2_ID);
		bottom_text2.setTypeface(Typeface.DEFAULT_BOLD);
		bottom_text2.setTextColor(Color.WHITE);
		bottom_text2_prams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// Places the bold name directly after "Powered by", so the two labels read as one line.
		bottom_text2_prams.addRule(RelativeLayout.RIGHT_OF, bottom_text.getId());
		bottom_text2.setText(" Examplesoft");
		bottom_text2.setTextSize(13);
	}
	
	private void setQuestionmarkProperties(Context context)
	{
		// Setting properties for question mark
		question_mark.setId(QUESTION_MARK_ID);
		question_mark.setOnClickListener(this);
		question_mark.setImageDrawable(imageService.getDrawableImage(context, "help_btn.png"));
		// The icon hugs the right edge; its 10 and 3 margins are raw pixels, not scaled.
		question_mark_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		question_mark_params.rightMargin = 10;
		question_mark_params.topMargin = 3;
	}
	
	private void setPrivacyProperties()
	{
		// Setting properties for privacy text
		privacy_text.setId(PRIVACY_TEXT_ID);
		privacy_text.setOnClickListener(this);
		privacy_text.setTextColor(Color.WHITE);
		SpannableString content = new SpannableString("Privacy");
		// The underline covers all seven characters of "Privacy", with flags 0.
		content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
		privacy_text_prams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		privacy_text.setText(content);
		privacy_text.setTextSize(11);
	}
	
	private void setParametersBasedOnDeviceOrientation() 
	{
        // Based on the device orientation getting the layout details
        switch (DensityManager.getOrientation()) 
        {
        // Codes 1 to 4 pick a layout; any other value matches no case and leaves the default
        // margins, so only the 1280-pixel checks below can still move the privacy link.
        case LOW_RESOLUTION_POTRAIT_MODE:
            bottom_text_prams.topMargin = (int) (mScale_value * 2);
            bottom_text_prams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            bottom_text_prams.leftMargin = 5;
            bottom_text_prams.bottomMargin = 8;
            bottom_text2_prams.bottomMargin = 8;
            // In low-resolution portrait the link sits left of the help icon, 20 px from it.
            privacy_text_prams
                    .addRule(RelativeLayout.LEFT_OF, question_mark.getId());
            privacy_text_prams.bottomMargin = 10;
            privacy_text_prams.rightMargin = 20;
            break;
        case HIGH_RESOLUTION_POTRAIT_MODE:
            bottom_text_prams.topMargin = (int) (mScale_value * 2);
            bottom_text_prams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            bottom_text_prams.leftMargin = 10;
            bottom_text_prams.bottomMargin = 8;
            bottom_text2_prams.bottomMargin = 8;
            // High-resolution portrait instead puts the link right after the name label, 12 px
            // away, rather than against the icon.
            privacy_text_prams.addRule(RelativeLayout.RIGHT_OF,
                    bottom_text2.getId());
            privacy_text_prams.bottomMargin = 10;
            privacy_text_prams.leftMargin = 12;
            break;
        case LOW_RESOLUTION_LANDSCAPE_MODE:
            bottom_text_prams.topMargin = (int) (mScale_value * 2);
            bottom_text_prams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            bottom_text_prams
                    .addRule(RelativeLayout.CENTER_VERTICAL);
            bottom_text_prams.leftMargin = 10;
            bottom_text_prams.bottomMargin = 8;
            bottom_text2_prams.bottomMargin = 8;
            privacy_text_prams
                    .addRule(RelativeLayout.LEFT_OF, question_mark.getId());
            privacy_text_prams.bottomMargin = 10;
            // The landscape variants keep the link left of the icon but push it further left: 100
            // px here and 160 px in the high-resolution case.
            privacy_text_prams.rightMargin = 100;
            break;
        case HIGH_RESOLUTION_LANDSCAPE_MODE:
            bottom_text_prams.topMargin = (int) (mScale_value * 2);
            bottom_text_prams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            bottom_text_prams
                    .addRule(RelativeLayout.CENTER_VERTICAL);
            bottom_text_prams.leftMargin = 10;
            bottom_text_prams.bottomMargin = 8;
            bottom_text2_prams.bottomMargin = 8;
            privacy_text_prams
                    .addRule(RelativeLayout.LEFT_OF, question_mark.getId());
            privacy_text_prams.bottomMargin = 10;
            privacy_text_prams.rightMargin = 160;
            break;
        }
        /* Specific handling for screens that are 1280 pixels wide or high */
        if (DensityManager.getWidthPixels() == 1280) 
        {
            // Applied after the switch so it overrides the orientation choice: addRule replaces
            // any earlier LEFT_OF value and the right margin becomes 280.
            privacy_text_prams
                    .addRule(RelativeLayout.LEFT_OF, question_mark.getId());
            privacy_text_prams.bottomMargin = 10;
            privacy_text_prams.rightMargin = 280;
        }
        if (DensityManager.getHeightPixels() == 1280) 
        {
            privacy_text_prams
                    .addRule(RelativeLayout.LEFT_OF, question_mark.getId());
            privacy_text_prams.bottomMargin = 10;
            // A 1280-pixel height sets a left margin of 140 instead; if both dimensions are 1280,
            // both blocks apply in turn.
            privacy_text_prams.leftMargin = 140;
        }
	}
	
	/**
	 * Method returns the current date in a format
	 * 
	 * @return date
	 */
	private String  getDate() 
	{
        // Uses the default locale's medium date style.
        return DateFormat.getDateInstance().format(new Date());
    }
	
	/**
	 * Method returns the current time in a format
	 * 
	 * @return currtime
	 */
	private String getTime()
	{
		  // Uses a 24-hour clock, so 2:05 pm gives "14:05".
		  DateFormat dateFormat = new SimpleDateFormat("HH:mm");
          return(dateFormat.format(new Date()));
	}
	
	private void addViewsToLayout()
	{
		// Adding all the views to bottom_layout
		bottomLayout.addView(bottom_text, bottom_text_prams);
		bottomLayout.addView(bottom_text2, bottom_text2_prams);
		bottomLayout.addView(question_mark, question_mark_params);
		bottomLayout.addView(privacy_text, privacy_text_prams);		
	}
	
	public void onClick(View v) 
	{
		// Both checks compare by identity with views created in this class, so a click from any
		// other view does nothing.
		if(v == question_mark)
		{
			if (!networkCheck.isConnected())
			{
				noNetwork = true;
				W3iPublisher.dialogNoInternetConnectivity(parent,
						mAlerticon);
			}
			else
			{
				// Arms the email path before the dialog appears; CustomAlertDialog shows itself in
				// its constructor, so no reference to it is kept.
				createLog = true;
				noNetwork = false;
				new CustomAlertDialog(parent, "Reward Questions", "This email request will be sent to Examplesoft rewards program team.", "Cancel", "Continue", mAlerticon, new OnReadyListener());
			}
		}
		if(v == privacy_text)
		{
			if (!networkCheck.isConnected()) {
				noNetwork = true;
				Log.e("Internet Connection Status: No Internet Connection");
				W3iPublisher.dialogNoInternetConnectivity(parent, mAlerticon);
			} else {
				noNetwork = false;
				Intent i = new Intent(Intent.ACTION_VIEW);
				// Opens the privacy page in whatever app handles ACTION_VIEW for the URL, started
				// from the Activity.
				i.setData(Uri.parse("http://api.vendor.example/AfppApi/PrivacyPolicy.aspx?PlatformType=2"));
				parent.startActivity(i);
			}
		}
	}
	
	private void setLogDetails()
	{
		// Reads app and device data from shared managers rather than from the constructor's
		// context; each value is wrapped as a labelled, bracketed field such as "AndroidId:
		// [value]", ready to become one line of the email.
		String appname = PublisherSharedDataManager.getApplicationName();
		Context context = PublisherSharedDataManager.getContext();
		Device device = DeviceManager.getDeviceInstance(context);
		
		// Produces, for example, "[<date> 14:05][<appname>]".
		datetime = "["+getDate()+" "+getTime()+"]"+"["+appname+"]";
		appId = "AppId: ["+PublisherSharedDataManager.getAppId()+"]"+" Version: ["+device.getOsVersion()+"]";
		w3ideviceId = "W3iDeviceId: ["+device.getW3iDeviceId()+"]";
		deviceId = "DeviceId: ["+device.getAndroidDeviceID()+"]";
		androidId = "AndroidId: ["+device.getAndroidID()+"]";
		serialnumber = "SerialNumber: ["+device.getAndroidSerialNumber()+"]";
		maclan = "WLANMAC: ["+device.getWlanMacAddress()+"]";
		
	}
	
	/**
	 * This class listens for the custom dialog buttons and sends the support
	 * e-mail when the positive button is clicked.
	 */
	private class OnReadyListener implements CustomAlertDialog.ReadyListener 
	{
		public void onPositiveButtonClick() 
		{
			// ACTION_SEND lets the user pick a mail app, with the recipient, subject and seven
			// newline-separated detail lines prefilled.
			if(createLog)
			{
				Intent i = new Intent(android.content.Intent.ACTION_SEND);
				i.setType("plain/text");
				i.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "support@vendor.example" });
				i.putExtra(android.content.Intent.EXTRA_SUBJECT, "Support Request (Examplesoft)");
				i.putExtra(android.content.Intent.EXTRA_TEXT, datetime+"\n"+appId+"\n"+w3ideviceId+"\n"+deviceId+"\n"+androidId+"\n"+serialnumber+"\n"+maclan);
				parent.startActivity(i);
			}
		}

		/**
		 * Cancel needs no action, since the dialog closes itself.
		 */
		public void onNegativeButtonClick() 
		{
			
		}
	}
	
}
