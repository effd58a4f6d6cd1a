package com.w3i.offerwall.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;

import com.w3i.common.Log;
import com.w3i.offerwall.communication.ServerRequestManager;
import com.w3i.offerwall.custom.views.CustomVideoView;
import com.w3i.offerwall.manager.DensityManager;
import com.w3i.offerwall.util.Unbinder;

/**
 * Activity responsible to show a Video.
 *
 */
public class ComplexVideoOfferActivity extends Activity {
	
	/** The view that plays the video. */
	private CustomVideoView video = null;	
	
	/** Sets up the variable that carries the VideoURL extra from the Intent. */
	private String videoUrl = null;
	
	/** Sets up the variable that carries the ActionURL extra from the Intent. */
	private String actionUrl = null;

	/**
     * Defines the completion listener called when the Video ends.
     */		
	private CustomVideoView.OnVideoCompleted onCompletion = new CustomVideoView.OnVideoCompleted() {

		/**
		 * Used to check the flag of the finished Video.
		 * <br><b>Usage: </b> check if the Video is watched fully before acknowledging
		 * the action.
		 * 
		 * @param errorOccurred flag reported by the video view
		 * @return <b>false</b> if errorOccurred is <b>true</b><br> and
		 * <b>true</b> if errorOccurred is <b>false</b>
		 */
		private boolean noErrorCheck(boolean errorOccurred) {
			return !errorOccurred;
		}
		
        @Override
		public void videoCompleted(MediaPlayer mediaPlayer, boolean errorOccurred) {
			Log.d("ComplexVideoOfferActivity: in OnCompletionListener()");
			if (noErrorCheck(errorOccurred)) {
				Log.d("ComplexVideoOfferActivity: Action taken -> " + actionUrl);
				ServerRequestManager.getInstance().actionTaken(actionUrl, ComplexVideoOfferActivity.this);
			}
			
			// The activity finishes whether or not the action was reported.
			ComplexVideoOfferActivity.this.finish();
		}
    };
    
    /**
     * Called when the Back button is pressed.
     * Instead of leaving, skips the playing video 10 seconds forward.
     * @see android.app.Activity#onBackPressed()
     */
    @Override
	public void onBackPressed() {
		if (video.isPlaying()) {
			// Back never leaves this screen. While the video plays it seeks 10 seconds ahead in
			// milliseconds (25000 becomes 35000); otherwise it does nothing, so only completion or
			// the close button finish the activity.
			video.seekTo(video.getCurrentPosition() + 10 * 1000);
		}
	}

	/**
     * Called when the Activity gets created.
     * 
     * <p>Reads the video and action URLs from the Intent, sets up the video
     * view and the landscape orientation.
     *
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen size is read first because the video view is built with it.
        DeviceScreenSize size = DensityManager.getDeviceScreenSize(this);

        videoUrl = getIntent().getStringExtra("VideoURL");
        // Extra keys are matched exactly, case included: this one is "ActionUrl", the other is
        // "VideoURL".
        actionUrl = getIntent().getStringExtra("ActionUrl");
        video = new CustomVideoView(this, size);
        setContentView(video);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        Log.d("ComplexVideoOfferActivity: VideoURL = " + videoUrl + ", ActionURL = " + actionUrl);        
    }
    
    /**
     * Called when the Activity is on the way to be destroyed.
     * <p>Releases the video and unbinds its references.
     * 
     * @see android.app.Activity#onDestroy()
     */
    @Override
	protected void onDestroy() {
        super.onDestroy();
        // The player is released before its references are unbound.
        video.release();
        Unbinder.unbindReferences(video);
    }
    
    /**
     * Called when the Activity loses focus. Ends the server session.
     * @see android.app.Activity#onPause()
     */
  	@Override
  	protected void onPause() {
  		super.onPause();

  		// This pairs with createSession() in onResume(), so a session is open only while the
  		// activity is in front.
  		ServerRequestManager.getInstance().endSession();
    }
    
    /**
     * Called when the Activity is in front and user interaction is possible.
     * The activity is starting up. Handles the views and loads the video to be able to start playing it.
     * 
     * @see android.app.Activity#onResume()
     */
    @Override
	protected void onResume() {
        super.onResume();
        // The session is created before the video starts, because the completion listener reports
        // the action through the same manager.
        ServerRequestManager.getInstance().createSession();
        
        // Source and listeners are set again on every resume, before start(), so both are in place
        // before playback begins.
        video.setVideoSource(videoUrl);
        video.setOnCompletionListener(onCompletion);
        video.setOnCloseListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						ComplexVideoOfferActivity.this.finish();						
					}
				});        
        video.start();
    }
}
