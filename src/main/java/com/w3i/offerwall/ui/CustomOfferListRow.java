package com.w3i.offerwall.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.w3i.offerwall.W3iPublisher;
import com.w3i.offerwall.business.OfferBasic;
import com.w3i.offerwall.business.PublisherCurrency;
import com.w3i.offerwall.manager.DensityManager;
import com.w3i.offerwall.manager.ImageService;
import com.w3i.offerwall.manager.SelectedCurrencyManager;
import com.w3i.common.Log;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 *@hide
 */
public class CustomOfferListRow extends RelativeLayout 
{
	/**
	 * Ratio to the current scale
	 */
	private float mScale_value = 0;
	
	/**
	 * Outer layout is instance of RelativeLayout
	 */
    private RelativeLayout mOuter_layout = null;
    
    /**
     * Heading is object of TextView which will hold the data related to heading
     */
    private TextView mHeading = null;
     
    /**
     * Coins text view
     */
    private TextView mCoins = null;
 
    /**
     * Price text view
     */
    private TextView price = null;
    
    /**
     * Short description text view, holding the offer's short conversion action message
     */
    private TextView mShortDescription = null;
    
    /**
     * tokens is instance of TextView. this will hold the amount of the selected currency
     */
    private TextView mTokens = null;
    
    /**
     * dollar is instance of TextView. this will hold the free or paid label
     * of the offer.
     */
    private TextView mDollar = null;
    
    /**
     * + symbol text view
     */
    private TextView mPlus = null;
    
       
    /**
     * Image view is instance of Image view. 
     */
    private ImageView mAppIcon = null;
    /**
     * Price image is instance of ImageView. 
     */
    private ImageView mPrice_box = null;
    
    /**
     * Id for outer layout
     */
    private static final int OUTER_LAYOUT_ID = 1;
    
    /**
     * heading id 
     */
    private static final int HEADING_ID = 2;
    
    /**
     * short description text view id
     */
    private static final int SHORT_DESCRIPTION_ID = 3;
    
    /**
     * Image view id
     */
    private static final int APP_ICON_ID = 4;
    
    /**
     * Price box image id
     */
    private static final int PRICE_BOX_ID = 5;
    
    /**
     * + symbol text view id
     */
    private static final int PLUS_ID = 6;
    
    /**
     * dollar id
     */
    private static final int DOLLAR_ID = 7;
    
    /**
     * Tokens id
     */
    private static final int TOKENS_ID = 8;
    
    /**
     * These four values must match what DensityManager.getOrientation returns. Both the layout
     * setup and setData switch on them.
     */
    private static final int LOW_RESOLUTION_POTRAIT_MODE = 1;
    
    private static final int HIGH_RESOLUTION_POTRAIT_MODE = 2;
    
    private static final int LOW_RESOLUTION_LANDSCAPE_MODE = 3;
    
    private static final int HIGH_RESOLUTION_LANDSCAPE_MODE = 4;
    
    /**
     * qualifier data is object of offer. This is basically used for getting the name
     * short description and price of that particular object
     */
    private OfferBasic mQualifiedOfferData = null;
    
    /**
     * Image service is object of ImageService. This is basically built for getting
     * images to bind with object of views.
     */
    private ImageService mImageService = null;
    
    private DensityManager densityManager = null;
   
    private NumberFormat mNumberFormat = null;
    
    /**
     * Heading Layout is object of RelativeLayout it will hold values about
     * heading text view
     */
    private RelativeLayout.LayoutParams mHeading_prams = null;
    
    private RelativeLayout.LayoutParams mShortDescription_prams = null;
    
    
    /**
     * app icon layout is object of RelativeLayout it will hold the value about 
     * app icon layout
     */
    private RelativeLayout.LayoutParams mAppIcon_prams = null;
    
    private RelativeLayout.LayoutParams mDollar_prams = null;
    
    private RelativeLayout.LayoutParams mPrice_prams = null;
    
    private RelativeLayout.LayoutParams mTokens_prams = null;
    
    private RelativeLayout.LayoutParams mCoins_prams = null;
    
    private RelativeLayout.LayoutParams mPrice_box_param = null;
        
    /**
     * + symbol 
     */
    private RelativeLayout.LayoutParams mPlus_prams= null;
       
    /**
     * Array list of TextView objects showing the currency type.
     */
    private ArrayList<TextView> mCurrencyType = new ArrayList<TextView>();
    
    private W3iPublisher w3iInstance = null;
	/**
	 * custom list row object, it creates and lays out all the views of the row.
	 * @param context 
	 */
    public CustomOfferListRow(Context context) 
    {
        // The row and every child use the application context, so no view keeps a reference to the
        // context passed in.
        super(context.getApplicationContext());
        
        mImageService = new ImageService();
         
        mNumberFormat = NumberFormat.getInstance(Locale.US);
        // With two minimum fraction digits, zero formats as "0.00". setData compares against that
        // string.
        mNumberFormat.setMinimumFractionDigits(2);
       
        mScale_value = DensityManager.getScale(context.getApplicationContext());
        
         
         //creating all viewing layout
         creatingViewComponents(context);
         
         //initialization of all layout parameters
         initializationOfLayouts();
         
         //setting the main layout properties
         setMainLayoutPorperties(context);
         
         // Must run after initializationOfLayouts and before setShortDescriptionTextProperties,
         // because the short description layout params are only created here.
         setParametersBasedOnDeviceOrientation();
         
         //heading properties 
         setHeadingProperties();
         
         //setting the short description property 
         setShortDescriptionTextProperties();
         
        //setting the properties to the app icon
         setAppIconProperties();
         
         //setting the price box image properties
         setPriceBoxImageProperties(context);
           
         //setting tokens properties
         setTokensProperties();
         
         //setting dollar properties
         setDollarProperties();
         
         //setting + symbol properties
         setPlusProperties();
         
         //set color theme to the applicable object
         setColorToAllCustomizableComponents();
         
         //adding all the view to the outer layout 
         addAllViewsToLayout();
         
         //adding the outer layout to the main layout
         addView(mOuter_layout);
    }
        
    /**
	 * Returns mAppIcon.
	 * @return mAppIcon
	 */
	public ImageView getAppIconImageView() 
	{
		return mAppIcon;
	}
  	
    /**
     * Sets the Image View to appIconView.
     * @param appIconView  Custom ImageView.
     */
    public void setAppIconImageView(ImageView appIconView) 
    {
        // Only the field is replaced. The image view added at construction stays in the layout,
        // and the view passed in is not added.
        mAppIcon = appIconView;
    }
    
    /**
	 * Setter for mQualifiedOfferData
	 * @param offer
	 * 		Data to insert into the mQualifiedOfferData object.
	 */
    public void settingListData(OfferBasic offer) 
    {
    	// The offer must be non-null and hold currencies, because setData reads it immediately.
    	mQualifiedOfferData = offer;
    	setData();
    }
       
    /**
     * creating all the view components required for this class 
     * @param context
     */
    private void creatingViewComponents(Context context)
    {
    	Context ctx = context.getApplicationContext();
        mOuter_layout = new RelativeLayout(ctx);
        mAppIcon = new ImageView(ctx);
        mPrice_box = new ImageView(ctx);
        mHeading = new TextView(ctx);
        mShortDescription = new TextView(ctx);
        price = new TextView(ctx);
        mDollar = new TextView(ctx);
        mTokens = new TextView(ctx);
        mCoins = new TextView(ctx);
        mPlus = new TextView(ctx);
        
     }
    
    /**
     * initializing all the layout params for the views
     */
    private void initializationOfLayouts()
    {
    	 mHeading_prams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
         // 55x55 is in raw pixels and is not multiplied by the density scale, unlike the margins
         // set elsewhere.
         mAppIcon_prams = new RelativeLayout.LayoutParams(55, 55);
         mDollar_prams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
         mPrice_prams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
         mTokens_prams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
         mCoins_prams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
         mPrice_box_param = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
         mPlus_prams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
     }
    
    /**
     * setting the main layout properties
     * @param context
     */
    private void setMainLayoutPorperties(Context context)
    {
        mOuter_layout.setId(OUTER_LAYOUT_ID);
        mOuter_layout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        // The minimum height of 80 is in raw pixels.
        mOuter_layout.setMinimumHeight(80);
    }
    
    /**
     * setting the Heading Properties
     */
    private void setHeadingProperties()
    {
    	//heading properties 
    	mHeading.setId(HEADING_ID);
    	mHeading.setTypeface(Typeface.DEFAULT_BOLD);
    	mHeading.setMaxLines(1);
    	mHeading_prams.leftMargin = (int)(mScale_value*75);
		mHeading_prams.topMargin = (int)(mScale_value*12);
    	mHeading.setTextSize(16);
      
    }
        
    /**
     * setting the short description properties
     */
    private void setShortDescriptionTextProperties()
    {
    	//setting the short description property 
    	mShortDescription.setId(SHORT_DESCRIPTION_ID);
        mShortDescription.setTypeface(Typeface.DEFAULT);
        mShortDescription.setMaxLines(2);
        // Needs the heading id, which setHeadingProperties assigns first.
        mShortDescription_prams.addRule(RelativeLayout.BELOW, mHeading.getId());
        mShortDescription.setTextSize(11);
    }
        
    /**
     * setting the app icon properties
     */
    private void setAppIconProperties()
    {
    	//setting the properties of app icon
    	mAppIcon.setId(APP_ICON_ID);
        mAppIcon_prams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mAppIcon_prams.addRule(RelativeLayout.CENTER_VERTICAL);
        mAppIcon_prams.leftMargin = (int)(mScale_value*10);
        
    }
    
    /**
     * setting the price box image properties
     */
    private void setPriceBoxImageProperties(Context context)
    {
    	//setting the price box image properties
    	mPrice_box.setId(PRICE_BOX_ID);
        mPrice_box_param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mPrice_box_param.addRule(RelativeLayout.CENTER_VERTICAL);
		mPrice_box_param.rightMargin = (int)(mScale_value*5);
        // The background drawable is loaded once, at construction, by file name through
        // ImageService.
        mPrice_box.setImageDrawable(mImageService.getDrawableImage(context.getApplicationContext(), "reward_bg.png"));
        
    }
    
    /**
     * setting the + symbol properties
     */
    private void setPlusProperties()
    {
    	
    	//setting + symbol properties
    	mPlus.setId(PLUS_ID);
    		mPlus.setTypeface(Typeface.DEFAULT_BOLD);
        	mPlus.setTextColor(Color.DKGRAY);
        	mPlus.setText("+");
        	mPlus.setTextSize(24);
    		// The plus, dollar and tokens margins are fixed pixel values and are not scaled.
    		mPlus_prams.topMargin = 10;
    		mPlus_prams.rightMargin = 1;
    		// LEFT_OF refers to mTokens' id, so setTokensProperties must run first. Before that,
    		// getId() returns View.NO_ID.
    		mPlus_prams.addRule(RelativeLayout.LEFT_OF, mTokens.getId());
    }
    
    /**
     * setting the dollar view properties
     */
    private void setDollarProperties()
    {
    	//setting dollar properties
    	mDollar.setId(DOLLAR_ID);
        	mDollar.setTypeface(Typeface.DEFAULT_BOLD);
        	mDollar.setTextColor(Color.WHITE);
        	mDollar.setTextSize(12);
    		mDollar_prams.topMargin = 9;
    		mDollar_prams.rightMargin = 42;
    		mDollar_prams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    		// This rule also reads mTokens' id, so tokens must get their id before this method
    		// runs.
    		mDollar_prams.addRule(RelativeLayout.BELOW, mTokens.getId());
    }
    
    /**
     * setting the token view properties
     */
    private void setTokensProperties()
    {
    	//setting tokens properties
    	mTokens.setId(TOKENS_ID);
    		mTokens.setTypeface(Typeface.DEFAULT_BOLD);
        	mTokens.setTextColor(Color.BLACK);
    		mTokens_prams.topMargin = 13;
    		mTokens_prams.rightMargin = 30;
    		mTokens_prams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

    	/**
    	 * adding the tokens view to the list of currency type views
		 */
    	mCurrencyType.add(mTokens);
    }
   
       
        
    /**
     * By using ThemeManager object color is set to all the object of component
     * as per the selected theme object which have been selected by the user.
     */
    private void setColorToAllCustomizableComponents()
    {
        // Any failure from ThemeManager is logged, and the heading and description keep their
        // default text colors.
        try 
        {
            ThemeManager tm = ThemeManager.getInstance();
            //setting font color from theme
            mHeading.setTextColor(tm.getColor(ThemeManager.OFFER_NAME_COLOR));
            mShortDescription.setTextColor(tm.getColor(ThemeManager.SHORT_DESCRIPTION_COLOR));
        } 
        catch (Exception e) 
        {
            Log.e("Exception caught:"+e);
            e.printStackTrace();
        }
    }
    
     
    /**
     * Currently does nothing; the shown currency is not changed.
     * @param selectedCurrencyType is the key which has been changed by the user
     */
    public void changeCurrencyValue(String selectedCurrencyType)
    {
    }
    
    /**
     * setting all the layout parameters based on the device orientation.
     */
    private void setParametersBasedOnDeviceOrientation() 
    {
        // The cases must cover every value getOrientation can return. With no default branch, any
        // other value leaves mShortDescription_prams null, and the later addRule call on it would
        // throw.
        switch(DensityManager.getOrientation()) 
        {
            case LOW_RESOLUTION_POTRAIT_MODE:
            	// In portrait the description is limited to 120 raw pixels so it stays clear of
            	// the price box. In high-resolution landscape it wraps its content instead.
            	mShortDescription_prams = new RelativeLayout.LayoutParams(120, LayoutParams.WRAP_CONTENT);
                mShortDescription_prams.leftMargin =(int)(mScale_value*75);
                mShortDescription_prams.rightMargin = (int)(mScale_value*60);
                
            break;
            
            case HIGH_RESOLUTION_POTRAIT_MODE:
                mShortDescription_prams = new RelativeLayout.LayoutParams(120, LayoutParams.WRAP_CONTENT);
                mShortDescription_prams.leftMargin =(int)(mScale_value*75);
                mShortDescription_prams.rightMargin = (int)(mScale_value*60);
            break;
            
            case LOW_RESOLUTION_LANDSCAPE_MODE:
                mShortDescription_prams = new RelativeLayout.LayoutParams(240, LayoutParams.WRAP_CONTENT);
				mShortDescription_prams.leftMargin =(int)(mScale_value*75);
                mShortDescription_prams.rightMargin = (int)(mScale_value*10);
                
            break;
            
            case HIGH_RESOLUTION_LANDSCAPE_MODE:
                mShortDescription_prams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				mShortDescription_prams.leftMargin =(int)(mScale_value*75);
                mShortDescription_prams.rightMargin = (int)(mScale_value*10);
            break;
        }
    }
   
    /**
     * adding all the view components to the outer layout.
     */
    private void addAllViewsToLayout()
    {
        // Adding objects to layout.
        mOuter_layout.addView(mHeading, mHeading_prams);
        mOuter_layout.addView(mShortDescription,mShortDescription_prams);
        mOuter_layout.addView(mAppIcon, mAppIcon_prams);
        mOuter_layout.addView(price, mPrice_prams);
        mOuter_layout.addView(mPrice_box,mPrice_box_param);
        // Children are drawn in the order they are added. Adding the plus, dollar and tokens views
        // after the price box draws them on top of its background image.
        mOuter_layout.addView(mPlus, mPlus_prams);
        mOuter_layout.addView(mDollar,mDollar_prams);
        mOuter_layout.addView(mTokens,mTokens_prams);
        mOuter_layout.addView(mCoins,mCoins_prams);
    }

    /**
     * gets the current selected currency object of the offer and sets the
     * tokens text size based on the length of the currency display name.
     * @return amount of the selected currency
     */
    private String getCurrency()
    {
       PublisherCurrency currency = null;
       
       int selectedCurrencyIndex = SelectedCurrencyManager.getInstance().getSelectedCurrencyIndex();
        
       // The selected index must be within this offer's currency list, or get throws.
       currency = mQualifiedOfferData.getPublisherCurrencies().get(selectedCurrencyIndex);
       
       //condition if the string length is less then 4, font size needs to be change for the Text View.
       if(currency.getDisplayName().length()<4)
       {
    	   mTokens.setTextSize(20);
       }
       else
       {
    	   mTokens.setTextSize(17);
       }
       
       return 	currency.getAmount();
    }
    
    /**
     * Clear all the resources used by the list view element to help the 
     * gc to recover the memory back of the Resources object.
     */
    public void clearAllResourcesAllocated()
    {
        // Only the currency view list is emptied. The views themselves stay attached to the outer
        // layout.
        mCurrencyType.clear();
        
    }
	/**
	 * This function set the data binded to the respective views of custom row view.
	 * @return void
	 */
	public void setData() 
	{
		
		mShortDescription.setText(mQualifiedOfferData.getShortConversionActionMessage());
		// parseDouble throws on a null or non-numeric price. The US NumberFormat keeps at
		// most three fraction digits, so 0.0004 rounds and formats as "0.00", which is shown as
		// FREE.
		if(mNumberFormat.format(Double.parseDouble(mQualifiedOfferData.getPurchasePrice())).equalsIgnoreCase("0.00"))
		{
			mDollar.setText("FREE");
		}
		else
		{
			mDollar.setText("PAID");
		}
		
	       
	       
        // getCurrency also changes the tokens text size as a side effect.
        mTokens.setText(getCurrency());
		String displayName = mQualifiedOfferData.getDisplayName();
		switch(DensityManager.getOrientation()) 
        {
            case LOW_RESOLUTION_POTRAIT_MODE:
                // Portrait names over 16 chars become the first 14 plus "...". A 20-char name
                // shows as 17 chars, while names of 15 or 16 chars are shown whole.
                if(mQualifiedOfferData.getDisplayName().length() > 16 )
                {
                	mHeading.setText(displayName.substring(0,14)+"...");
                }
                else
                {
                	mHeading.setText(displayName);
                }
                break;
            
            case HIGH_RESOLUTION_POTRAIT_MODE:
            	if(displayName.length() > 16)
            	{
            		mHeading.setText(displayName.substring(0, 14)+"...");
            	}
            	else
            	{
            		mHeading.setText(displayName);
            	}
                break;
            
            case LOW_RESOLUTION_LANDSCAPE_MODE:
                // Landscape allows more text: names over 32 chars become the first 30 plus "...",
                // which is 33 chars.
                if(displayName.length() > 32)
               {
            	   mHeading.setText(displayName.substring(0,30)+"...");
               }
               else
               {
            	   mHeading.setText(displayName);
               }
				break;
            
            case HIGH_RESOLUTION_LANDSCAPE_MODE:
                if(displayName.length() > 32)
               {
            	   mHeading.setText(displayName.substring(0,30)+"...");
               }
               else
               {
            	   mHeading.setText(displayName);
               }
				break;
        }
		// condition for checking screens 1280 pixels wide or high.
		if(DensityManager.getWidthPixels() == 1280)
        {
			mHeading.setTextSize(17);
			mShortDescription.setTextSize(14);
			
        	
        	mHeading.setText(displayName);
        	mShortDescription.setSingleLine(true);

        }
		// Same as the width check, so a screen 1280 pixels high gets identical treatment.
		if(DensityManager.getHeightPixels() == 1280)
        {
			mHeading.setTextSize(17);
			mShortDescription.setTextSize(14);
			
        	
        	mHeading.setText(displayName);
        	mShortDescription.setSingleLine(true);

        }
		
	}
	
    /**
     * This function will destroy all the portion of memory that will be caused by  views.
     * @return void
     */
    public void destroyMemoryCausedByViews()
    {
    	// Only the field references are dropped. The views remain children of mOuter_layout, and
    	// calling setData afterwards would hit null fields.
    	if(mHeading != null)
    	{
    		mHeading = null;
    	}
    	
    	if(mCoins != null)
    	{
    		mCoins = null;
    	}
    	
    	if(mShortDescription != null)
    	{
    		mShortDescription = null;
    	}
    	
    	if(mHeading != null)
    	{
    		mHeading = null;
    	}
    	
    	if(mHeading != null)
    	{
    		mHeading = null;
    	}
    	
    	if(price != null)
    	{
    		price = null;
    	}
    	
    	if(mTokens != null)
    	{
    		mTokens = null;
    	}
    	
    	if(mDollar != null)
    	{
    		mDollar = null;
    	}
    	
    	if(mPlus != null)
    	{
    		mPlus = null;
    	}
    	
    	if(mAppIcon != null)
    	{
    		mAppIcon = null;
    	}
    	
    	if(mPrice_box != null)
    	{
    		mPrice_box = null;
    	}
    	
    	if(mCurrencyType != null)
    	{
    		mCurrencyType = null;
    	}
    }
}
