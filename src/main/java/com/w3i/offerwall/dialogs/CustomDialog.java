/*
 * Provides a dialog without the platform title bar whose content is a CustomDialogLayout: a header
 * holding a title and a close icon, a body slot, and up to three buttons. The title and each
 * button's text and listener are kept in fields, so they can be set before show, which applies
 * them all. Setters called while the dialog is visible apply their change at once. A null text
 * hides its button.
 */
package com.w3i.offerwall.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

public class CustomDialog extends Dialog {
	private String titleText = null;
	private String positiveText = null;
	private String negativeText = null;
	private String neutralText = null;
	private android.view.View.OnClickListener positiveListener;
	private android.view.View.OnClickListener negativeListener;
	private android.view.View.OnClickListener neutralListener;
	/**
	 * Set true by show and false by onStop; the button setters read it to decide whether to update
	 * the view now or leave that to show.
	 */
	private boolean isVisible = false;
	private CustomDialogLayout layout = null;
	
	public CustomDialog(Context context) {
		super(context);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);	
		layout = new CustomDialogLayout(context);
		this.setContentView(layout);		
		// The header's close icon only dismisses; none of the button listeners are called.
		layout.getClose().setOnClickListener(
    			new View.OnClickListener() {
					public void onClick(View v) {
						dismiss();
					}
				});
	}

	/**
	 * Finds the button by its fixed id; a missing button is ignored. A null text sets the button
	 * to GONE rather than INVISIBLE, so the remaining weighted buttons share its width.
	 */
	private void showHideButton(final int id, final String text, 
			final android.view.View.OnClickListener listener) {
		Button b = (Button) layout.findViewById(id);
		if (text == null) {
			if (b != null) {
				b.setVisibility(View.GONE);		
			}
		}
		else {
			if (b != null) {								
				b.setText(text);			
				b.setVisibility(View.VISIBLE);
				b.setOnClickListener(listener);
			}
		}
	}
	
	protected ViewGroup getLayout() {
		return layout;
	}
	
	public boolean isVisible() {
		return isVisible;
	}

	/**
	 * Drops all three listeners, both from the fields and from the buttons, then empties the
	 * layout's views.
	 */
	@Override
	protected void onStop() {				
		super.onStop();				
		isVisible = false;
		layout.destroy();	
		positiveListener = null;
		neutralListener = null;
		negativeListener = null;
		layout.getPositiveButton().setOnClickListener(null);
		layout.getNeutralButton().setOnClickListener(null);
		layout.getNegativeButton().setOnClickListener(null);
		layout.removeAllViews();
	}

	public void setBody(View body) {
		layout.setBody(body);
	}

	public void setNegativeButtonText(final String text, final android.view.View.OnClickListener listener) {
		negativeListener = listener;
		negativeText = text;
		if (isVisible) {
			showHideButton(CustomDialogLayout.ID_BTN_NEGATIVE, text, listener);
		}
	}

	public void setNeutralButtonText(final String text, final android.view.View.OnClickListener listener) {
		neutralListener = listener;
		neutralText = text;
		if (isVisible) {
			showHideButton(CustomDialogLayout.ID_BTN_NEUTRAL, text, listener);
		}
	}

	public void setPositiveButtonText(final String text) {
		setPositiveButtonText(text, null);
	}

	public void setPositiveButtonText(final String text, final android.view.View.OnClickListener listener) {
		positiveText = text;		
		positiveListener = listener;
		if (isVisible) {
			showHideButton(CustomDialogLayout.ID_BTN_POSITIVE, text, listener);
		}
	}
	
	/**
	 * Applied to the view immediately as well as stored, because show writes the stored title
	 * again.
	 */
	public void setTitle(final String text) {
		titleText = text;
		layout.getTitle().setText(text);
	}

	/**
	 * The flag is set first so that setters called from now on update the buttons directly; each
	 * stored text and listener is pushed before the window is shown.
	 */
	public void show() {						
		isVisible = true;
		showHideButton(CustomDialogLayout.ID_BTN_POSITIVE, positiveText, positiveListener);
		showHideButton(CustomDialogLayout.ID_BTN_NEUTRAL, neutralText, neutralListener);
		showHideButton(CustomDialogLayout.ID_BTN_NEGATIVE, negativeText, negativeListener);
		layout.getTitle().setText(titleText);
		
		super.show();		
	}
}
