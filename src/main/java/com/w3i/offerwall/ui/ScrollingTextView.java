/*
 * Makes a TextView behave as if it always had focus, so its marquee keeps running without real
 * focus.
 */
package com.w3i.offerwall.ui;

import android.content.Context;
import android.widget.TextView;

/**
 * A one-line text that scrolls (marquee) when it is too long, without needing the focus.
 */
class ScrollingTextView extends TextView {

	public ScrollingTextView(Context context) {
		super(context);
	}

	/**
	 * TextView runs its marquee only while it reports focus, so this is always true.
	 */
	@Override
	public boolean isFocused() {
		return true;
	}
}
