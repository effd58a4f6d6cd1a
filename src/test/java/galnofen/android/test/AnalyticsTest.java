/*
 * Checks that the analytics plugin keeps logged events as rows in its SQLite database and deletes
 * them only once the StubServer's gateway has accepted them. Sdk.reset gives each test a fresh
 * start. rows counts what the plugin still holds, and session collects the gateway events of one
 * session by name. Sdk.await polls a condition, and the conditions call upload on every poll, so
 * each retry triggers another upload.
 */
package galnofen.android.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import galnofen.android.core.Galnofen;
import galnofen.android.plugins.AnalyticsPlugin;
import galnofen.android.unity.Activity;
import stubserver.StubServer;

@RunWith(Runner.class)
public class AnalyticsTest {

	@Before
	public void fresh() throws Exception {
		Sdk.reset();
	}

	/** The rows the analytics plugin still holds. */
	private static long rows() {
		// Opened read-only for each count and closed in the finally block.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication()
				.getDatabasePath("GalnofenAnalytics-galnofen.android.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		try {
			return DatabaseUtils.queryNumEntries(db, "analytics");
		} finally {
			db.close();
		}
	}

	/** The gateway's events of the session in which the named event was logged, by name. */
	private static Map<String, JSONObject> session(StubServer server, String name) {
		Map<String, JSONObject> session = new HashMap<String, JSONObject>();
		String sid = null;
		for (JSONObject event : server.gateway.events.toArray(new JSONObject[0])) {
			// The last matching event wins. If none matches, sid stays null, no event's sid equals
			// it, and the map comes back empty.
			sid = name.equals(event.optString("ev")) ? event.optString("sid") : sid;
		}
		for (JSONObject event : server.gateway.events.toArray(new JSONObject[0])) {
			// put returns the previous value for that name, so a non-null result means the same
			// event was uploaded twice in this session.
			if (event.optString("sid").equals(sid) && session.put(event.optString("ev"), event) != null) {
				throw new AssertionError("sent twice: " + event);
			}
		}
		return session;
	}

	@Test
	public void eventsAndSessionRowsAreUploadedAndDeleted() throws Exception {
		final StubServer server = StubServer.start();
		try {
			// Setting up the activity starts a session; pausing and stopping it ends the session,
			// which adds the sess.end event.
			ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
			Map<String, String> params = new HashMap<String, String>();
			params.put("level", "3");
			Galnofen.logEvent("level.start", params);
			Galnofen.logEvent("level.end", null);
			controller.pause().stop();

			final AnalyticsPlugin plugin = Galnofen.INSTANCE.getPluginManager().getPlugin(AnalyticsPlugin.class);
			assertTrue(Sdk.await(new Callable<Boolean>() {
				public Boolean call() {
					plugin.upload();
					// Four events for the session and an empty table mean the upload finished and
					// its rows were deleted.
					return session(server, "level.start").size() == 4 && rows() == 0;
				}
			}));
			Map<String, JSONObject> session = session(server, "level.start");
			List<String> names = new ArrayList<String>(session.keySet());
			Collections.sort(names);
			assertEquals(Arrays.asList("level.end", "level.start", "sess.end", "sess.start"), names);
			assertEquals("3", session.get("level.start").getJSONObject("params").getString("level"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void failedUploadKeepsTheRows() throws Exception {
		// No server is running yet, so every upload in the first part fails.
		Robolectric.buildActivity(Activity.class).setup();
		Galnofen.logEvent("level.start", null);
		final AnalyticsPlugin plugin = Galnofen.INSTANCE.getPluginManager().getPlugin(AnalyticsPlugin.class);
		assertTrue(Sdk.await(new Callable<Boolean>() {
			public Boolean call() {
				// Two rows: the logged event and one other, matching the two events later expected
				// for the session.
				return rows() == 2;
			}
		}));

		// No gateway answers: the rows stay.
		plugin.upload();
		// The sleep gives the background upload time to fail; idling then runs whatever it posted
		// to the main looper.
		Thread.sleep(300);
		ShadowLooper.idleMainLooper();
		assertEquals(2, rows());

		final StubServer server = StubServer.start();
		try {
			assertTrue(Sdk.await(new Callable<Boolean>() {
				public Boolean call() {
					plugin.upload();
					// Once the gateway answers, both rows arrive once each and the table is
					// emptied.
					return session(server, "level.start").size() == 2 && rows() == 0;
				}
			}));
		} finally {
			server.stop();
		}
	}
}
