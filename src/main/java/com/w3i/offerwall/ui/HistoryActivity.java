package com.w3i.offerwall.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.w3i.common.Log;
import com.w3i.offerwall.communication.ServerRequestManager;
import com.w3i.offerwall.manager.ActivityManager;
import com.w3i.offerwall.manager.DensityManager;
import com.w3i.offerwall.manager.HistoryManager;

/**
 * Activity for handling application history.
 *
 */
public class HistoryActivity extends Activity {
    /** Sets up the RelativeLayout that holds the history view. */
    private RelativeLayout mainLayout = null;
    /** Sets up the history view object for later use. */
    private HistoryLayout history = null;

    /**
     * Creates the Application layout where everything is placed.
     */
    private void createLayout() {
    	DeviceScreenSize size = DensityManager.getDeviceScreenSize(this);
    	
        mainLayout = new RelativeLayout(this);
        // The size is read once here. onConfigurationChanged() recomputes only the layout params.
        history = new HistoryLayout(this, size);
        mainLayout.addView(history);
        
        // Sets up the history layout
        setHistoryLayout(size);
        
        // Sets the behavior of the topbar close button
        history.setOnCloseClick(new View.OnClickListener() {
            public void onClick(View v) {
            	HistoryActivity.this.finish();
            }
        });
        
        // Sets the behavior of the topbar rewards button
        history.setOnRewardClick(new View.OnClickListener() {
			public void onClick(View v) {
				// The offerwall is started before this activity finishes, so History is not left
				// on the back stack.
				new ActivityManager().startOfferwallActivity(HistoryActivity.this);
	            HistoryActivity.this.finish();
			}
		});
    }

    private void setHistoryLayout(DeviceScreenSize size) {
    	MainLayoutParams layoutParams = new MainLayoutParams(this, size);

        history.setLayoutParams(layoutParams);     	
    }
    
    /**
     * Called when the Device orientation changes or the keyboard is opened.
     * 
     * <p>Used to update the layout to fit the orientation and get the correct 
     * height and width of the screen.
     * 
     * @param newConfig - Configuration strucure of new configuration - not used really but mandatory for the call.
     */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Android calls this in place of recreating the activity, but only for changes the
		// activity declares it handles.
		super.onConfigurationChanged(newConfig);
        setHistoryLayout(DensityManager.getDeviceScreenSize(this));
	}
	
    /**
     * Called when the Activity gets created.
     * 
     * <p>Creates the view with {@link #createLayout()}.
     *
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createLayout();
        // createLayout() must run first, because mainLayout is null until it does.
        setContentView(mainLayout);
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	
    	// The view is released first, then the shared HistoryManager is cleared, so a later
    	// History screen starts empty.
    	history.release();
        mainLayout.removeAllViews();
    	
    	HistoryManager.getInstance().clear();
    }
    
    /**
     * Called when the Activity loses focus. Ends the server session.
     * 
     */
  	@Override
  	protected void onPause() {
  		super.onPause();

  		ServerRequestManager.getInstance().endSession();
    }

    /**
     * Called when the Activity is in front and user interaction is possible.
     * 
     * <p>Creates the server session and downloads the history again.
     * 
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();

        // The session is opened before the download, because the request goes through the same
        // manager.
        ServerRequestManager.getInstance().createSession();

        Log.d("HistoryActivity: History is being refreshed");
        // This runs on every resume and clears and refetches the whole list.
        history.downloadHistory();
    }
}
