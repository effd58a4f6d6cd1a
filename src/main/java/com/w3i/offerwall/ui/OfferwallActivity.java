/*
 * Hosts the offer wall full screen inside a plain RelativeLayout, sizing it with MainLayoutParams
 * from the screen size measured once in onCreate. onResume opens a server session and downloads
 * offers each time the screen returns, and onPause ends that session. History and close clicks
 * finish this activity, and onDestroy releases the wall and clears the offer manager.
 */
package com.w3i.offerwall.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.w3i.offerwall.communication.ServerRequestManager;
import com.w3i.offerwall.manager.ActivityManager;
import com.w3i.offerwall.manager.DensityManager;
import com.w3i.offerwall.manager.OfferManager;

/**
 * Activity that shows the offerwall layout full screen.
 */
public class OfferwallActivity extends Activity{
	private RelativeLayout offerwallLayout = null;
	private OfferwallLayout offerwall = null;
	private DeviceScreenSize screenSize;
	
    private void setLayoutParams(){
        // Uses the screenSize saved in onCreate, so a configuration change rebuilds the params
        // without measuring the screen again.
        MainLayoutParams params = new MainLayoutParams(this, screenSize);
        offerwall.setLayoutParams(params);
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);
        setLayoutParams();
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		screenSize = DensityManager.getDeviceScreenSize(this);
		
		offerwallLayout = new RelativeLayout(this);
		offerwall = new OfferwallLayout(this, screenSize);
		// The rewards tab is selected before the layout is attached.
		offerwall.setRewardsSelected();
		
		setLayoutParams();
		
		offerwallLayout.addView(offerwall);
		this.setContentView(offerwallLayout);
		
		offerwall.setHistoryListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				// Opens the history screen and finishes this one so the two are not stacked.
				new ActivityManager().startHistoryActivity(OfferwallActivity.this);
				finish();
			}
		});
		offerwall.setCloseListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				finish();
			}
		});
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		// The wall is released before the shared offer list is cleared.
		offerwall.release();
		OfferManager.getInstance().clear();
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		ServerRequestManager.getInstance().endSession();
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		ServerRequestManager.getInstance().createSession();
		// Runs on every resume, after the session for this visit has been created.
		offerwall.downloadOffers();
	}
}
