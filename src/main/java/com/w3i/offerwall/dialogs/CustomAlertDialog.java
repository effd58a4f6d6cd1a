/*
 * Builds and immediately shows a platform alert dialog with a title, a message, two buttons and an
 * optional icon. Nothing beyond the super call happens when the context is null, and any exception
 * thrown during setup or show is logged rather than passed to the caller.
 */
package com.w3i.offerwall.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.w3i.common.Log;
import com.w3i.offerwall.listeners.OnDialogButtonClick;

public class CustomAlertDialog extends AlertDialog {
	
	public interface ReadyListener {
		public void onPositiveButtonClick();
		public void onNegativeButtonClick();
	}
	
	public CustomAlertDialog(final Context context, final String title, final String msg, final String positive, final String negative, 
				final Drawable icon,final OnDialogButtonClick readyListener) {
		super(context);		
		try {
			if (context != null) {
				this.setTitle(title);
				this.setMessage(msg);		
				// Both buttons get the same listener, so its click callback has to tell them apart
				// by the button constant it is passed.
				this.setButton(BUTTON_NEGATIVE, negative, readyListener);
				this.setButton(BUTTON_POSITIVE, positive, readyListener);					
				if (icon != null) {
					this.setIcon(icon);
				}
				this.show();
			}
		}
		catch (Exception e) {
			Log.e("Exception caught in CustomAlertDialog :" + e);
			e.printStackTrace();
		}
	}
}
