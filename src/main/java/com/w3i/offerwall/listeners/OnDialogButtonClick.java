package com.w3i.offerwall.listeners;

import android.content.DialogInterface;

/**
 * Listener of the buttons of the offer wall's dialogs.
 */
public interface OnDialogButtonClick extends DialogInterface.OnClickListener {
}
