/*
 * Walks through the public Manager calls in order against StubServer and prints each outcome with
 * print. Each asynchronous call is followed by ManagerTest.await, which runs the main looper until
 * the awaited callback or server state appears, so every printed result is complete. The server is
 * stopped in finally even when an await times out.
 */
package com.quavano.galnofen;

import static com.quavano.galnofen.ManagerTest.await;
import static org.robolectric.Shadows.shadowOf;

import com.quavano.galnofen.interfaces.Message;
import com.quavano.galnofen.interfaces.MessageDelegate;
import com.quavano.galnofen.interfaces.MessagePlugin;
import com.quavano.galnofen.interfaces.Plugin;
import com.quavano.galnofen.interfaces.RequestDelegate;
import com.quavano.galnofen.interfaces.TakeoverDelegate;
import com.quavano.galnofen.interfaces.VersionDelegate;
import com.quavano.galnofen.json.JSONObject;
import com.quavano.galnofen.plugins.Analytics;
import com.quavano.galnofen.plugins.GalnofenLogger;

import galnofen.android.test.Runner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

/**
 * Start example of the older layer: the stand-in gateway runs, a host activity calls
 * Manager.initialize, and each call's result is printed.
 */
@RunWith(Runner.class)
public class ManagerExample {
	/**
	 * Prints in the form "[Manager] what -> result", for example "[Manager] getOfferCount() -> 2".
	 */
	static void print(String what, Object result) {
		System.out.println("[Manager] " + what + " -> " + result);
	}

	@Test
	public void run() throws Exception {
		// Started before the activity, so the requests made during the activity's start find a
		// server.
		final StubServer server = StubServer.start();
		try {
			// Clears the static plugin list before initialize runs again.
			Manager.plugins.clear();
			Robolectric.buildActivity(HostActivity.class).setup();
			// Waits for the boot envars sync, which shows as two offers.
			await(() -> Manager.getOfferCount() == 2);
			print("getVersion()", Manager.getVersion());
			print("getVariable(\"customersupport\") after the envars sync", Manager.getVariable("customersupport"));

			final List<String> heard = new ArrayList<String>();
			// Each outcome adds one line, so a single entry means the check has answered.
			Manager.checkAppVersion(new VersionDelegate() {
				public void noUpdateAvailable() { heard.add("noUpdateAvailable()"); }
				public void updateAvailable(String v, String url) { heard.add("updateAvailable(" + v + ", " + url + ")"); }
				public void criticalUpdateAvailable(String v, String url) { heard.add("criticalUpdateAvailable(" + v + ", " + url + ")"); }
			});
			await(() -> heard.size() == 1);
			// Prints the title of the most recent alert dialog next to the outcome.
			print("checkAppVersion", heard.get(0) + ", dialog \"" + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle() + "\"");

			final List<Message> messages = new ArrayList<Message>();
			Manager.getMessages(new MessagePlugin.GetMessageOptions(), new MessageDelegate() {
				public void receivedMessages(Message[] m) { messages.addAll(Arrays.asList(m)); }
			});
			// Waits until the first batch of messages has arrived.
			await(() -> !messages.isEmpty());
			for (Message m : messages) {
				print("getMessages", "id " + m.getID() + ", type " + m.getType() + ", subject " + m.getSubject() + ", credits " + m.getValue("credits") + ", text " + m.getValue("text"));
			}

			Map<String, Object> params = new HashMap<String, Object>();
			params.put("score", 5);
			Manager.logEvent("level", params);
			Manager.logStartEvent("play");
			Manager.logEndEvent("play");
			// What the upload timer does once a minute: spool the buffered events, upload the files.
			for (Plugin p : Manager.plugins) {
				if (p instanceof Analytics) {
					// The logger field is read by reflection so that spoolToDisk can be called
					// directly.
					Field logger = Analytics.class.getDeclaredField("logger");
					logger.setAccessible(true);
					((GalnofenLogger) logger.get(p)).spoolToDisk();
					((Analytics) p).upload();
				}
			}
			// Three events: one each from logEvent, logStartEvent and logEndEvent.
			await(() -> server.gateway.events.size() == 3);
			print("logEvent, logStartEvent, logEndEvent: the stand-in received", server.gateway.events);

			print("getOfferCount()", Manager.getOfferCount());
			final List<String> takeover = new ArrayList<String>();
			Manager.showOfferWall(new TakeoverDelegate() {
				// Returning true accepts the takeover the wall loads.
				public boolean takeoverLoadCompleted(Map<String, Object> info) { return true; }
				public void takeoverLoadFailed() { takeover.add("takeoverLoadFailed()"); }
				public void takeoverFinished(Map<String, Object> info) { takeover.add("takeoverFinished(plugin " + info.get("plugin").getClass().getSimpleName() + ")"); }
			});
			// The wall is ready once the latest dialog lists its items.
			await(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems() != null);
			ShadowAlertDialog wall = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
			print("showOfferWall", "dialog \"" + wall.getTitle() + "\" lists " + Arrays.toString(wall.getItems()));
			// Picks the second entry; takeover then holds whatever the delegate has heard so far.
			wall.clickOnItem(1);
			print("showOfferWall, picked \"" + wall.getItems()[1] + "\"", takeover);

			final List<String> reply = new ArrayList<String>();
			// A raw gateway call with empty params; the delegate gets either the HTTP response or
			// the parsed reply and headers.
			Manager.request("checkAppVersion", new HashMap<String, Object>(), new RequestDelegate() {
				public void requestError(HttpResponse req) { reply.add("requestError(" + req + ")"); }
				public void requestComplete(HttpResponse req, JSONObject response, JSONObject headers) { reply.add("requestComplete(" + response + ")"); }
			});
			await(() -> !reply.isEmpty());
			print("request(\"checkAppVersion\")", reply.get(0));
		} finally {
			server.stop();
		}
	}
}
