/*
 * Pins an activity to the orientation it is showing now and later requests again the orientation
 * that was requested before. lockOrientation first saves the requested orientation, then maps the
 * display rotation and its height-versus-width shape to a fixed orientation constant.
 * unlockOrientation requests the saved value again, so it only makes sense after a lock. The
 * nested listener wraps another TakeoverListener and locks as soon as it is built. It forwards the
 * callbacks it overrides to the wrapped listener and unlocks when a takeover fails to load or is
 * dismissed.
 */
package galnofen.android.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.Display;
import android.view.Surface;

import galnofen.android.core.plugin.Listeners.TakeoverListener;

public class OrientationLocker {

    /**
     * Written by saveOriginalOrientation and read by unlockOrientation; before any save it holds
     * the int default of 0.
     */
    private int originalOrientation;
    private Activity activity;

    public OrientationLocker( Activity activity) {
        this.activity = activity;
    }


    /**
     * Stores the requested orientation; each call overwrites the saved value.
     */
    public void saveOriginalOrientation(){
    	
    	originalOrientation= activity.getRequestedOrientation();
    	
    }
    
    /**
     * Returns reverse landscape on API level 9 (Gingerbread) and above, where that constant
     * exists, and plain landscape on older devices.
     */
    public int getReverseLandscape() {
       return (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD ?
    		   ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE :
        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }
    
    
    /**
     * Only if API level 9 or greater.
     */
    public int getReversePortrait() {
    	// Below API level 9 this falls back to plain portrait.
    	return ( android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.GINGERBREAD ? 
        		ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
        			ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
        );
    }
    


    /**
     * Saving comes first so a later unlock restores what was requested before this lock; calling
     * this twice without unlocking overwrites the saved value with the orientation locked by the
     * first call.
     */
    public void lockOrientation() {

    	saveOriginalOrientation(); 

    	
    	Display display = activity.getWindowManager().getDefaultDisplay();        	        
    	
    	// The rotation picks the case, and the current height-versus-width shape picks portrait or
    	// landscape within it. For example, rotation 180 on a display 1080 wide and 1920 tall
    	// locks reverse portrait. A value outside the four ROTATION constants leaves the
    	// orientation unchanged, but the old value is still saved.
    	switch (activity.getWindowManager().getDefaultDisplay().getOrientation()) {
    	
    	case Surface.ROTATION_90:           		           
    		if (display.getHeight() > display.getWidth()) {
    			activity.setRequestedOrientation(getReversePortrait());
    		} else { 
    			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    		}
    		break;
    		
    	case Surface.ROTATION_180:
    		if (display.getHeight() > display.getWidth()) {
    			activity.setRequestedOrientation(getReversePortrait());
    		} else {
    			activity.setRequestedOrientation(getReverseLandscape() );
    		}
    		break;

    	case Surface.ROTATION_270:
    		if (display.getHeight() > display.getWidth()) {
    			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    		} else {
    			activity.setRequestedOrientation(getReverseLandscape());
    		}
    		break;

    	case Surface.ROTATION_0:
    		if (display.getHeight() > display.getWidth()) {
    			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    		} else {
    			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    		}
    		break;
    	
    	}
    	
   		
    }

    
    
    public void unlockOrientation() {
    	
    	activity.setRequestedOrientation(originalOrientation);
    	
    }
    
    
    public static class OrientationLockerTakeoverListener implements TakeoverListener {

        private Activity activity;
        private TakeoverListener takeoverListener;
        private OrientationLocker orientationLocker;
        /**
         * Starts true because the constructor locks, is set true again by lockOrientation, is
         * cleared by each unlock path and is read only by finalize.
         */
        private boolean locked = true;

        public OrientationLockerTakeoverListener(TakeoverListener takeoverListener, Activity activity) {

            this.takeoverListener = takeoverListener;
            this.activity = activity;

            orientationLocker = new OrientationLocker(activity);
            // Locking in the constructor fixes the screen before this wrapper passes on any
            // callback.
            orientationLocker.lockOrientation();
        }

        @Override
        public void didFailedToLoadTakeover() {

            // The wrapped listener is told first, and the screen is unlocked only after it
            // returns.
            takeoverListener.didFailedToLoadTakeover();
            locked = false;
            orientationLocker.unlockOrientation();
        }

        @Override
        public void didFinishedLoadingTakeover() {

            takeoverListener.didFinishedLoadingTakeover();
        }

        @Override
        protected void finalize()
                throws Throwable {
            // This runs only when the collector finalizes the wrapper, at no fixed time, so it
            // unlocks only a lock that was never released.
            if (locked) {
                orientationLocker.unlockOrientation();
            }
            super.finalize();
        }


        /**
         * Relocks after an unlock; the orientation is saved again, so the next unlock restores the
         * value requested at this point.
         */
        public void lockOrientation() {
            locked = true;
            orientationLocker.lockOrientation();
        }


        @Override
        public void onDismissTakeover() {
            takeoverListener.onDismissTakeover();
            locked = false;
            orientationLocker.unlockOrientation();
        }

        @Override
        public boolean shouldShowTakeover() {
            return takeoverListener.shouldShowTakeover();
        }

        public void unlock() {
            locked = false;
            orientationLocker.unlockOrientation();
        }
    }


}
