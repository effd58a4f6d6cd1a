/*
 * Dismiss may be called repeatedly: it dismisses only a dialog that is present and then clears the
 * field, so later calls do nothing.
 */
package com.w3i.offerwall.ui;

import android.app.Dialog;

/**
 * The progress dialog shared by the older task classes, null while none is shown.
 */
public class MyProgressDialog {

	private static Dialog dialog = null;

	public static Dialog getDialog() {
		return dialog;
	}

	public static void Dismiss() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
}
