/*
 * Shared part of the ad SDK stand-ins (AdMob, MoPub, Chartboost, Tapjoy, AdColony, Wasabi): what an
 * ad network's reply and full-screen ad do on a device. Replies are posted to the main thread, as
 * the SDKs deliver them, and an ad can only be had with a network.
 */
package stubads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AdScreen {

	public static void post(Runnable reply) {
		new Handler(Looper.getMainLooper()).post(reply);
	}

	public static boolean online(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return manager != null && manager.getActiveNetworkInfo() != null && manager.getActiveNetworkInfo().isConnected();
	}

	/** A banner's face: the network's name on a solid band. */
	public static void banner(TextView view, String text) {
		view.setText(text);
		view.setTextColor(Color.WHITE);
		view.setBackgroundColor(Color.rgb(0, 90, 160));
	}

	/**
	 * A full-screen ad with its text and buttons; each button takes the ad off the screen and then
	 * runs its action (null for none).
	 */
	public static View screen(Activity activity, String text, String[] buttons, final Runnable[] actions) {
		final LinearLayout screen = new LinearLayout(activity);
		screen.setOrientation(LinearLayout.VERTICAL);
		screen.setBackgroundColor(Color.rgb(30, 30, 30));
		screen.setClickable(true);
		TextView body = new TextView(activity);
		body.setText(text);
		body.setTextColor(Color.WHITE);
		screen.addView(body);
		for (int i = 0; i < buttons.length; i++) {
			final Runnable action = actions[i];
			Button button = new Button(activity);
			button.setText(buttons[i]);
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					ViewManager parent = (ViewManager) screen.getParent();
					if (parent != null) {
						parent.removeView(screen);
					}
					if (action != null) {
						action.run();
					}
				}
			});
			screen.addView(button);
		}
		return screen;
	}

	/** Lays a full-screen ad over the activity. */
	public static void open(Activity activity, View screen) {
		activity.addContentView(screen, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}
}
