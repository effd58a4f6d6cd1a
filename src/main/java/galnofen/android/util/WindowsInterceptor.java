/*
 * Detects when a takeover shown over an activity has gone and tells a TakeoverListener through
 * onDismissTakeover. One path polls the running task list on a background thread and compares the
 * top activity with the one seen at call time. The other paths replace the activity window's
 * Window.Callback with an anonymous callback that forwards most events to the activity. That
 * callback waits for a focus gain, a number of focus gains or a content change, then notifies the
 * listener and sets the activity back as its own window callback. Until then it returns false for
 * key, touch, trackball, shortcut and generic-motion dispatch without forwarding them, so the
 * activity does not get that input.
 */
package galnofen.android.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import galnofen.android.core.plugin.Listeners.TakeoverListener;

public class WindowsInterceptor {

	/**
	 * Intercept by polling the task stack once per second, for up to timeout seconds.
	 * Call this method BEFORE presenting the window, as the current top activity is captured when it is called.
	 */
	public void interceptByTaskStack(final Activity activity , final TakeoverListener takeoverListener , final int timeout){

		final ActivityManager am = (ActivityManager) activity.getSystemService(android.content.Context.ACTIVITY_SERVICE);
		// Identifies the top activity of the first running task as its package name followed
		// directly by its class name, with no separator.
		final String topActivityName = am.getRunningTasks(1).get(0).topActivity.getPackageName().concat(am.getRunningTasks(1).get(0).topActivity.getClassName());
		// The listener is called on this new thread, not on the caller's thread. It is called
		// once: either as soon as a check finds the captured activity back on top, or after all
		// timeout checks miss. With a timeout of 0 or less the loop is skipped and the call comes
		// at once.
		new Thread(new Runnable(){
			public void run(){
				boolean dismissed = false;
				for (int i =0; i < timeout ; i++){
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						// An interrupt only prints its stack trace; the check below still runs and
						// the loop goes on.
						e.printStackTrace();
					}
					// Re-reads the top activity after each one-second sleep and passes when it
					// matches the name captured when the method was called.
					if(am.getRunningTasks(1).get(0).topActivity.getPackageName().concat(am.getRunningTasks(1).get(0).topActivity.getClassName()).equals(topActivityName)){
						takeoverListener.onDismissTakeover();
						dismissed = true;
						break;
					}
				}
				// After every check misses, the listener is still notified, so it cannot tell a
				// timeout from a detected return.
				if(!dismissed)
					takeoverListener.onDismissTakeover();

			}
		}).start();
	}
	
	/**
	 * Notifies the listener when the activity regains window focus, then restores the activity as its window callback.
	 */
	public void interceptCallback(final Activity originalCallbackActivity, final TakeoverListener takeoverListener){
		Window.Callback callback = new Window.Callback(){

			// Key, touch, trackball, shortcut and generic-motion dispatch all return false without
			// forwarding, so that input does not reach the activity while this callback is
			// installed. Menus, panels, action modes and attach, detach and content events are
			// passed straight to the activity.
			@Override
			public boolean dispatchKeyEvent(KeyEvent event) {
				return false;
			}

			@Override
			public boolean dispatchPopulateAccessibilityEvent(
					AccessibilityEvent event) {
				return originalCallbackActivity.dispatchPopulateAccessibilityEvent(event);
			}

			@Override
			public boolean dispatchTouchEvent(MotionEvent event) {
				return false;
			}

			@Override
			public boolean dispatchTrackballEvent(MotionEvent event) {
				return false;
			}

			@Override
			public void onAttachedToWindow() {
				originalCallbackActivity.onAttachedToWindow();
			}

			@Override
			public void onContentChanged() {
				originalCallbackActivity.onContentChanged();
			}

			@Override
			public boolean onCreatePanelMenu(int featureId, Menu menu) {
				return originalCallbackActivity.onCreatePanelMenu(featureId, menu);
			}

			@Override
			public View onCreatePanelView(int featureId) {
				return originalCallbackActivity.onCreatePanelView(featureId);
			}

			@Override
			public void onDetachedFromWindow() {
				originalCallbackActivity.onDetachedFromWindow();
			}

			@Override
			public boolean onMenuItemSelected(int featureId, MenuItem item) {
				return originalCallbackActivity.onMenuItemSelected(featureId, item);
			}

			@Override
			public boolean onMenuOpened(int featureId, Menu menu) {
				return originalCallbackActivity.onMenuOpened(featureId, menu);
			}

			@Override
			public void onPanelClosed(int featureId, Menu menu) {
				originalCallbackActivity.onPanelClosed(featureId, menu);
			}

			@Override
			public boolean onPreparePanel(int featureId, View view, Menu menu) {
				return originalCallbackActivity.onPreparePanel(featureId, view, menu);
			}

			@Override
			public boolean onSearchRequested() {
				return originalCallbackActivity.onSearchRequested();
			}

			@Override
			public boolean dispatchKeyShortcutEvent(KeyEvent event) {
				return false;
			}

			@Override
			public boolean dispatchGenericMotionEvent(MotionEvent event) {
				return false;
			}

			@Override
			public boolean onSearchRequested(SearchEvent searchEvent) {
				return originalCallbackActivity.onSearchRequested(searchEvent);
			}

			@Override
			public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
				return originalCallbackActivity.onWindowStartingActionMode(callback);
			}

			@Override
			public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
				return originalCallbackActivity.onWindowStartingActionMode(callback, type);
			}

			@Override
			public void onActionModeStarted(ActionMode mode) {
				originalCallbackActivity.onActionModeStarted(mode);
			}

			@Override
			public void onActionModeFinished(ActionMode mode) {
				originalCallbackActivity.onActionModeFinished(mode);
			}

			@Override
			public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
				originalCallbackActivity.onWindowAttributesChanged(attrs);
			}

			// The activity sees each focus change first. On the first gain the listener is
			// notified and this callback is removed, so it notifies at most once; a loss of focus
			// alone does nothing.
			@Override
			public void onWindowFocusChanged(boolean hasFocus) {
				originalCallbackActivity.onWindowFocusChanged(hasFocus);
				if(hasFocus){
					takeoverListener.onDismissTakeover();
					// This sets the activity itself as callback, not any callback the window had
					// before this one was installed.
					originalCallbackActivity.getWindow().setCallback(originalCallbackActivity);
				}
			}
		};
		// Replaces the window's current callback; from here the window reports to this callback
		// until a focus gain removes it.
		originalCallbackActivity.getWindow().setCallback(callback);
	}


	/**
	 * Notifies the listener once the activity has regained window focus the indicated number of times.
	 */
	public void interceptCallback(final Activity originalCallbackActivity, final TakeoverListener takeoverListener ,int focusCount){
		// Each callback counts down its own copy, so intercepts on the same interceptor do not
		// share one count.
		Window.Callback callback = new Window.Callback(){
			// Counts focus gains down toward zero. focusCount must be at least 1, because a value
			// of 0 or less is decremented past zero and never matches, so the listener is never
			// called and the callback stays installed.
			private int count = focusCount;

			@Override
			public boolean dispatchKeyEvent(KeyEvent event) {
				return false;
			}

			@Override
			public boolean dispatchPopulateAccessibilityEvent(
					AccessibilityEvent event) {
				return originalCallbackActivity.dispatchPopulateAccessibilityEvent(event);
			}

			@Override
			public boolean dispatchTouchEvent(MotionEvent event) {
				return false;
			}

			@Override
			public boolean dispatchTrackballEvent(MotionEvent event) {
				return false;
			}

			@Override
			public void onAttachedToWindow() {
				originalCallbackActivity.onAttachedToWindow();
			}

			@Override
			public void onContentChanged() {
				originalCallbackActivity.onContentChanged();
			}

			@Override
			public boolean onCreatePanelMenu(int featureId, Menu menu) {
				return originalCallbackActivity.onCreatePanelMenu(featureId, menu);
			}

			@Override
			public View onCreatePanelView(int featureId) {
				return originalCallbackActivity.onCreatePanelView(featureId);
			}

			@Override
			public void onDetachedFromWindow() {
				originalCallbackActivity.onDetachedFromWindow();
			}

			@Override
			public boolean onMenuItemSelected(int featureId, MenuItem item) {
				return originalCallbackActivity.onMenuItemSelected(featureId, item);
			}

			@Override
			public boolean onMenuOpened(int featureId, Menu menu) {
				return originalCallbackActivity.onMenuOpened(featureId, menu);
			}

			@Override
			public void onPanelClosed(int featureId, Menu menu) {
				originalCallbackActivity.onPanelClosed(featureId, menu);
			}

			@Override
			public boolean onPreparePanel(int featureId, View view, Menu menu) {
				return originalCallbackActivity.onPreparePanel(featureId, view, menu);
			}

			@Override
			public boolean onSearchRequested() {
				return originalCallbackActivity.onSearchRequested();
			}

			@Override
			public boolean dispatchKeyShortcutEvent(KeyEvent event) {
				return false;
			}

			@Override
			public boolean dispatchGenericMotionEvent(MotionEvent event) {
				return false;
			}

			@Override
			public boolean onSearchRequested(SearchEvent searchEvent) {
				return originalCallbackActivity.onSearchRequested(searchEvent);
			}

			@Override
			public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
				return originalCallbackActivity.onWindowStartingActionMode(callback);
			}

			@Override
			public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
				return originalCallbackActivity.onWindowStartingActionMode(callback, type);
			}

			@Override
			public void onActionModeStarted(ActionMode mode) {
				originalCallbackActivity.onActionModeStarted(mode);
			}

			@Override
			public void onActionModeFinished(ActionMode mode) {
				originalCallbackActivity.onActionModeFinished(mode);
			}

			@Override
			public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
				originalCallbackActivity.onWindowAttributesChanged(attrs);

			}

			// With focusCount 3, the first two gains leave count at 2 and then 1, and the third
			// reaches 0, notifies and restores the activity as callback. Losses of focus never
			// change count.
			@Override
			public void onWindowFocusChanged(boolean hasFocus) {
				originalCallbackActivity.onWindowFocusChanged(hasFocus);
				if(hasFocus){
					count--;
					if(count == 0){
						takeoverListener.onDismissTakeover();
						originalCallbackActivity.getWindow().setCallback(originalCallbackActivity);
					}
				}
			}

		};
		originalCallbackActivity.getWindow().setCallback(callback);
	}

	/**
	 * Notifies the listener once the activity has regained window focus twice.
	 */
	public void interceptCallbackOnActivityNoFocus(Activity activity , TakeoverListener listener){
		// A count of 2 means the first focus gain is passed over and the second one triggers the
		// notification.
		interceptCallback(activity, listener, 2);
	}

	/**
	 * Notifies the listener when the activity content changes, which does not trigger a focus change.
	 * Call this method BEFORE inflating the new content.
	 */
	public void interceptCallbackOnContectChange(final Activity originalCallbackActivity, final TakeoverListener takeoverListener){

		// Unlike the focus-based variants, this callback is removed only through onContentChanged;
		// if the content never changes, the listener is never called and the callback stays in
		// place.
		Window.Callback callback = new Window.Callback(){

			@Override
			public boolean dispatchKeyEvent(KeyEvent event) {
				return false;
			}

			@Override
			public boolean dispatchPopulateAccessibilityEvent(
					AccessibilityEvent event) {
				return originalCallbackActivity.dispatchPopulateAccessibilityEvent(event);
			}

			@Override
			public boolean dispatchTouchEvent(MotionEvent event) {
				return false;
			}

			@Override
			public boolean dispatchTrackballEvent(MotionEvent event) {
				return false;
			}

			@Override
			public void onAttachedToWindow() {
				originalCallbackActivity.onAttachedToWindow();
			}

			@Override
			public void onContentChanged() {
				// The activity receives this content change too, and its callback is restored right
				// after notifying.
				originalCallbackActivity.onContentChanged();
				takeoverListener.onDismissTakeover();
				originalCallbackActivity.getWindow().setCallback(originalCallbackActivity);
			}

			@Override
			public boolean onCreatePanelMenu(int featureId, Menu menu) {
				return originalCallbackActivity.onCreatePanelMenu(featureId, menu);
			}

			@Override
			public View onCreatePanelView(int featureId) {
				return originalCallbackActivity.onCreatePanelView(featureId);
			}

			@Override
			public void onDetachedFromWindow() {
				originalCallbackActivity.onDetachedFromWindow();
			}

			@Override
			public boolean onMenuItemSelected(int featureId, MenuItem item) {
				return originalCallbackActivity.onMenuItemSelected(featureId, item);
			}

			@Override
			public boolean onMenuOpened(int featureId, Menu menu) {
				return originalCallbackActivity.onMenuOpened(featureId, menu);
			}

			@Override
			public void onPanelClosed(int featureId, Menu menu) {
				originalCallbackActivity.onPanelClosed(featureId, menu);
			}

			@Override
			public boolean onPreparePanel(int featureId, View view, Menu menu) {
				return originalCallbackActivity.onPreparePanel(featureId, view, menu);
			}

			@Override
			public boolean onSearchRequested() {
				return originalCallbackActivity.onSearchRequested();
			}

			@Override
			public boolean dispatchKeyShortcutEvent(KeyEvent event) {
				return false;
			}

			@Override
			public boolean dispatchGenericMotionEvent(MotionEvent event) {
				return false;
			}

			@Override
			public boolean onSearchRequested(SearchEvent searchEvent) {
				return originalCallbackActivity.onSearchRequested(searchEvent);
			}

			@Override
			public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
				return originalCallbackActivity.onWindowStartingActionMode(callback);
			}

			@Override
			public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
				return originalCallbackActivity.onWindowStartingActionMode(callback, type);
			}

			@Override
			public void onActionModeStarted(ActionMode mode) {
				originalCallbackActivity.onActionModeStarted(mode);
			}

			@Override
			public void onActionModeFinished(ActionMode mode) {
				originalCallbackActivity.onActionModeFinished(mode);
			}

			@Override
			public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
				originalCallbackActivity.onWindowAttributesChanged(attrs);

			}

			// Focus changes are dropped here and not passed on to the activity while this callback
			// is installed, unlike in the two focus-based variants.
			@Override
			public void onWindowFocusChanged(boolean hasFocus) {

			}

		};

		// Restoring later sets the activity itself back as callback, not any callback the window
		// had before.
		originalCallbackActivity.getWindow().setCallback(callback);
	}


}
