/*
 * Wraps AlertDialog so that one constructor call sets the title, message, icon and two buttons,
 * shows the dialog, and routes button presses to a ReadyListener.
 */
package com.w3i.offerwall.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;

import com.w3i.common.Log;

/**
 * Class used for creating the customized alert dialog.
 */
public class CustomAlertDialog extends AlertDialog 
{

	private ReadyListener readyListener = null;
	private Context mContext = null;
	
	/**
	 * Builds the dialog and shows it right away.
	 */
	public CustomAlertDialog(Context context, String title, String message, String negativeText, String positiveText, 
			Drawable icon, ReadyListener readyListener) {
		super(context);
		this.readyListener = readyListener;
		mContext = context;
		// Shown immediately, so callers need not call show(); any exception while building or
		// showing is logged and printed, not thrown, so the caller may get a dialog that is not on
		// screen.
		try 
		{
			if(mContext != null)
			{
				setTitle(title);
				setMessage(message);
				setButton(DialogInterface.BUTTON_NEGATIVE, positiveText, new PositiveDialogListener());
				setButton(DialogInterface.BUTTON_POSITIVE, negativeText, new NegativeDialogListener());
				setIcon(icon);
				show();
			}
		} 
		catch (Exception e) 
		{
			Log.e("Exception caught in CustomAlertDialog :"+e);
			e.printStackTrace();
		}
	}
	
	private class PositiveDialogListener implements DialogInterface.OnClickListener 
	{

		public void onClick(DialogInterface dialog, int which) 
		{
			// Forwards to the listener given at construction.
			readyListener.onPositiveButtonClick();
		}
	}
	
	private class NegativeDialogListener implements DialogInterface.OnClickListener 
	{
		public void onClick(DialogInterface dialog, int which) 
		{
			readyListener.onNegativeButtonClick();
		}
	}
	
	public interface ReadyListener 
	{
		/**
		 * Called from the dialog's button listeners; each implementation decides what each choice
		 * does.
		 */
		public void onPositiveButtonClick();

		public void onNegativeButtonClick();
	}

}
