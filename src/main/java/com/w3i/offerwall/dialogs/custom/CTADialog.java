package com.w3i.offerwall.dialogs.custom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

@SuppressWarnings("unused")
public class CTADialog extends BaseDialog{

	private Button button;
	private LinearLayout dialogLayout;
	private DialogScrollContainer scrollContainer;
	private boolean showProgress = true;
	private DialogTitleLayout titleLayout;
	
	/**
	 * @param context The context from which this is called
	 */
	public CTADialog(Context context) {
		super(context);
		init();
		// createLayout must run before setLayouts and setupViews, since both use the views it
		// creates.
		createLayout(context);
		setLayouts();
		setupViews();
	}
	
	/**
	 * Creates the layout of the dialog
	 * 
	 * @param context The context from which this is called
	 */
	private void createLayout(Context context) {
		dialogLayout = new LinearLayout(context);
		titleLayout = new DialogTitleLayout(context);
		scrollContainer = new DialogScrollContainer(context);
		
		dialogLayout.addView(titleLayout);
		dialogLayout.addView(scrollContainer);
		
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
	private void setLayouts(){
		LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT
				);
		titleLayout.setLayoutParams(titleLayoutParams);
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				1
				);
		params.setMargins(10, 10, 10, 10);
		scrollContainer.setLayoutParams(params);
		
		dialogLayout.setMinimumWidth(getMinWidth());
	}

	/**
	 * 
	 * Sets up the top-level layout, the close button and the progress toggle button
	 */
	private void setupViews() {
		// With the scroll container's weight of 1, this weight sum gives it all the height left
		// after the title.
		dialogLayout.setWeightSum(1);
		dialogLayout.setOrientation(LinearLayout.VERTICAL);

		titleLayout.showClose(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is not cancelable, so the back key does not close it, but this button
				// does.
				dismiss();
			}
		});
		
		button = new Button(getContext());
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The flag is applied first and then flipped, so the first click shows the
				// progress bar, the second hides it, and so on.
				showProgress(showProgress);
				if(showProgress){
					showProgress = false;					
				}else{
					showProgress = true;
				}
			}
		});
		scrollContainer.addRow(button);
	}
	
	/**
	 * Sets the icon to be used
	 * 
	 * @param drawable	The image to be used
	 */
	public void setIcon(Drawable drawable){
		titleLayout.setIcon(drawable);
	}
	
	/**
	 * Sets the icon to be used
	 * 
	 * @param url	The url of the image to be used
	 */
	public void setIcon(String url){
		titleLayout.setIcon(url);
	}
	
	/**
	 * Set whether the progress bar should be shown for this dialog
	 * 
	 * @param shown	Whether the progress bar should be shown
	 */
	public void showProgress(boolean shown){
		// The progress bar and the icon share the title's leading slot. The icon is hidden while
		// progress shows and restored when it hides.
		if(shown){
			titleLayout.showProgress();
			if(titleLayout.hasIcon()){
				titleLayout.hideIcon();
			}
		}else{
			titleLayout.hideProgress();
			if(titleLayout.hasIcon()){
				titleLayout.showIcon();
			}
		}
	}
}
