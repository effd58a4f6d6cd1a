/*
 * Shows a progress dialog over the activity while a takeover loads, around another
 * TakeoverListener. The constructor schedules the dialog to appear after 200 ms on a Timer thread.
 * If loading ends, fails or is dismissed before then, hideDialog cancels the timer, clears
 * shouldShowDialog and dismisses the dialog on the UI thread, so a fast load never shows it. If
 * the user cancels the dialog, a dismissal is reported and every later shouldShowTakeover answers
 * false.
 */
package galnofen.android.core.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import galnofen.android.core.exception.GalnofenException;
import galnofen.android.core.plugin.Listeners.TakeoverListener;

public class ProgressTakeoverListener implements TakeoverListener
{
    public ProgressTakeoverListener(final Dialog dialog, final TakeoverListener listener, final Activity activity)
            throws GalnofenException 
    {
        // All three arguments are required; if any is null, this throws before the dialog or the
        // timer is touched.
        if (listener == null || dialog == null || activity == null) {
            throw new GalnofenException("illegal argument");
        }
        this.takeoverListener = listener;
        this.activity = activity;
        pDialog = dialog;
        pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(final DialogInterface dialog)
			{
				// Set before the dismissal is forwarded, so any shouldShowTakeover call from then
				// on returns false.
				forceFailShouldShow = true;
				takeoverListener.onDismissTakeover();
			}
		});
        pDialog.setCancelable(true);
        
        timer = new Timer();

        delayDialog();
    }

    private void delayDialog() {
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                showDialog();
            }
        }, 200);
    }

    @Override
    public void didFailedToLoadTakeover() {
    	hideDialog();
        takeoverListener.didFailedToLoadTakeover();
    }

    @Override
    public void didFinishedLoadingTakeover() {
    	hideDialog();
        takeoverListener.didFinishedLoadingTakeover();
    }

    private void hideDialog() {
    	// Clearing the flag first handles a timer task that has already fired: its queued UI
    	// runnable sees false and does not show the dialog.
    	shouldShowDialog.set(false);
    	// Timer.cancel also ends the timer thread, and delayDialog is only called from the
    	// constructor, so the dialog is never rescheduled on this instance.
    	timer.cancel();
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
            }

        });

    }

    @Override
    public void onDismissTakeover() {
        hideDialog();
        takeoverListener.onDismissTakeover();
    }

    private void showDialog() {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (pDialog != null && !pDialog.isShowing() && shouldShowDialog.get()) {
                    pDialog.show();
                }
            }
        });
    }

    @Override
    public boolean shouldShowTakeover() {
    	// Only a dialog that is already showing is hidden here; if it is not yet up, the timer
    	// keeps running and may still show it.
    	if(pDialog.isShowing()) {
        	hideDialog();
        }
        // Either the wrapped listener's answer or a user cancel of the dialog can veto showing the
        // takeover.
        return takeoverListener.shouldShowTakeover() && !forceFailShouldShow;

    }
    private Boolean forceFailShouldShow = false;
    private AtomicBoolean shouldShowDialog = new AtomicBoolean(true);
    private Activity activity;

    private Dialog pDialog;
    private Timer timer;
    TakeoverListener takeoverListener;
}
