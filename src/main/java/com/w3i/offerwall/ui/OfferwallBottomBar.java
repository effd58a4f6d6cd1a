/*
 * Draws the wall's footer strip: a "Powered by" label on the left, a help icon on the right and an
 * underlined Privacy link placed left of the icon and aligned with the label's bottom. The
 * constructor loads drawables, resolves screen dependent sizes, creates, lays out and styles the
 * views, and finally gathers app and device details for a support email. Privacy opens the policy
 * page in a viewer when a network is connected, otherwise it shows a no-connection dialog. The
 * help icon opens a confirmation dialog whose negative button sends the stored details by email;
 * release clears listeners, drawables and child views.
 */
package com.w3i.offerwall.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.w3i.advertiser.Device;
import com.w3i.advertiser.DeviceManager;
import com.w3i.advertiser.NetworkConnectionManager;
import com.w3i.common.Log;
import com.w3i.offerwall.dialogs.CustomAlertDialog;
import com.w3i.offerwall.listeners.OnDialogButtonClick;
import com.w3i.offerwall.manager.DialogManager;
import com.w3i.offerwall.manager.ImageService;
import com.w3i.offerwall.manager.PublisherSharedDataManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class OfferwallBottomBar extends RelativeLayout{
	/**
	 * Public ids; ID_QUESTION_MARK and ID_POWERED_BY are referenced by the privacy link's LEFT_OF
	 * and ALIGN_BOTTOM rules.
	 */
	public static final int ID_POWERED_BY = 2501;
	public static final int ID_W3i_MOBILE_SOLUTIONS = 2502;
	public static final int ID_PRIVACY = 2503;
	public static final int ID_QUESTION_MARK = 2504;
	// data fields for support email
	private Object datetime;
	private String appId;
	private String w3ideviceId;
	private String deviceId;
	private String androidId;
	private String serialnumber;
	private String maclan;
	
	private TextView poweredBy = null;
	private TextView privacy = null;
	private ImageView questionMark = null;
	private Drawable questionMarkDrawable = null;
	private Drawable backgroundDrawable = null;
	private final int privacyTextColor = Color.WHITE;
	/**
	 * Each size holds four candidate values and is resolved by setupScreenParams before
	 * setupLayouts reads its size field.
	 */
	private ScreenDependendSize questionMarkSize = new ScreenDependendSize(30, 30, 30, 30);
	private ScreenDependendSize horizontalPadding = new ScreenDependendSize(5, 5, 10, 10);
	/**
	 * Gates the email intent in the dialog callback; it is set to true on each help click.
	 */
	private boolean createLog = true;
	private SpannableString privacyContent = null;

	public OfferwallBottomBar(Context context, DeviceScreenSize size){
		super(context);
		// setupScreenParams must run before setupLayouts, and createViews before setupViews, since
		// each later step reads what the earlier one produced.
		init();
		setupScreenParams(size);
		createViews(context);
		setupLayouts();
		setupViews();
		setLogDetails();
	}
	
	private void createViews(Context context){
		poweredBy = new TextView(context);
		privacy = new TextView(context);
		questionMark = new ImageView(context);
		
		poweredBy.setId(ID_POWERED_BY);
		privacy.setId(ID_PRIVACY);
		questionMark.setId(ID_QUESTION_MARK);
		
		this.addView(poweredBy);
		this.addView(privacy);
		this.addView(questionMark);
	}
	
    private String getDate(){
    	// Uses the default locale's date format.
    	return DateFormat.getDateInstance().format(new Date());
    }
    
    private String getTime(){
    	// 24 hour clock, for example 14:05.
    	return new SimpleDateFormat("HH:mm").format(new Date());
    }

	private void init(){
		questionMarkDrawable = new ImageService().getDrawableImage(this.getContext(),
				"help_btn.png");
		backgroundDrawable = new ImageService().getDrawableImage(this.getContext(),
				"powered_by_BG.png");
		
	}

    private void setLogDetails()
    {
    	String appName = PublisherSharedDataManager.getApplicationName();
    	Device device = DeviceManager.getDeviceInstance(getContext());
    	try
    	{
    		// Gives a header such as "[<date> 14:05][AppName]"; if any device getter throws, the
    		// later fields stay null and appear as "null" in the email body.
    		datetime = "[" + getDate() + " " + getTime() + "]" + "[" + appName +"]";
    		appId = "AppId: ["+PublisherSharedDataManager.getAppId() + "]" + 
    						" Version: [" + device.getOsVersion() + "]";

    		w3ideviceId = "NorthwindDeviceId: ["+device.getW3iDeviceId()+"]";
    		deviceId = "DeviceId: ["+device.getAndroidDeviceID()+"]";
    		androidId = "AndroidId: ["+device.getAndroidID()+"]";
    		serialnumber = "SerialNumber: ["+device.getAndroidSerialNumber()+"]";
    		maclan = "WLANMAC: [" + device.getWlanMacAddress() + "]";
    	}
    	catch(Exception e){
    		Log.d("OfferwallBottomBar: Unexpected exception caught in setLogDetails()");
    		e.printStackTrace();
    	}
    }

	private void setupLayouts(){
		RelativeLayout.LayoutParams params;
		// poweredBy
		params =
				new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		// Left margin only, so the label sits horizontalPadding away from the left edge.
		params.setMargins(horizontalPadding.size, 0, 0, 0);
		poweredBy.setLayoutParams(params);
		// questionMark
		params =
				new RelativeLayout.LayoutParams(
						questionMarkSize.size, questionMarkSize.size);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.setMargins(0, 0, horizontalPadding.size, 0);
		questionMark.setLayoutParams(params);
		// privacy
		params =
				new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Privacy is positioned relative to the help icon and the label by their ids.
		params.addRule(RelativeLayout.LEFT_OF, ID_QUESTION_MARK);
		params.addRule(RelativeLayout.ALIGN_BOTTOM, ID_POWERED_BY);
		params.setMargins(0, 0, horizontalPadding.size, 0);

		privacy.setLayoutParams(params);
	}
	
	private void setupScreenParams(DeviceScreenSize size){
		// Resolves only the two sizes this bar uses.
		ScreenDependendSize.setScreensizes(size, questionMarkSize, horizontalPadding);
    }
	
	private void setupViews(){
        
		// White label text written as HTML and converted with Html.fromHtml into styled text.
		StringBuilder stringBuilder = new StringBuilder("<font size=\"13\" color=\"#ffffff\">").append("Powered by").append("</font>");
	        stringBuilder.append("<b><font size=\"14\" color=\"#ffffff\"> Northwind Labs").append("</font></b>");
		poweredBy.setText(Html.fromHtml(stringBuilder.toString()));
		//privacy
		privacy.setTextColor(privacyTextColor);
		privacyContent = new SpannableString("Privacy");
		// The underline spans the whole word, from index 0 to its length.
		privacyContent.setSpan(new UnderlineSpan(), 0, privacyContent.length(), 0);
		privacy.setText(privacyContent);
		privacy.setTextSize(11);
		privacy.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				// Without a connection a dialog is shown instead of starting a viewer for the
				// policy page.
				if(!NetworkConnectionManager.getInstance().isConnected()){
					Log.e("Internet Connection Status: No Internet Connection");
					DialogManager.getInstance().showNoNetrowkConnectivityDialog(getContext());
				}else{
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("http://api.northwind.example/AfppApi/PrivacyPolicy.aspx?PlatformType=2"));
					getContext().startActivity(intent);
				}
			}
		});
		
		//questionMark
		questionMark.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				// The email dialog is offered only when a network connection is reported.
				if(!NetworkConnectionManager.getInstance().isConnected()){
					DialogManager.getInstance().showNoNetrowkConnectivityDialog(getContext());
				}else{
					createLog = true;
					new CustomAlertDialog(
							getContext(),
							"Reward Questions",
							"This email request will be sent to Northwind rewards program team.",
							"Cancel",
							"Continue",
							new ImageService().getDrawableImage(
									getContext(), "w3i_logo.png"),
									new OnDialogButtonClick(){
										@Override
										public void onClick(
												DialogInterface dialog,
												int which){
											// BUTTON_NEGATIVE builds and sends the email intent;
											// any other button only dismisses the dialog.
											switch(which){
												// negative click
												case DialogInterface.BUTTON_NEGATIVE:
													if(createLog){
														Intent i = new Intent(
																Intent.ACTION_SEND);
														i.setType("plain/text");
														i.putExtra(
																android.content.Intent.EXTRA_EMAIL,
																new String[] { "support@northwind.example" });
														i.putExtra(
																android.content.Intent.EXTRA_SUBJECT,
																"Support Request (Northwind Labs)");
														// Body lines are the fields gathered by
														// setLogDetails, one per line.
														i.putExtra(
																android.content.Intent.EXTRA_TEXT,
																datetime + "\n" +
																appId + "\n" +
																w3ideviceId + "\n" +
																deviceId + "\n" +
																androidId + "\n" +
																serialnumber + "\n" +	
																maclan);
														try{
															getContext().startActivity(i);
														}catch(ActivityNotFoundException ex){
															Log.d("OfferwallBottomBar: SendMail positive click. " + ex.toString());
														}
													}
													break;
												default:
													dialog.dismiss();
													break;
											}
										}
									});
				}
			}
		});
		questionMark.setImageDrawable(questionMarkDrawable);
		this.setBackgroundDrawable(backgroundDrawable);
	}
	
	public void release(){
		try{
			// Listeners are cleared before the fields are nulled so the views no longer hold the
			// anonymous click handlers.
			if(privacy != null){
				privacy.setText(null);
				privacy.setOnClickListener(null);
				privacy = null;
			}
			if(questionMark != null){
				questionMark.setOnClickListener(null);
				questionMark.setImageDrawable(null);
				questionMark = null;
			}
			this.setBackgroundDrawable(null);
			backgroundDrawable = null;
			questionMarkDrawable = null;
			this.setBackgroundDrawable(null);
			// Removing the children detaches the nulled views from this layout; any exception
			// during release is logged and swallowed.
			removeAllViews();
		}catch(Exception e){
			Log.d("OfferwallBottomBar: Unexpected exception caught while releasing.");
			e.printStackTrace();
		}
	}
}
