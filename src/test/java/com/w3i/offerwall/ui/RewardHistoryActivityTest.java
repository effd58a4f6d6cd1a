package com.w3i.offerwall.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.w3i.offerwall.ApplicationInputs;
import com.w3i.MainLooper;
import com.w3i.offerwall.W3iPublisher;
import com.w3i.offerwall.manager.SessionManager;

import galnofen.android.test.Runner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** The older history screen, started as Android starts it, lists the device's history from the older offer-wall host. */
@RunWith(Runner.class)
public class RewardHistoryActivityTest {

	@Test
	public void listsTheDevicesHistory() throws Exception {
		StubServer server = StubServer.start();
		try {
			ApplicationInputs inputs = new ApplicationInputs();
			inputs.setAppId(1234);
			inputs.setApplicationName("Example Game");
			inputs.setPackageName("galnofen.android");
			inputs.setPublisherUserId("player-1");
			new W3iPublisher(RuntimeEnvironment.getApplication(), inputs);
			SessionManager.clearSession();

			RewardHistoryActivity activity = Robolectric.buildActivity(RewardHistoryActivity.class).setup().get();
			MainLooper.idleUntil(() -> find(activity.getWindow().getDecorView(), ListView.class) != null);
			ListView list = find(activity.getWindow().getDecorView(), ListView.class);
			assertNotNull("no history list", list);
			assertEquals(2, list.getAdapter().getCount());
			String row = texts(list.getAdapter().getView(0, null, list));
			assertTrue(row, row.contains("Tile Town") && row.contains("Complete") && row.contains("15 Coins"));
			assertTrue(texts(list.getAdapter().getView(1, null, list)).contains("Kite Flyer"));
		} finally {
			server.stop();
		}
	}

	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view) && view.getParent() != null) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static String texts(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText() + "|";
		}
		StringBuilder all = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				all.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return all.toString();
	}
}
