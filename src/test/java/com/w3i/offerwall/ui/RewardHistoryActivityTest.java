package com.w3i.offerwall.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.w3i.offerwall.ui.OfferwallScreensTest.find;
import static com.w3i.offerwall.ui.OfferwallScreensTest.texts;

import android.widget.ListView;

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
			MainLooper.idleUntil(() -> !find(activity.getWindow().getDecorView(), ListView.class).isEmpty());
			ListView list = find(activity.getWindow().getDecorView(), ListView.class).get(0);
			assertEquals(2, list.getAdapter().getCount());
			String row = texts(list.getAdapter().getView(0, null, list)).toString();
			assertTrue(row, row.contains("Tile Town") && row.contains("Complete") && row.contains("15 Coins"));
			assertTrue(texts(list.getAdapter().getView(1, null, list)).contains("Kite Flyer"));
			assertTrue(list.getHeight() > 0);
			assertEquals(2, list.getChildCount());
		} finally {
			server.stop();
		}
	}
}
