/*
 * Builds the dialog's view tree in code as a black vertical LinearLayout holding a header, a body
 * and a button row, in that order. The inner classes are non-static. While they are constructed,
 * they read the outer context field and assign the outer title, close and button fields. For this
 * reason the constructor stores context before creating any of them. Fixed integer ids let other
 * code find child views with findViewById.
 */
package com.w3i.offerwall.dialogs;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.w3i.offerwall.manager.ImageService;

public class CustomDialogLayout extends LinearLayout {
	/**
	 * CustomDialog looks buttons up by the three ID_BTN values, so changing them changes which
	 * view it finds.
	 */
	public static final int ID_DIALOG = 100;
	public static final int ID_STATUS_BAR = 1000;
	public static final int ID_TITLE = 1001;
	public static final int ID_CLOSE = 1002;
	public static final int ID_BODY = 2000;
	public static final int ID_BUTTONS = 3000;
	public static final int ID_BTN_POSITIVE = 3001;
	public static final int ID_BTN_NEUTRAL = 3002;
	public static final int ID_BTN_NEGATIVE = 3003;

	private StatusBar statusBar;	
	private CustomDialogLayout.Body body;
	private CustomDialogLayout.ButtonsBar buttons;
	
	private Button positiveButton = null;
	private Button negativeButton = null;
	private Button neutralButton = null;
	
	private ImageView close = null;
	private TextView title = null;
	private Context context = null;
	/**
	 * The context field must be assigned before the inner views are created, because their
	 * constructors read it.
	 */
	public CustomDialogLayout(Context context) {
		super(context);	
		this.context = context;
		statusBar = new StatusBar();
		body = new Body();				
		buttons = new ButtonsBar();		
		setupLayout();
	}
	
	private void setupLayout() {
		this.setOrientation(LinearLayout.VERTICAL);		
		this.setId(ID_DIALOG);
		addView(statusBar);
		addView(body);
		addView(buttons);		
		setBackgroundColor(Color.BLACK);
	}

	/**
	 * Only clears this object's context reference; the child views already built keep their own.
	 */
	public void destroy() {
		context = null;	
	}

	public ImageView getClose() {
		return close;
	}

	public Button getNegativeButton() {
		return negativeButton;
	}

	public Button getNeutralButton() {
		return neutralButton;
	}

	public Button getPositiveButton() {
		return positiveButton;
	}

	public TextView getTitle() {
		return title;
	}


	/**
	 * Each call adds another child to the RelativeLayout body. Children without placement rules
	 * all sit at its top-left corner and overlap.
	 */
	public void setBody(View view) {
		body.addView(view);
	}


	public class StatusBar extends LinearLayout {

		private StatusBar() {
			super(context);			
			setLayoutParams();
			createTitle();
			createClose();			
		}

		private void createClose() {
			close = new ImageView(context);
			// The close icon is 32 by 32 pixels and has weight 1. Against the title's weight 9 and
			// the bar's weightSum of 10, it gets a tenth of the extra width.
			LayoutParams lp = new LayoutParams(32, 32, 1);
			ImageService service = new ImageService();
			close.setImageDrawable(service.getDrawableImage(context,"close_button.png"));
			close.setLayoutParams(lp);
			close.setId(ID_CLOSE);
			addView(close);
		}

		private void createTitle() {
			title = new TextView(context);
			LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 9);
			title.setLayoutParams(lp);
			title.setId(ID_TITLE);
			title.setTextSize(20);
			addView(title);			
		}

		private void setLayoutParams() {
			// In the outer vertical layout the weights are header 0.1, body 20 and buttons 0.1.
			// The body therefore takes 20 out of 20.2, about 99%, of any spare height.
			setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 0.1f));			
			ImageService service = new ImageService();
			setBackgroundDrawable(service.getDrawableImage(context, "header_bg.png"));
			setOrientation(HORIZONTAL);
			setGravity(Gravity.CENTER_VERTICAL);
			setWeightSum(10f);
			setId(ID_STATUS_BAR);
			setPadding(15, 15, 15, 15);
		}				
	}
	
	public class Body extends RelativeLayout {

		private Body() {
			super(context);
			setLayoutParams();			
		}

		private void setLayoutParams() {
			setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 20.0f));
			setPadding(10, 0, 10, 0);
			setMinimumHeight(50);
			setGravity(Gravity.CENTER_VERTICAL);
			setId(ID_BODY);
		}

	}
	
	public class ButtonsBar extends LinearLayout {

		private ButtonsBar() {
			super(context);
			setLayoutParams();
			createNegativeButton();
			createNeutralButton();
			createPositiveButton();	
		}

		private void createNegativeButton() {
			negativeButton = new Button(context);
			// All three buttons have weight 1, so with all visible each takes a third of the row.
			// If one is GONE, the other two take half each.
			LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1f);
			negativeButton.setLayoutParams(lp);			
			negativeButton.setId(ID_BTN_NEGATIVE);			
			addView(negativeButton);
		}

		private void createNeutralButton() {
			neutralButton = new Button(context);
			LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1f);
			neutralButton.setLayoutParams(lp);
			neutralButton.setId(ID_BTN_NEUTRAL);			
			addView(neutralButton);
		}

		private void createPositiveButton() {
			positiveButton = new Button(context);
			LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1f);
			positiveButton.setLayoutParams(lp);
			positiveButton.setId(ID_BTN_POSITIVE);			
			addView(positiveButton);
		}

		private void setLayoutParams() {
			setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 0.1f));			
			setOrientation(HORIZONTAL);
			setGravity(Gravity.CENTER_VERTICAL);
			setPadding(15, 5, 15, 5);
			setId(ID_BUTTONS);
		}
	}
	
}
