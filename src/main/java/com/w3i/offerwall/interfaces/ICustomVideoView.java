/*
 * The controls of a video player: position and duration queries, seekTo in milliseconds, playback,
 * a close listener and release.
 */
package com.w3i.offerwall.interfaces;

import android.view.View;

/**
 * The video view of the video offer screen.
 */
public interface ICustomVideoView {
	int getCurrentPosition();

	int getDuration();

	boolean isPlaying();

	void release();

	void seekTo(int msec);

	void setOnCloseListener(View.OnClickListener listener);

	void setVideoSource(String url);

	void start();

	void stopPlayback();
}
