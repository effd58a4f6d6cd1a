/*
 * Provides a CustomDialog that shows a title and a scrollable block of text, with one "Ok" button
 * that dismisses it. The constructor's order matters: the scroll view must exist before
 * createControls adds the text view to it, and the message can only be set after that.
 */
package com.w3i.offerwall.dialogs;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class MessageDialog extends CustomDialog {
	
	public static final int ID_SCROLLER = 20001;
	public static final int ID_TEXTVIEW = 20002;

	private ScrollView scroller = null;
	private TextView text = null;

	public MessageDialog(final Context context, final String title,
			final String message) {
		super(context);

		createScrollView(context);
		createControls(context);
		setButtons();
		setTitle(title);

		// The text field is only assigned in createControls, so the message is set last.
		text.setText(message);
	}

	private void createScrollView(final Context context) {
		this.scroller = new ScrollView(context);
		final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		this.scroller.setLayoutParams(lp);
		setBody(scroller);
	}

	protected void createControls(final Context context) {
		this.text = new TextView(context);
		final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		text.setLayoutParams(lp);
		scroller.addView(text);
	}

	/**
	 * Only the positive button is given text. The neutral and negative texts stay null, so show
	 * hides those buttons.
	 */
	protected void setButtons() {
		setPositiveButtonText("Ok", new View.OnClickListener() {
			public void onClick(View v) {
				MessageDialog.this.dismiss();
			}
		});
	}

	/**
	 * Replaces the displayed message; it works at any point after construction, visible or not.
	 */
	public void setText(final String message) {
		this.text.setText(message);
	}
}
