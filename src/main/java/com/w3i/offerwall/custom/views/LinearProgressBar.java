/*
 * A thin wrapper that maps the play and buffer positions onto the ProgressBar's primary and
 * secondary progress.
 */
package com.w3i.offerwall.custom.views;

import android.content.Context;
import android.widget.ProgressBar;

/**
 * Horizontal bar of the video controls: the played position and, behind it, what is buffered.
 */
public class LinearProgressBar extends ProgressBar {

	public LinearProgressBar(Context context) {
		// Passing the horizontal style attribute makes the bar draw a track instead of the default
		// spinning circle.
		super(context, null, android.R.attr.progressBarStyleHorizontal);
	}

	public void setPosition(int position) {
		setProgress(position);
	}

	public void setBufferPosition(int position) {
		setSecondaryProgress(position);
	}

	public void release() {
		setProgressDrawable(null);
	}
}
