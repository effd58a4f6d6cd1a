package com.w3i.offerwall.dialogs.custom;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.w3i.offerwall.ui.DeviceScreenSize;

/**
 * Custom alert dialog allowing to set title, text and buttons of the alert dialog. 
 */
public class CustomAlertDialog extends BaseDialog{

	private DialogButtonsLayout buttonsLayout;
	DeviceScreenSize device;
	private LinearLayout dialogLayout;
	private TextView message;
	private DialogTitleLayout titleLayout;

	/**
	 * Constructor for a {@link CustomAlertDialog}
	 * 
	 * @param context   The context from which this is called
	 */
	public CustomAlertDialog(Context context) {
		super(context);
		init();
		// createViews must run before setupLayout and setupViews, since both use the views it
		// creates.
		createViews(context);
		setupLayout();
		setupViews();
	}

	/**
	 * Creates the views that will be used in this Dialog.
	 * 
	 * @param context	The {@link Context} from which this is called
	 */
	private void createViews(Context context) {
		dialogLayout = new LinearLayout(context);
		titleLayout = new DialogTitleLayout(context);
		buttonsLayout = new DialogButtonsLayout(context);
		message = new TextView(context);

		dialogLayout.addView(titleLayout);
		// Once the layout is vertical, the order of adding is the top-to-bottom order: title,
		// message, buttons.
		dialogLayout.addView(message);
		dialogLayout.addView(buttonsLayout);

		setContentView(dialogLayout);
	}

	/**
	 * Initialization hook; currently does nothing.
	 */
	private void init(){
	}

	/**
	 * Declares the layouts of the views.
	 */
	private void setupLayout(){

		LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT
				);
		titleLayout.setLayoutParams(titleLayoutParams);

		LinearLayout.LayoutParams buttonsLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT
				);
		buttonsLayout.setLayoutParams(buttonsLayoutParams);

		// Weight 1 against the parent's weight sum of 1 gives the message all the height the title
		// and buttons leave.
		LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				1
				);
		messageParams.setMargins(5, 5, 5, 5);
		message.setLayoutParams(messageParams);
	}

	/**
	 * 
	 * Sets up the top-level layout and the message view of the dialog
	 */
	private void setupViews() {
		dialogLayout.setWeightSum(1);
		dialogLayout.setOrientation(LinearLayout.VERTICAL);
		// A fixed 200px, unlike CTADialog, which sizes from the screen through getMinWidth.
		dialogLayout.setMinimumWidth(200);
		message.setGravity(Gravity.CENTER_VERTICAL);
		message.setMinHeight(70);
	}

	/**
	 * Dismisses the {@link CustomAlertDialog} and releases all the resources used by it.
	 */
	@Override
	public void dismiss() {
		// Release the children first and then empty the content. Afterwards the dialog shows an
		// empty layout, so an instance is not meant to be shown again after dismiss.
		titleLayout.release();

		buttonsLayout.release();

		dialogLayout.removeAllViews();

		super.dismiss();
	}

	/**
	 * Sets up the negative button for the dialog.
	 * 
	 * @param text		The text to be show on the button
	 * @param onClick	The {@link View.OnClickListener} to be attached to the button
	 */
	public void setNegativeButton(String text, View.OnClickListener onClick){
		// The button is created on the first call. Later calls only replace its text and listener.
		buttonsLayout.setNegativeButton(text, onClick);
	}

	/**
	 * Sets up the neutral button for the dialog.
	 * 
	 * @param text		The text to be show on the button
	 * @param onClick	The {@link View.OnClickListener} to be attached to the button
	 */
	public void setNeutralButton(String text, View.OnClickListener onClick){
		buttonsLayout.setNeutralButton(text, onClick);
	}

	/**
	 * Sets up the positive button for the dialog.
	 * 
	 * @param text		The text to be show on the button
	 * @param onClick	The {@link View.OnClickListener} to be attached to the button
	 */
	public void setPositiveButton(String text, View.OnClickListener onClick){
		buttonsLayout.setPositiveButton(text, onClick);
	}

	/**
	 * Sets the text to be used in the body of the dialog
	 * 
	 * @param textMsg The text to be used. Must be String.
	 */
	public void setText(String textMsg){
		message.setText(textMsg);
	}

	/**
	 * Sets the title to be used.
	 * 
	 * @param title	The title to be used
	 */
	public void setTitle(String title){
		titleLayout.setTitle(title);
	}

	/**
	 * Configure whether the close button should be shown.<br>
	 * If <code>shown</code> is <code>TRUE</code> the button is shown. If close button is already addded here, then it will not be added again.
	 * If it is <code>FALSE</code> then the button is hidden. If there is no close button added here, then again nothing is happening.
	 * 
	 * @param shown	Whether the close button should be shown
	 */
	public void showCloseButton(boolean shown){
		if(shown){
			// Only the first call's listener is attached. If a close button already exists, it is
			// just made visible again.
			titleLayout.showClose(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// This calls the overriding dismiss, so closing also releases the title and
					// button layouts.
					dismiss();
				}
			});
		}else{
			titleLayout.hideClose();
		}
	}

}
