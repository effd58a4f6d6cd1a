package com.w3i.offerwall.custom.views;

import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.w3i.common.Log;
import com.w3i.offerwall.dialogs.CustomAlertDialog;
import com.w3i.offerwall.interfaces.ICustomVideoView;
import com.w3i.offerwall.listeners.OnDialogButtonClick;
import com.w3i.offerwall.manager.ImageService;
import com.w3i.offerwall.ui.DeviceScreenSize;
import com.w3i.offerwall.ui.ScreenDependendSize;

/**
 * Class which represent the video control interface of the offerwall
 */
public class CustomVideoView extends RelativeLayout implements ICustomVideoView{
	/**
	 * Called once playback ends, either normally or through the error dialog; errorOccurred is true
	 * only if the error listener ran first.
	 */
	public interface OnVideoCompleted{
		void videoCompleted(MediaPlayer mp, boolean errorOccurred);
	}
	
	/**
	 * Base layout for the progress 
	 *
	 */
	private class Controls extends RelativeLayout{
		private Button close = null;
		private LinearProgressBar customProgress = null;
		private TextView elapsed = null;
		private TextView duration = null;
		private LinearLayout progressLayout = null;
		public void release(){
			close.setOnClickListener(null);
			close.setBackgroundDrawable(null);
			customProgress.release();
			removeAllViews();
		}
		
	    
	    /**
	     * Controls constructor
	     * @param context Context of the parent
	     */
	    public Controls(Context context) {
	        super(context);

	        setupLayout();
	        createCloseButton(context);
	        // Must run before createCustomProgressBar, which adds its children to progressLayout.
	        createProgressLayout(context);
	        createCustomProgressBar(context);
	        
	    }
	    
	    /**
	     * Function to create the custom button
	     * @param context Context of the parent
	     */
	    private void createCloseButton(Context context){
	    	// Square button whose size comes from closeButtonSize, which setParams adjusts to the
	    	// screen in the CustomVideoView constructor before any Controls exist.
	    	LayoutParams param = new LayoutParams(closeButtonSize.size, closeButtonSize.size);
	    	param.addRule(ALIGN_PARENT_RIGHT);
	    	param.addRule(ALIGN_PARENT_TOP);
	    	close = new Button(context);
			close.setLayoutParams(param);
			close.setBackgroundDrawable(new ImageService().getDrawableImage(getContext(), "close_button.png"));
			close.setId(ID_CLOSE);
			addView(close);
	    }
		
		/**
	     * Function to create the custom progress bar
	     * @param context Context of the parent
	     */
		private void createCustomProgressBar(Context context) {
			// With a weight sum of 100 and the bar weighted 100, the bar takes all width left
			// between the two time labels.
			progressLayout.setWeightSum(100.0f);
			progressLayout.setGravity(Gravity.CENTER_VERTICAL);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 100.0f);
			customProgress = new LinearProgressBar(context);
			customProgress.setLayoutParams(lp);
			// Both values use a 0..1000 scale: position is computed in thousandths, and buffer
			// percent is multiplied by 10.
			customProgress.setMax(1000);//progress in thousandths of the duration
			customProgress.setId(ID_PROGRESS_BAR);
			
			elapsed = new TextView(context);
			lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			elapsed.setLayoutParams(lp);
			elapsed.setId(ID_TIME_ELAPSED);
			elapsed.setMaxLines(1);
			
			duration = new TextView(context);
			lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			duration.setLayoutParams(lp);
			duration.setId(ID_TIME_DURATION);
			duration.setMaxLines(1);
			

			// Order fixes the left-to-right layout: elapsed, bar, duration.
			progressLayout.addView(elapsed);
			progressLayout.addView(customProgress);
			progressLayout.addView(duration);
			
		}

		/**
		 * Function to create the wrapper of the custom progress layout
		 * @param context Context of the parent
		 */
		private void createProgressLayout(Context context){
			progressLayout = new LinearLayout(context);
			LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			lp.addRule(ALIGN_PARENT_BOTTOM);
			lp.setMargins(5, 5, 5, 5);
			progressLayout.setLayoutParams(lp);
			progressLayout.setId(ID_PROGRESS_CONTAINER);
			addView(progressLayout);
		}
		

		/**
	     * Function to setup the view
	     */
		private void setupLayout(){
			LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			layoutParams.setMargins(MARGIN_CONTROLS_LEFT, MARGIN_CONTROLS_TOP, MARGIN_CONTROLS_RIGHT, MARGIN_CONTROLS_BOTTOM);
			setLayoutParams(layoutParams);
		}
	}
	
	public final int ID_CHILD_VIDEO_VIEW = 1000;
	public final int ID_CUSTOM_VIDEO_VIEW = 1001;
	public final int ID_CONTROLS = 1002;
	public final int ID_CLOSE = 1003;
	public final int ID_PROGRESS_BAR = 1004;
	public final int ID_TIME_ELAPSED = 1005;
	public final int ID_TIME_DURATION = 1006;
	public final int ID_PROGRESS_CONTAINER = 1007;
	
	private final int PROGRESS_UPDATE_PERIOD = 500;//every half second
	private final int CONTROLS_DEFAULT_TIMEOUT = 3000;//hide controls after 3 seconds
	
	private final int MARGIN_CONTROLS_TOP = 10;
	private final int MARGIN_CONTROLS_LEFT = 10;
	private final int MARGIN_CONTROLS_BOTTOM = 10;
	private final int MARGIN_CONTROLS_RIGHT = 10;
	
	private final int MSG_UPDATE_PROGRESS = 0;
	private final int MSG_HIDE = 1;
	private final int MSG_UPDATE_BUFFER = 2;
	
	private VideoView videoView = null;
	
	private Controls controls = null;
	

	/**set close button size for each screen size
	 * @see ScreenDependendSize*/
	private ScreenDependendSize closeButtonSize = new ScreenDependendSize(25,30,30,40);
	
	private boolean controlsAreDisplayed = false;
	
	
	private int buffered = 0;
	private boolean errorOccurred = false;
	private CustomAlertDialog errorDialog = null;
	
	private String videoDuration = null;
    
    private Handler handler = new Handler(){
		
		@Override
		public void handleMessage(Message msg){
			switch(msg.what){
				case MSG_UPDATE_PROGRESS:
		    		// Clearing the pending update before updateProgress re-posts keeps a single
		    		// refresh loop, even when showControls or seekTo also call updateProgress.
		    		this.removeMessages(MSG_UPDATE_PROGRESS);
		    		updateProgress();
		    		break;
			    case MSG_HIDE:
			    	hideControls();
			    	break;
			    case MSG_UPDATE_BUFFER:
			    	if(videoView != null){
			    		buffered = videoView.getBufferPercentage();
			    	}
			    	// Re-posts itself every 5 seconds until release removes it.
			    	this.sendEmptyMessageDelayed(MSG_UPDATE_BUFFER, 5000);
			    	break;
		    	default:
		    		break;
			}
		}

	};
	
	private OnVideoCompleted userSetOnCompletionListener = null;
	private MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener(){
        public void onCompletion(MediaPlayer mp) {
        	// Listeners are detached before reset so the player sends no more callbacks into a
        	// view that release is about to empty.
        	mp.setOnCompletionListener(null);
			mp.setOnBufferingUpdateListener(null);
			mp.setOnErrorListener(null);
			mp.setOnInfoListener(null);
			mp.setOnPreparedListener(null);
			mp.setOnSeekCompleteListener(null);
			mp.setOnVideoSizeChangedListener(null);
			mp.reset();
			
			Log.d("VideoLayout: buffered " + buffered);
			
			release();

			// The user callback runs after the view has been released.
			if(userSetOnCompletionListener != null)
				userSetOnCompletionListener.videoCompleted(mp, errorOccurred);
			// Each ending reports its own error, so a later normal completion is not one.
			errorOccurred = false;
        }
    };
	
	private OnClickListener onLayoutClick = new OnClickListener(){
        public void onClick(View v){
        	showControls(CONTROLS_DEFAULT_TIMEOUT);
        	
        }
	};
	
	private MediaPlayer.OnErrorListener onError = new MediaPlayer.OnErrorListener(){
		@Override
		public boolean onError(final MediaPlayer mPlayer, int what, int errorCode) {
	        
	        Log.d("CustomVideoView Error Code: " + errorCode);
	        Log.d("CustomVideoView What Code: " + what);
	 
	        String errorWhat = "This video cannot be played";
	 
	        switch (what) {
	        case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
	            errorWhat = "Server error.";
	            Log.d("CustomVideoView: MediaPlayer server died error.");
	            break;
	 
	        case MediaPlayer.MEDIA_ERROR_UNKNOWN:
	            errorWhat = "Unknown error.";
	            Log.d("CustomVideoView: MediaPlayer unknown error. Error Code: " + errorCode);
	            break;
	        }
	        
	        // Read by the completion listener so the user callback can tell an error ending from a
	        // normal one.
	        errorOccurred = true;
	        
	        // Built at most once until release clears it; setCancelable(false) means it can only
	        // be dismissed by a button.
	        if(errorDialog == null){
		        errorDialog = new CustomAlertDialog(getContext(), "Media Player Error", errorWhat, null, "Ok", null, new OnDialogButtonClick() {
					
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						switch(whichButton) {
			            case DialogInterface.BUTTON_NEGATIVE:
			                dialog.dismiss();
			                // Closing the dialog routes through the normal completion path, which
			                // resets the player and releases the view.
			                onCompletionListener.onCompletion(mPlayer);
			                break;
			        	}
					}
				});
		        
		        errorDialog.setCancelable(false);
	        }
	        
	        mPlayer.reset();
	        
	        // Returning true marks the error as handled, so MediaPlayer does not also call the
	        // completion listener.
	        return true;
	    }
	};
	
	/**
	 * OnClickListener which is set by the parent of the custom video view, handles the click to the close button
	 */
	private OnClickListener onClose = null;


	/**
	 * Class constructor
	 * @param context The context of the parent of the custom view
	 * @param screenSize The screen size of the device
	 */
	public CustomVideoView(Context context, DeviceScreenSize screenSize) {
		super(context);
		
		setParams(screenSize);
		createVideoView(context);
	}
	
    /**
     * Converts time in milliseconds to string with format hh:mm:ss 
     * @param miliseconds to be converted
     * @return time in string
     */
    private String convertTime(int miliseconds){
    	String timeString;
    	// Example: 3,725,000 ms gives h=1, m=2, s=5, which yields "1:02:05"; 65,000 ms yields
    	// "01:05" because the hour part is omitted when zero.
    	int h = (miliseconds / 1000 / 3600);
    	int m = (miliseconds / 1000 / 60) % 60;
    	int s = (miliseconds / 1000) % 60; 

    	timeString = h > 0 ? h + ":" : "";
    	timeString += m > 9 ? m : "0" + m;
    	timeString += ":";
    	timeString += s > 9 ? s : "0" + s;

    	return timeString;
    }
	
	/**
	 * Function to create the controls of the video's view
	 */
	private void createControls(){
		// New controls recompute the cached duration text.
		videoDuration = null;
		controls = new Controls(getContext());
		// Hidden until a tap on this view shows them.
		controls.setVisibility(INVISIBLE);
		controls.setId(ID_CONTROLS);
		addView(controls);
		
		if(onClose != null){
			controls.close.setOnClickListener(onClose);
		}
		
		setOnClickListener(onLayoutClick);
	}

	/**
	 *  Function to create the base layer of the View, the videoView which is a direct child of the CustomVideoView
	 *  @param context The context of the parent
	 */
	private void createVideoView(Context context) {
		LayoutParams videoLayoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		videoLayoutParams.addRule(CENTER_IN_PARENT);
		
		videoView = new VideoView(context);
		videoView.setLayoutParams(videoLayoutParams);  	
		videoView.setId(ID_CHILD_VIDEO_VIEW);
		addView(videoView);
		// Keeps the video surface below the window, so the controls added later can draw over it.
		videoView.setZOrderOnTop(false);
		videoView.setOnErrorListener(onError);
		videoView.setOnCompletionListener(onCompletionListener);
	}
	
	/**
	 * Function to hide the controls of the View
	 */
	private void hideControls(){
	    handler.removeMessages(MSG_UPDATE_PROGRESS);
		if(controls != null){
			controls.setVisibility(INVISIBLE);
			controlsAreDisplayed = false;
		}
	}
	
	/**
	 * Function to set the base layout params of the CustomVideoView
	 * @param screenSize The screen size of the device
	 */
	private void setParams(DeviceScreenSize screenSize){
	    ScreenDependendSize.setScreensizes(screenSize, closeButtonSize);
		setId(ID_CUSTOM_VIDEO_VIEW);
		
	}
	
	/**
	 *  Function to show the controls of the View
	 *  @param timeout If positive, the controls hide after the default timeout
	 */
	private void showControls(long timeout){
		
		if(controls != null){
			controlsAreDisplayed = true;
			updateProgress();
			controls.setVisibility(VISIBLE);
			controls.bringToFront();
			
			// The argument only decides whether to hide; the delay is always
			// CONTROLS_DEFAULT_TIMEOUT. Removing the pending hide restarts the countdown on every
			// tap.
			if(timeout > 0){
				handler.removeMessages(MSG_HIDE);
				handler.sendEmptyMessageDelayed(MSG_HIDE, CONTROLS_DEFAULT_TIMEOUT);
			}
		}
	}
	
	/**
	 * Function to update the progress of the View
	 */
	private void updateProgress(){
		// Runs only while controls are shown; hideControls removes the queued update, which ends
		// the loop.
		if(controlsAreDisplayed && videoView != null && controls != null){
			int playerPosition = videoView.getCurrentPosition();
			int playerDuration = videoView.getDuration();

			// 1000L makes the product a long; in int it would overflow once the position passes
			// 2,147,483 ms. Example: 30,000 of 120,000 ms gives 250. Without a duration it is 0.
			int progress = playerDuration > 0 ? (int) (1000L * playerPosition / playerDuration) : 0;
			int secondaryProgress = videoView.getBufferPercentage() * 10;
			String elapsed = convertTime(playerPosition);
			String duration;
			if(playerDuration>0){
				// A positive duration is formatted once and cached; a non-positive one is
				// reformatted on each update.
				if (videoDuration==null){
					videoDuration = convertTime(playerDuration);
				}
				duration = videoDuration;
			}else{
				duration = convertTime(playerDuration);
			}
	
			controls.customProgress.setPosition(progress);
			controls.customProgress.setBufferPosition(secondaryProgress);
			controls.elapsed.setText(elapsed);
			controls.duration.setText(duration);
			
			
			// The loop re-arms only while playing; after a pause, a tap restarts it.
			if(videoView.isPlaying()){
				if(handler != null){
					handler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, PROGRESS_UPDATE_PERIOD);
				}
			}
		}
		
	}

	/**
	 * Overridden functions from ICustomVideoView abstract class.
	 */
	@Override
	public int getCurrentPosition() {
		return videoView.getCurrentPosition();
	}

	/**
	 * Overridden functions from ICustomVideoView abstract class.
	 */
	@Override
	public int getDuration() {
		return videoView.getDuration();
	}

	/**
	 * Overridden functions from ICustomVideoView abstract class.
	 */
	@Override
	public boolean isPlaying() {
		return videoView.isPlaying();
	}

	/**
	 * Pauses the video, if the video view exists.
	 */
	public void pause() {
		if(videoView != null)
			videoView.pause();
	}

	/**
	 * Overridden functions from ICustomVideoView abstract class. Used to release all resources used by the CustomVideoView
	 */
	@Override
	public void release() {
		// Nulling controls lets a later start() build new ones.
		if(controls != null){
			controls.release();
			controls = null;
		}
		
		if(errorDialog != null){
			errorDialog.dismiss();
			errorDialog = null;
		}
		
		// Pending messages are removed so no handler callback touches views removed below.
		handler.removeMessages(MSG_HIDE);
		handler.removeMessages(MSG_UPDATE_PROGRESS);
		handler.removeMessages(MSG_UPDATE_BUFFER);
		
		setOnClickListener(null);
		
		removeAllViews();
		
		
	}

	/**
	 * Overridden functions from ICustomVideoView abstract class.
	 */
	@Override
	public void seekTo(int msec) {
		videoView.seekTo(msec);
		updateProgress();
	}

	/**
	 * Overridden functions from ICustomVideoView abstract class. Set the close button on click listener
	 */
	@Override
	public void setOnCloseListener(OnClickListener listener) {
		onClose = listener;
		// Stored as well, so controls created later in createControls receive it.
		if(controls != null){
			controls.close.setOnClickListener(listener);
		}
	}
	
	public void setOnCompletionListener(OnVideoCompleted onComplete){
		userSetOnCompletionListener = onComplete;
	}
	
	public void setOnPreparedListener(MediaPlayer.OnPreparedListener onPrepared){
		if(videoView != null){
			videoView.setOnPreparedListener(onPrepared);
		}
	}

	/**
	 * Overridden functions from ICustomVideoView abstract class. Sets video to play
	 * @param url The path representation
	 */
	@Override
	public void setVideoSource(String url) {
		videoView.setVideoPath(url);
	}

	/**
	 * Overridden functions from ICustomVideoView abstract class.
	 */
	@Override
	public void start() {
		videoView.start();
		
		// Controls are created on the first start and again after release.
		if(controls == null){
			createControls();
		}
		
		buffered = 0;
	    // The first buffer poll comes after 500 ms; the handler then repeats it every 5 seconds.
	    handler.sendEmptyMessageDelayed(MSG_UPDATE_BUFFER, 500);
	}

	/**
	 * Overridden functions from ICustomVideoView abstract class.
	 */
	@Override
	public void stopPlayback() {
		videoView.stopPlayback();

	}

}
