/*
 * Lets a test wait for work finished on another thread. It runs the main looper in a poll loop, so
 * callbacks posted back to it are delivered.
 */
package com.w3i;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/** Runs the main looper while requests are answered on their background threads. */
public class MainLooper {

	/** Idles the main looper until done gives true; fails after ten seconds. */
	public static void idleUntil(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!done.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			// The short sleep gives background threads time to answer before the next check.
			Thread.sleep(10);
		}
	}
}
