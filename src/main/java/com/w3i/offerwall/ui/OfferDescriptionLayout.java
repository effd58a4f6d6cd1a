/*
 * Builds the offer detail screen as a vertical stack: a top bar, a middle block holding the offer
 * header, a separator line, the long description and a proceed button, then a bottom bar. The
 * constructor runs init, createViews, setupLayouts and setupViews in that order, and the screen
 * dependent sizes and drawables prepared first are read by the later steps. setOffer copies an
 * offer's title, short text, icon URL and full text into the views. The owner wires the close and
 * proceed clicks through the listener setters, can show or dismiss one progress dialog, and calls
 * release to drop views and drawables.
 */
package com.w3i.offerwall.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.w3i.common.Log;
import com.w3i.offerwall.business.OfferBasic;
import com.w3i.offerwall.custom.views.CustomImageView;
import com.w3i.offerwall.manager.DialogManager;
import com.w3i.offerwall.manager.ImageService;

public class OfferDescriptionLayout extends LinearLayout{
	/**
	 * Fixed view ids; within this class only ID_DESCRIPTION_ICON and ID_DESCRIPTION_TITLE are read
	 * back, by the RIGHT_OF and BELOW rules in OfferDescription, while the others are only
	 * assigned.
	 */
	private static final int ID_BOTTOMBAR = 3008;
	private static final int ID_DESCRIPTION_ICON = 3001;
	private static final int ID_DESCRIPTION_LAYOUT = 3009;
	private static final int ID_DESCRIPTION_SHORT = 3003;
	private static final int ID_DESCRIPTION_TITLE = 3002;
	private static final int ID_FULL_MESSAGE = 3004;
	private static final int ID_OFFER_DESCRIPTION = 3000;
	private static final int ID_PROCEED = 3006;
	private static final int ID_SEPARATOR = 3005;
	private static final int ID_TOPBAR = 3007;
	//widgets
	private OfferwallTopBar topBar = null;
	private OfferDescription description = null;
	private ImageView separator = null;
	private ScrollTextView fullDescription = null;
	private ImageView proceed = null;
	private OfferwallBottomBar bottomBar = null;
	private LinearLayout offerDescriptionLayout = null;
	// objects
	private OfferBasic offer = null;
	//params
	private int backgroundColor = Color.WHITE;
	private int titleColor = Color.BLACK;
	private int shortDescriptionColor = Color.GRAY;
	/**
	 * Loaded in init, applied in setupViews and set to null in release.
	 */
	private Drawable proceedBackground = null;
	private Drawable separatorBackground = null;
	/**
	 * Holds the dialog currently shown, or null; showProgressDialog and dismissProgressDialog use
	 * it so that at most one dialog is open from this layout.
	 */
	private ProgressDialog progressDialog = null;
	/**
	 * Each size gets four candidate values in the constructor, and its size field is read only
	 * after init has passed it to setScreensizes together with the device screen size.
	 */
	private ScreenDependendSize topBarHeight;
	private ScreenDependendSize bottomBarHeight;
	private ScreenDependendSize proceedHeight;
	private ScreenDependendSize proceedWidth;
	private ScreenDependendSize iconSize;
	private ScreenDependendSize proceedPadding;
	private ScreenDependendSize descriptionPadding;
	
	public OfferDescriptionLayout(Context context, DeviceScreenSize size){
		super(context);
		/*
		 * constructing the screen dependend sizes for all views and setting the
		 * screen sizes.
		 */
		topBarHeight = new ScreenDependendSize(35, 40, 40, 40);
		bottomBarHeight = new ScreenDependendSize(30, 35, 35, 35);
		proceedHeight = new ScreenDependendSize(35, 40, 40, 50);
		proceedWidth = new ScreenDependendSize(140, 160, 200, 200);
		iconSize = new ScreenDependendSize(60, 80, 100, 120);
		proceedPadding = new ScreenDependendSize(10, 10, 10, 10);
		descriptionPadding = new ScreenDependendSize(10, 10, 10, 10);
				
		// init must come first: setupLayouts and the OfferDescription built in createViews read
		// the size fields, and setupViews applies the drawables loaded there.
		init(context, size);
		createViews(context, size);
		setupLayouts();
		setupViews();
	}
	
	public void createViews(Context context, DeviceScreenSize size){
		offerDescriptionLayout = new LinearLayout(context);
		offerDescriptionLayout.setId(ID_DESCRIPTION_LAYOUT);
		
		topBar = new OfferwallTopBar(context, size);
		topBar.setId(ID_TOPBAR);
		description = new OfferDescription(context);
		description.setId(ID_OFFER_DESCRIPTION);
		separator = new ImageView(context);
		separator.setId(ID_SEPARATOR);
		fullDescription = new ScrollTextView(context);
		fullDescription.setId(ID_FULL_MESSAGE);
		proceed = new ImageView(context);
		proceed.setId(ID_PROCEED);
		bottomBar = new OfferwallBottomBar(context, size);
		bottomBar.setId(ID_BOTTOMBAR);
		
		this.setOrientation(VERTICAL);
		offerDescriptionLayout.setOrientation(VERTICAL);
		// Views are added in display order, so the vertical layout stacks them as header,
		// separator, full text and proceed button.
		offerDescriptionLayout.addView(description);
		offerDescriptionLayout.addView(separator);
		offerDescriptionLayout.addView(fullDescription);
		offerDescriptionLayout.addView(proceed);
		
		// The outer layout stacks top bar, middle block and bottom bar in this order.
		this.addView(topBar);
		this.addView(offerDescriptionLayout);
		this.addView(bottomBar);
	}
	
	public void dismissProgressDialog(){
		if(progressDialog != null){
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	public void init(Context context, DeviceScreenSize size){
		// Both images are loaded by asset file name through ImageService.
		proceedBackground = new ImageService().getDrawableImage(context, "click_here_btn.png");
		separatorBackground = new ImageService().getDrawableImage(context, "line.png");
		ScreenDependendSize.setScreensizes(size, bottomBarHeight, proceedHeight, proceedWidth, topBarHeight, iconSize,
				proceedPadding, descriptionPadding);
	}
	
	public void release(){
		try{
			// After release these fields are null, so the null checks in setIcon and
			// setOnProceedClicked turn those calls into no-ops.
			if(description != null){
				description.release();
				description = null;
			}
			if(proceed != null){
				proceed.setBackgroundDrawable(null);
				proceed = null;
			}
			if(separator != null){
				separator.setBackgroundDrawable(null);
				separator = null;
			}
			// Dismisses any open progress dialog so it does not outlive the released layout.
			dismissProgressDialog();
			separatorBackground = null;
			proceedBackground = null;
			removeAllViews();
		}catch(Exception e){
			Log.d("OfferDescriptionLayout: Unexpected exception caught in release().");
			e.printStackTrace();
		}
	}
	
	public void setIcon(String url){
		if(description != null)
			description.setIcon(url);
	}

	public void setOffer(OfferBasic offer){
		// A null offer is ignored and the views keep their previous content; any exception while
		// filling the views is logged and swallowed.
		if(offer != null)
			try{
				this.offer = offer;
				description.setTitle(this.offer.getDisplayName());
				description.setShortDescription(this.offer.getShortConversionActionMessage());
				description.setIcon(this.offer.getSmallIconUrl());
				fullDescription.setText(this.offer.getFullConversionActionMessage());
			}catch(Exception e){
				Log.d("OfferDescriptionLayout: Unexpected exception caught in setOffer().");
				e.printStackTrace();
			}
	}
	
	public void setOnCloseListener(View.OnClickListener listener){
		if(topBar != null)
			topBar.setCloseListener(listener);
	}
	
	public void setOnProceedClicked(View.OnClickListener listener){
		if(proceed != null)
			proceed.setOnClickListener(listener);
	}
	
	public void setupLayouts(){
		// Both layouts use a weight sum of 100, so leftover height goes mostly to the large
		// weights: with 500 px spare in the middle block, fullDescription (99.7) gets 498.5 px and
		// each 0.1 child gets 0.5 px.
		this.setWeightSum(100.0F);
		offerDescriptionLayout.setWeightSum(100.0F);
		
		LinearLayout.LayoutParams params;
		//description
		params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.1F);
		// These header margins are fixed pixel values, not screen dependent.
		params.setMargins(5, 5, 5, 5);
		description.setLayoutParams(params);
		//separator
		params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.1F);
		// The separator borrows proceedPadding as its top gap below the header.
		params.setMargins(0, proceedPadding.size, 0, 0);
		separator.setLayoutParams(params);
		//full message
		params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 99.7F);
		params.setMargins(descriptionPadding.size, 0, descriptionPadding.size, 0);
		fullDescription.setLayoutParams(params);
		//proceed
		params = new LinearLayout.LayoutParams(
				proceedWidth.size, proceedHeight.size, 0.1F);
		params.setMargins(0, proceedPadding.size, 0, proceedPadding.size);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		proceed.setLayoutParams(params);
		//top bar
		params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, topBarHeight.size, 0.1F);
		topBar.setLayoutParams(params);
		//description layout
		params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 99.8F);
		offerDescriptionLayout.setLayoutParams(params);
		//bottom bar
		params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, bottomBarHeight.size, 0.1F);
		bottomBar.setLayoutParams(params);
	}
	
	public void setupViews(){
		proceed.setBackgroundDrawable(proceedBackground);
		separator.setBackgroundDrawable(separatorBackground);
		topBar.hideButton();
		// ScrollTextView maps this to the WebView's default font size rather than a TextView size.
		fullDescription.setTextSize(15);
		bottomBar.setBackgroundColor(Color.GRAY);
		this.setBackgroundColor(backgroundColor);
	}
	
	public void showProgressDialog(){
		// Only creates a dialog when none is held; a call while one is showing does nothing.
		if(progressDialog == null)
			progressDialog = DialogManager.getInstance().showProgressDialog(getContext());
	}
	
	
	
	// Subclasses //
	private class OfferDescription extends RelativeLayout{
		/**
		 * Header of the offer: a square icon on the left with the bold title and the short
		 * description stacked to its right; it reads iconSize, descriptionPadding and the colors
		 * of the enclosing layout.
		 */
		private CustomImageView icon = null;
		private TextView title = null;
		private TextView shortDescription = null;
		
		public OfferDescription(Context context){
			super(context);
			// Built inside the outer createViews, which runs after the outer init, so the screen
			// dependent sizes are already set when setupLayouts reads them.
			init();
			createViews(context);
			setupLayouts();
			setupViews();
		}
		
		private void createViews(Context context){
			icon = new CustomImageView(context);
			title = new TextView(context);
			shortDescription = new TextView(context);
			
			icon.setId(ID_DESCRIPTION_ICON);
			title.setId(ID_DESCRIPTION_TITLE);
			shortDescription.setId(ID_DESCRIPTION_SHORT);
			
			this.addView(icon);
			this.addView(title);
			this.addView(shortDescription);
		}
		
		private void init(){
			
		}
		
		private void setupLayouts(){
			RelativeLayout.LayoutParams params;
			
			//icon
			params = new RelativeLayout.LayoutParams(iconSize.size, iconSize.size);
			// The icon is iconSize by iconSize, vertically centered against the left edge.
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			icon.setLayoutParams(params);
			//title
			params = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.setMargins(descriptionPadding.size, 0, descriptionPadding.size, 0);
			// Positioned by the icon's id, so the icon's setId must happen before the layout pass.
			params.addRule(RelativeLayout.RIGHT_OF, ID_DESCRIPTION_ICON);
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			title.setLayoutParams(params);
			//short description
			params = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.setMargins(descriptionPadding.size, descriptionPadding.size, descriptionPadding.size, 0);
			params.addRule(RelativeLayout.RIGHT_OF, ID_DESCRIPTION_ICON);
			// Placed under the title by its id and also to the right of the icon.
			params.addRule(RelativeLayout.BELOW, ID_DESCRIPTION_TITLE);
			shortDescription.setLayoutParams(params);
		}
		
		private void setupViews(){
			title.setTextColor(titleColor);
			title.setTypeface(Typeface.DEFAULT_BOLD);
			title.setTextSize(18);
			shortDescription.setTextColor(shortDescriptionColor);
			shortDescription.setTextSize(15);
		}
		
		public void release(){
			try{
				removeAllViews();
			}catch(Exception e){
				Log.d("OfferDescriptionLayout: Unexpected exception caught in OfferDescription.release().");
				e.printStackTrace();
			}
		}
		
		public void setIcon(String url){
			// CustomImageView fetches the image from the given URL.
			icon.setImageFromInternet(url);
		}
		
		public void setShortDescription(String description){
			shortDescription.setText(description);
		}
		
		public void setTitle(String title){
			this.title.setText(title);
		}
	}
	
	private class ScrollTextView extends ScrollView{
		/**
		 * The full description is HTML shown in a WebView wrapped in a ScrollView so long text can
		 * scroll.
		 */
		private WebView textView = null;
		
		public ScrollTextView(Context context){
			super(context);
			textView = new WebView(context);
			// JavaScript is switched off, so the offer text is rendered as static HTML.
			textView.getSettings().setJavaScriptEnabled(false);
			this.addView(textView);
		}
		
		public void setText(String text){
			// Example: "Install the app" becomes "<font color='gray'><html>Install the
			// app</html></font>"; a null text is concatenated as the word "null".
			String fullMessage = "<html>" + text + "</html>";
			String message ="<font color='gray'>" + fullMessage + "</font>";
			// Loaded with a null base URL as UTF-8 HTML.
			textView.loadDataWithBaseURL(null, message, "text/html", "utf-8", null);
		}
		
		public void setTextSize(int size){
			textView.getSettings().setDefaultFontSize(size);
		}
	}
	
	
}
