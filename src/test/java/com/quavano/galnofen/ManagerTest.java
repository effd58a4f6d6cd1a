/*
 * Runs Manager against StubServer and, in one test, against a socket that never answers. setUp
 * starts the server, clears the static plugins, sets the gateway URL and starts HostActivity, then
 * waits for the boot envars sync and the version-check dialog. Every test therefore begins from a
 * synced state with that dialog as the latest one. await polls a condition while running the main
 * looper, and received filters the requests the server logged by API method. Several tests reach
 * Manager and Analytics internals by reflection to trigger timer work or read internal state.
 */
package com.quavano.galnofen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.quavano.galnofen.interfaces.MessageDelegate;
import com.quavano.galnofen.interfaces.MessagePlugin;
import com.quavano.galnofen.interfaces.Plugin;
import com.quavano.galnofen.interfaces.RequestDelegate;
import com.quavano.galnofen.interfaces.TakeoverDelegate;
import com.quavano.galnofen.interfaces.VersionDelegate;
import com.quavano.galnofen.json.JSONObject;
import com.quavano.galnofen.json.JSONTokener;
import com.quavano.galnofen.plugins.Analytics;
import com.quavano.galnofen.plugins.GalnofenLogger;
import com.quavano.galnofen.plugins.Moreapps;

import galnofen.android.test.Runner;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.HttpResponse;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

@RunWith(Runner.class)
public class ManagerTest {
	private StubServer server;
	private HostActivity activity;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start();
		Manager.plugins.clear();
		// Set before the activity is built, because the boot requests go out during its start.
		Manager.galnofenURL = "https://sdk-gateway.example/api/";
		activity = Robolectric.buildActivity(HostActivity.class).setup().get();
		// Boot: the envars sync and the version check at start.
		await(() -> Manager.getOfferCount() == 2 && ShadowAlertDialog.getLatestAlertDialog() != null);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Runs up to 500 rounds of idling the main looper and then sleeping 20 ms, about 10 s plus the
	 * idle time; the final call fails the test with "timed out" if the condition still does not
	 * hold. done is checked before each round, so a condition that is already true costs no wait.
	 */
	static void await(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 500 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue("timed out", done.call());
	}

	private List<org.json.JSONObject> received(String method) {
		List<org.json.JSONObject> res = new ArrayList<org.json.JSONObject>();
		// Holds the list's lock while copying the matching requests.
		synchronized (server.gateway.received) {
			for (org.json.JSONObject r : server.gateway.received) {
				if (method.equals(r.optString("method"))) {
					res.add(r);
				}
			}
		}
		return res;
	}

	@Test
	public void envarsFromTheGatewayReplaceTheBundledOnesAndAreSaved() throws Exception {
		// The boot sync is the first getEnvars request; its namespace and the app's packageName
		// are checked.
		org.json.JSONObject first = received("getEnvars").get(0);
		assertEquals("studio", first.getString("namespace"));
		assertEquals("galnofen.android", first.getJSONObject("header").getJSONObject("app").getString("packageName"));
		// Not in the bundled raw resource, only on the server.
		assertEquals("https://sdk.example/support/", ((JSONObject) Manager.getVariable("customersupport")).optString("url"));
		// The synced envars are expected on disk in envars.json under the files directory, with
		// both offering items.
		String saved = new String(java.nio.file.Files.readAllBytes(new File(activity.getFilesDir(), "envars.json").toPath()), "UTF-8");
		assertEquals(2, ((com.quavano.galnofen.json.JSONArray) ((JSONObject) new JSONObject(new JSONTokener(saved)).get("offers")).get("offeringItems")).length());

		// A second, explicit sync must send a second getEnvars request.
		Manager.getEnvars();
		await(() -> received("getEnvars").size() == 2);
	}

	@Test
	public void versionCheckTellsTheDelegateAndShowsTheDialog() throws Exception {
		// A synchronized list, because await reads it on the test thread while the callbacks add
		// to it.
		final List<String> heard = Collections.synchronizedList(new ArrayList<String>());
		VersionDelegate delegate = new VersionDelegate() {
			public void noUpdateAvailable() { heard.add("none"); }
			public void updateAvailable(String v, String url) { heard.add("update " + v + " " + url); }
			public void criticalUpdateAvailable(String v, String url) { heard.add("critical " + v + " " + url); }
		};
		// The server answers with ver 2.0, as the request test shows, so 2.0 yields no update.
		Manager.applicationVersion = "2.0";
		Manager.checkAppVersion(delegate);
		await(() -> heard.size() == 1);
		// Kept so the next await can wait for a different dialog to appear.
		AlertDialog boot = ShadowAlertDialog.getLatestAlertDialog();

		Manager.applicationVersion = "1.0";
		Manager.checkAppVersion(delegate);
		await(() -> heard.size() == 2 && ShadowAlertDialog.getLatestAlertDialog() != boot);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Update available", shadowOf(dialog).getTitle().toString());
		assertEquals("Update Now", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		// An ordinary update dialog can be dismissed.
		assertTrue(shadowOf(dialog).isCancelable());

		// At 0.1 the test expects a critical update: a required, non-cancelable dialog that stays
		// showing.
		Manager.applicationVersion = "0.1";
		Manager.checkAppVersion(delegate);
		await(() -> heard.size() == 3 && ShadowAlertDialog.getLatestAlertDialog() != dialog);
		AlertDialog critical = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Update required", shadowOf(critical).getTitle().toString());
		assertFalse(shadowOf(critical).isCancelable());
		assertTrue(critical.isShowing());
		// Both update callbacks carry the server version and the store URL for the package.
		assertEquals("[none, update 2.0 market://details?id=galnofen.android, critical 2.0 market://details?id=galnofen.android]", heard.toString());
	}

	@Test
	public void updateNowOpensTheStorePageOfTheReply() throws Exception {
		// Clicks Update Now on the boot dialog; idling lets the click's work run before the
		// started activity is read.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("market://details?id=galnofen.android", opened.getDataString());
	}

	@Test
	public void messagesFromTheInboxReachTheDelegateOnTheUiThread() throws Exception {
		final List<com.quavano.galnofen.interfaces.Message> got = new ArrayList<com.quavano.galnofen.interfaces.Message>();
		// An array so the callback can set it; it records whether delivery ran on the main thread.
		final boolean[] onUi = {false};
		Manager.getMessages(new MessagePlugin.GetMessageOptions(), new MessageDelegate() {
			public void receivedMessages(com.quavano.galnofen.interfaces.Message[] messages) {
				onUi[0] = Looper.myLooper() == Looper.getMainLooper();
				Collections.addAll(got, messages);
			}
		});
		await(() -> !got.isEmpty());
		assertTrue(onUi[0]);
		// The inbox request is expected to ask for types c and t.
		assertEquals("[\"c\",\"t\"]", received("readMessages").get(0).getJSONObject("params").getJSONArray("types").toString());
		Map<String, com.quavano.galnofen.interfaces.Message> byId = new HashMap<String, com.quavano.galnofen.interfaces.Message>();
		for (com.quavano.galnofen.interfaces.Message m : got) {
			byId.put(m.getID(), m);
		}
		// Message 1 is a credit whose credits value is also its points; message 2 is a text
		// message.
		assertEquals(MessagePlugin.MessageTypes.GALNOFEN_MESSAGE_CREDIT, byId.get("1").getType());
		assertEquals("Welcome bonus", byId.get("1").getSubject());
		assertEquals(100, byId.get("1").getValue("credits"));
		assertEquals(100, byId.get("1").getPoints());
		assertNull(byId.get("1").getValue("text"));
		assertEquals(MessagePlugin.MessageTypes.GALNOFEN_MESSAGE_TEXT, byId.get("2").getType());
		assertEquals("A new level is out.", byId.get("2").getValue("text"));
	}

	@Test
	public void loggedEventsAreSpooledAndArriveAtTheGateway() throws Exception {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("score", 5);
		Manager.logEvent("level", params);
		Manager.logStartEvent("play");
		Manager.logEndEvent("play");

		// What the upload timer does once a minute.
		Analytics analytics = null;
		for (Plugin p : Manager.plugins) {
			if (p instanceof Analytics) {
				analytics = (Analytics) p;
			}
		}
		Field logger = Analytics.class.getDeclaredField("logger");
		logger.setAccessible(true);
		((GalnofenLogger) logger.get(analytics)).spoolToDisk();
		// Spooling writes the buffered events to exactly one .galnofen-events file.
		assertEquals(1, activity.getFilesDir().list((d, n) -> n.endsWith(".galnofen-events")).length);
		analytics.upload();

		// The upload is finished when the server holds all three events and the file is gone.
		await(() -> server.gateway.events.size() == 3
				&& activity.getFilesDir().list((d, n) -> n.endsWith(".galnofen-events")).length == 0);
		assertEquals("level", server.gateway.events.get(0).getString("ev"));
		assertEquals(5, server.gateway.events.get(0).getJSONObject("params").getInt("score"));
		// Start and end events get .start and .end appended to their name.
		assertEquals("play.start", server.gateway.events.get(1).getString("ev"));
		assertEquals("play.end", server.gateway.events.get(2).getString("ev"));
		// The first and last events share one sid.
		assertEquals(server.gateway.events.get(0).getString("sid"), server.gateway.events.get(2).getString("sid"));

		// A reconfigure (as after an envars sync) stops the earlier upload timer.
		Field timer = Analytics.class.getDeclaredField("uploadTimer");
		timer.setAccessible(true);
		Timer first = (Timer) timer.get(analytics);
		Manager.reconfigurePlugins();
		try {
			// Timer.schedule throws IllegalStateException once a Timer is cancelled, so reaching
			// the catch proves the old timer stopped.
			first.schedule(new TimerTask() { public void run() {} }, 60000);
			fail("the first timer still runs");
		} catch (IllegalStateException e) {
		}
	}

	@Test
	public void pluginWithoutAnEntryInThePluginsSectionGetsTheEnvars() throws Exception {
		// The plugins section names only admob, so nothing under it matches Envars.
		Manager.envars.put("galnofen", new JSONObject(new JSONTokener("{\"plugins\": {\"admob\": {\"appId\": \"a\"}}}")));
		Method config = Manager.class.getDeclaredMethod("getPluginConfig", String.class);
		config.setAccessible(true);
		// getPluginConfig for Envars is expected to return the very Manager.dataProvider object.
		assertSame(Manager.dataProvider, config.invoke(null, "Envars"));
	}

	/**
	 * Records the info map of each finished takeover and always accepts loads.
	 */
	static class Takeover implements TakeoverDelegate {
		final List<Map<String, Object>> finished = new ArrayList<Map<String, Object>>();
		int failed;
		public boolean takeoverLoadCompleted(Map<String, Object> info) { return true; }
		public void takeoverLoadFailed() { failed++; }
		public void takeoverFinished(Map<String, Object> info) { finished.add(info); }
	}

	@Test
	public void offerWallListsTheOfferingsAndLoadsThePickedZone() throws Exception {
		assertEquals(2, Manager.getOfferCount());
		// The boot version dialog, kept to spot the wall's dialog.
		AlertDialog boot = ShadowAlertDialog.getLatestAlertDialog();
		Takeover delegate = new Takeover();
		Manager.showOfferWall(delegate);
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != boot);
		ShadowAlertDialog wall = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("Offers", wall.getTitle().toString());
		assertEquals(2, wall.getItems().length);
		assertEquals("More games", wall.getItems()[1].toString());

		wall.clickOnItem(1);
		// Picking an item is expected to finish the takeover before clickOnItem returns, with no
		// await.
		assertEquals(1, delegate.finished.size());
		assertTrue(delegate.finished.get(0).get("plugin") instanceof Moreapps);
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		// The browser URL ends with the package as aid and the offering's zone.
		assertTrue(opened.getDataString(), opened.getDataString().endsWith("&aid=galnofen.android&zone=moreapps"));
	}

	@Test
	public void requestHandsTheReplyParamsOrTheErrorToTheDelegate() throws Exception {
		final List<Object> heard = Collections.synchronizedList(new ArrayList<Object>());
		RequestDelegate delegate = new RequestDelegate() {
			public void requestError(HttpResponse req) { heard.add(req.getStatusLine().getStatusCode()); }
			public void requestComplete(HttpResponse req, JSONObject response, JSONObject headers) { heard.add(response.opt("ver")); }
		};
		// A known method delivers the reply's ver; an unknown one gives requestError with status
		// 400.
		Manager.request("checkAppVersion", new HashMap<String, Object>(), delegate);
		await(() -> heard.size() == 1);
		// The overload without params.
		Manager.request("noSuchMethod", delegate);
		await(() -> heard.size() == 2);
		assertEquals("[2.0, 400]", heard.toString());
	}

	@Test
	public void gatewayWithoutReplyGivesNullErrorsAndEnvarsRetriesThreeTimes() throws Exception {
		final AtomicInteger attempts = new AtomicInteger();
		// Port 0 lets the system pick a free port.
		final ServerSocket silent = new ServerSocket(0);
		// Accepts each connection, reads one full request, counts it and closes without replying;
		// the loop ends when closing the server socket makes accept throw.
		Thread t = new Thread(() -> {
			try {
				while (true) {
					Socket s = silent.accept();
					try {
						readRequest(s.getInputStream());
						attempts.incrementAndGet();
					} catch (java.io.IOException e) {
					}
					s.close();
				}
			} catch (java.io.IOException e) {
			}
		});
		t.start();
		try {
			Manager.galnofenURL = "http://sdk-gateway.example:" + silent.getLocalPort() + "/api/";
			Manager.getEnvars();
			// One getEnvars call is expected to make four attempts: the first plus three retries.
			await(() -> attempts.get() == 4);
			// Waiting a little longer and idling confirms that no fifth attempt follows.
			Thread.sleep(500);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(4, attempts.get());

			final List<HttpResponse> errors = new ArrayList<HttpResponse>();
			Manager.request("getEnvars", new RequestDelegate() {
				public void requestError(HttpResponse req) { errors.add(req); }
				public void requestComplete(HttpResponse req, JSONObject response, JSONObject headers) {}
			});
			await(() -> errors.size() == 1);
			// With no reply there is no HTTP response, so requestError receives null.
			assertNull(errors.get(0));

			// The inbox gives up after its retries, and the request still finishes.
			final List<com.quavano.galnofen.interfaces.Message[]> inbox = new ArrayList<com.quavano.galnofen.interfaces.Message[]>();
			Manager.getMessages(new MessagePlugin.GetMessageOptions(), messages -> inbox.add(messages));
			// The inbox accounts for five more attempts and still calls its delegate once.
			await(() -> attempts.get() == 9 && inbox.size() == 1);
			// The envars synced at boot stay.
			assertEquals(2, Manager.getOfferCount());
		} finally {
			// Closing the socket also ends the accept thread.
			silent.close();
		}
	}

	/** Reads one HTTP request (headers, then Content-Length bytes), so the client sees it sent. */
	private static void readRequest(InputStream in) throws java.io.IOException {
		StringBuilder head = new StringBuilder();
		// Reads one byte at a time until the blank line that ends the headers; end of stream
		// before that throws EOFException.
		while (!head.toString().endsWith("\r\n\r\n")) {
			int c = in.read();
			if (c < 0) {
				throw new java.io.EOFException();
			}
			head.append((char) c);
		}
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?i)content-length: *(\\d+)").matcher(head);
		// Skips the body by its length, matching the header name without regard to case; for
		// example, Content-Length: 12 reads 12 more bytes, and with no such header nothing more is
		// read.
		for (int n = m.find() ? Integer.parseInt(m.group(1)) : 0; n > 0; n--) {
			in.read();
		}
	}

	@Test
	public void mediationKeepsEveryIntegerWeight() throws Exception {
		// 41 spellings of the one plugin (its lookup ignores case), weight 1 each: 1/41 of 41 must
		// still give each one copy, so there is something to pick.
		JSONObject zone = new JSONObject();
		// Bits 0 to 5 of i uppercase letters 0 to 5, so all 41 names differ; for example, i=5
		// (binary 101) gives "MoReapps".
		for (int i = 0; i < 41; i++) {
			StringBuilder name = new StringBuilder("moreapps");
			for (int b = 0; b < 6; b++) {
				if ((i & (1 << b)) != 0) {
					name.setCharAt(b, Character.toUpperCase(name.charAt(b)));
				}
			}
			zone.put(name.toString(), 1);
		}
		((JSONObject) ((JSONObject) Manager.getVariable("mediation")).get("takeovers")).put("odds", zone);
		Takeover delegate = new Takeover();
		// The load is expected to finish synchronously through a Moreapps plugin.
		Manager.loadTakeover("odds", delegate);
		assertEquals(1, delegate.finished.size());
		assertTrue(delegate.finished.get(0).get("plugin") instanceof Moreapps);
	}
}
