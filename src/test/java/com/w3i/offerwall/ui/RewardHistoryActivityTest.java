/*
 * Tests RewardHistoryActivity, built directly under Robolectric: its history list, its margins at
 * hdpi, and the help mail from its bottom bar. setUp starts the StubServer, constructs a publisher
 * for app 1234 and clears the static session. find and texts come from OfferwallScreensTest.
 */
package com.w3i.offerwall.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.w3i.offerwall.ui.OfferwallScreensTest.find;
import static com.w3i.offerwall.ui.OfferwallScreensTest.texts;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.w3i.offerwall.ApplicationInputs;
import com.w3i.MainLooper;
import com.w3i.offerwall.W3iPublisher;
import com.w3i.offerwall.manager.SessionManager;

import galnofen.android.test.Runner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** The older history screen, started as Android starts it, lists the device's history from the older offer-wall host. */
@RunWith(Runner.class)
public class RewardHistoryActivityTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start();
		ApplicationInputs inputs = new ApplicationInputs();
		inputs.setAppId(1234);
		inputs.setApplicationName("Example Game");
		inputs.setPackageName("galnofen.android");
		inputs.setPublisherUserId("player-1");
		// The publisher object is not kept; the construction only stores these inputs, which the
		// activity then reads.
		new W3iPublisher(RuntimeEnvironment.getApplication(), inputs);
		// Cleared after construction, so the activity starts with no session.
		SessionManager.clearSession();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void listsTheDevicesHistory() throws Exception {
		RewardHistoryActivity activity = Robolectric.buildActivity(RewardHistoryActivity.class).setup().get();
		// The ListView is added only after the history arrives, so the test waits for it to exist.
		MainLooper.idleUntil(() -> !find(activity.getWindow().getDecorView(), ListView.class).isEmpty());
		ListView list = find(activity.getWindow().getDecorView(), ListView.class).get(0);
		assertEquals(2, list.getAdapter().getCount());
		String row = texts(list.getAdapter().getView(0, null, list)).toString();
		assertTrue(row, row.contains("Tile Town") && row.contains("Complete") && row.contains("15 Coins"));
		assertTrue(texts(list.getAdapter().getView(1, null, list)).contains("Kite Flyer"));
		// A non-zero height and two children show that both rows were laid out.
		assertTrue(list.getHeight() > 0);
		assertEquals(2, list.getChildCount());
	}

	@Test
	@Config(qualifiers = "hdpi")
	public void headersAndRowsScaleByAFractionalDensity() throws Exception {
		RewardHistoryActivity activity = Robolectric.buildActivity(RewardHistoryActivity.class).setup().get();
		MainLooper.idleUntil(() -> !find(activity.getWindow().getDecorView(), ListView.class).isEmpty());
		ListView list = find(activity.getWindow().getDecorView(), ListView.class).get(0);
		// text finds the header whose text is exactly "Status" within HistoryColumnHeaders.
		View header = text(find(activity.getWindow().getDecorView(), HistoryColumnHeaders.class).get(0), "Status");
		assertEquals(12, ((ViewGroup.MarginLayoutParams) header.getLayoutParams()).rightMargin);
		View status = text(list.getAdapter().getView(0, null, list), "Complete");
		assertEquals(18, ((ViewGroup.MarginLayoutParams) status.getLayoutParams()).topMargin);
	}

	@Test
	public void bottomBarSendsTheHelpMailEachTime() throws Exception {
		RewardHistoryActivity activity = Robolectric.buildActivity(RewardHistoryActivity.class).setup().get();
		BottomBar bar = find(activity.getWindow().getDecorView(), BottomBar.class).get(0);
		// Twice, so a second tap must still open the dialog and start the mail.
		for (int i = 0; i < 2; i++) {
			find(bar, ImageView.class).get(0).performClick();
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			// Idling runs the click work posted to the main looper before the started intent is
			// read.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(Intent.ACTION_SEND, shadowOf(activity).getNextStartedActivity().getAction());
		}
	}

	/**
	 * Exact-text match on the first TextView found; fails the test if there is none.
	 */
	private static View text(View view, String text) {
		for (TextView found : find(view, TextView.class)) {
			if (found.getText().toString().equals(text)) {
				return found;
			}
		}
		throw new AssertionError("no " + text);
	}
}
