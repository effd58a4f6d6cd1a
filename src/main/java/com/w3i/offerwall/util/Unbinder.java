/*
 * Walks a view tree depth-first, dropping background and image drawables and leaf click listeners,
 * then emptying each container.
 */
package com.w3i.offerwall.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

/**
 * Drops the drawables and listeners of a view tree, so that a finished screen keeps nothing alive.
 */
public class Unbinder {

	/**
	 * A missing view id is ignored silently.
	 */
	public static void unbindReferences(Activity activity, int viewId) {
		View view = activity.findViewById(viewId);
		if (view != null) {
			unbindReferences(view);
		}
	}

	public static void unbindReferences(View view) {
		if (view == null) {
			return;
		}
		view.setBackgroundDrawable(null);
		if (view instanceof ImageView) {
			((ImageView) view).setImageDrawable(null);
		}
		// Children are unbound before the group is emptied, because removeAllViews would detach
		// them and they could no longer be reached.
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				unbindReferences(group.getChildAt(i));
			}
			// Android's AdapterView throws UnsupportedOperationException from removeAllViews, so
			// its children stay attached.
			if (!(view instanceof AdapterView)) {
				group.removeAllViews();
			}
		} else {
			// Only non-group views lose their click listener.
			view.setOnClickListener(null);
		}
	}
}
