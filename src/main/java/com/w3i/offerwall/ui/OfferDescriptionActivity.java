/*
 * Builds its view in code: a RelativeLayout holding one OfferDescriptionLayout sized by
 * MainLayoutParams. The selected offer is read once in onCreate and captured by the proceed
 * handler. The server session is opened in onResume and ended in onPause, so it covers only the
 * time the screen is in front.
 */
package com.w3i.offerwall.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.w3i.common.OnTaskCompletedListener;
import com.w3i.offerwall.business.OfferBasic;
import com.w3i.offerwall.communication.ServerRequestManager;
import com.w3i.offerwall.manager.DensityManager;
import com.w3i.offerwall.manager.OfferManager;

/**
 * Activity that shows the offer selected in OfferManager with its full conversion message.
 * Proceed saves the click, after which the reply leads to the store or the offer's page.
 */
public class OfferDescriptionActivity extends Activity {
	private RelativeLayout mainLayout = null;
	private OfferDescriptionLayout description = null;
	private DeviceScreenSize screenSize;

	private void setLayoutParams() {
		description.setLayoutParams(new MainLayoutParams(this, screenSize));
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Building new params after a rotation swaps the box's width and height on large screens.
		setLayoutParams();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Measuring here also refreshes DensityManager's shared metrics for this activity.
		screenSize = DensityManager.getDeviceScreenSize(this);
		final OfferBasic offer = OfferManager.getInstance().getSelectedOffer();

		mainLayout = new RelativeLayout(this);
		description = new OfferDescriptionLayout(this, screenSize);
		description.setOffer(offer);
		setLayoutParams();
		mainLayout.addView(description);
		setContentView(mainLayout);

		description.setOnCloseListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		description.setOnProceedClicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog stays up until the save finishes; a null result only dismisses it and
				// keeps the screen open, and any other result closes the activity.
				description.showProgressDialog();
				ServerRequestManager.getInstance().saveOfferClick(OfferDescriptionActivity.this, offer,
						new OnTaskCompletedListener() {
							@Override
							public void onTaskCompleted(String result) {
								description.dismissProgressDialog();
								if (result != null)
									finish();
							}
						});
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// release runs before the views are removed, while description is still attached.
		description.release();
		mainLayout.removeAllViews();
	}

	@Override
	protected void onPause() {
		super.onPause();
		ServerRequestManager.getInstance().endSession();
	}

	@Override
	protected void onResume() {
		super.onResume();
		ServerRequestManager.getInstance().createSession();
	}
}
