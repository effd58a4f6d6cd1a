/*
 * Tests the publisher's entry points under Robolectric against a StubServer: constructor input
 * checks, the order of session creation and ending, currency redemption and its dialogs, offer
 * click saving, download failure reporting, and redirect and reply handling over a real local HTTP
 * server. Each test gets a fresh server, a set-up Activity, a cleared static session and a
 * publisher for app 42, all released in tearDown. Asynchronous work is driven by
 * MainLooper.idleUntil, which idles the main looper until a condition holds. Callbacks write into
 * fields or one-element arrays, and those conditions poll them.
 */
package com.w3i.offerwall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.net.Uri;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.w3i.MainLooper;
import com.w3i.common.BaseAsyncTask;
import com.w3i.offerwall.business.Balance;
import com.w3i.offerwall.business.OfferBasic;
import com.w3i.offerwall.communication.HttpRedirectResolver;
import com.w3i.offerwall.communication.ServerRequestManager;
import com.w3i.offerwall.enums.SortOrder;
import com.w3i.offerwall.listeners.ProcessCompleteListener;
import com.w3i.offerwall.manager.ManagementService;
import com.w3i.offerwall.manager.OfferManager;
import com.w3i.offerwall.manager.OfferwallConnectionManager;
import com.w3i.offerwall.manager.PublisherSharedDataManager;
import com.w3i.offerwall.manager.SessionManager;

import galnofen.android.test.Runner;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

@RunWith(Runner.class)
public class W3iPublisherTest {

	private StubServer server;
	private Activity activity;
	private W3iPublisher publisher;
	/**
	 * Set only by the listener's onRedeem and null until it runs; test 143 relies on it staying
	 * null when nothing is redeemed.
	 */
	private String receiptId;
	/**
	 * Also serves as the completion flag: the redemption tests wait until it is non-null.
	 */
	private List<Balance> balances;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// SessionManager and BaseAsyncTask.status are static, so without these resets a session or
		// task status left by an earlier test would carry into this one.
		SessionManager.clearSession();
		BaseAsyncTask.status = BaseAsyncTask.STATUS.PENDING;
		// Valid inputs whose package name matches the activity's own;
		// constructorRefusesInvalidInputsAndKeepsTheValidOnes checks that they are what stays
		// stored.
		publisher = new W3iPublisher(activity, inputs(42, "user1", activity.getPackageName()));
	}

	@After
	public void tearDown() {
		publisher.release();
		server.stop();
	}

	@Test
	public void constructorRefusesInvalidInputsAndKeepsTheValidOnes() {
		// Null inputs, an app id of 0 and a blank package name must each throw
		// IllegalArgumentException; fail is reached only if the constructor returns.
		for (ApplicationInputs invalid : new ApplicationInputs[] {null, inputs(0, "user2", "a.b"), inputs(7, "user2", " ")}) {
			try {
				new W3iPublisher(activity, invalid);
				fail("accepted " + invalid);
			} catch (IllegalArgumentException expected) {
			}
		}
		// The rejected constructions must not overwrite the shared data stored from setUp's valid
		// inputs.
		assertEquals(42, PublisherSharedDataManager.getAppId());
		assertEquals("user1", PublisherSharedDataManager.getPublisherUserId());
	}

	@Test
	public void endedSessionIsClearedAndNamedByTheNextOne() throws Exception {
		publisher.createSession();
		MainLooper.idleUntil(() -> SessionManager.hasSession());
		long first = SessionManager.getSessionId();
		// The stub records each session request under the id it hands out, so the AppId sent can
		// be read back through that id.
		assertEquals(42, server.offerwall.sessions.get(first).get("AppId").getAsInt());

		publisher.endSession();
		// Ending is delayed: two seconds of simulated time let the pending end run, and idleUntil
		// then waits for its request to clear the session.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		MainLooper.idleUntil(() -> !SessionManager.hasSession());
		assertTrue(server.offerwall.ended.contains(first));

		publisher.createSession();
		MainLooper.idleUntil(() -> SessionManager.hasSession());
		long second = SessionManager.getSessionId();
		assertTrue(second != first);
		// The next session's request carries the ended session's id as PreviousSessionId.
		assertEquals(first, server.offerwall.sessions.get(second).get("PreviousSessionId").getAsLong());
	}

	@Test
	public void sessionCreatedWithinTheEndDelayStaysOpen() throws Exception {
		publisher.createSession();
		MainLooper.idleUntil(() -> SessionManager.hasSession());

		publisher.endSession();
		// createSession follows endSession before the delay passes; three seconds is longer than
		// the two that sufficed above, so any end still pending would have fired by now.
		publisher.createSession();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// Requests go out one after another, so an EndSession sent meanwhile has arrived before this.
		boolean[] done = new boolean[1];
		// Used only as a barrier; the result string is ignored.
		ServerRequestManager.getInstance().createSession(result -> done[0] = true);
		MainLooper.idleUntil(() -> done[0]);

		assertTrue(SessionManager.hasSession());
		assertTrue(server.offerwall.ended.isEmpty());
	}

	@Test
	public void unregisteredAppGetsNoSession() throws Exception {
		// App 7 is unknown to the stub, so the server answers the create request with an error.
		publisher = new W3iPublisher(activity, inputs(7, "user1", activity.getPackageName()));
		String[] reply = new String[1];
		ServerRequestManager.getInstance().createSession(result -> reply[0] = result);
		MainLooper.idleUntil(() -> reply[0] != null);

		// The server's error text is handed to the callback as its result string.
		assertTrue(reply[0].contains("Application 7 is not registered."));
		assertFalse(SessionManager.hasSession());
	}

	@Test
	public void redeemCurrencyReportsTheRedeemedBalancesAndShowsTheServerMessage() throws Exception {
		// No session is created first; redeemCurrency still reaches the server and calls the
		// listener.
		publisher.redeemCurrency(activity, listener());
		MainLooper.idleUntil(() -> balances != null);

		assertEquals(1, balances.size());
		assertEquals("8", balances.get(0).getAmount());
		// The receipt given to the listener must match the ReceiptId the stub recorded for its
		// first redemption.
		assertEquals(server.offerwall.redeemed.get(0).get("ReceiptId").getAsString(), receiptId);
		assertEquals("You earned 8 Coins.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void violationsAreShownAndNothingIsRedeemedForASessionTheServerDoesNotKnow() throws Exception {
		publisher.createSession();
		MainLooper.idleUntil(() -> SessionManager.hasSession());
		// A restarted stub has forgotten every session, so the client's open session id is now
		// unknown to it.
		server.stop();
		server = StubServer.start();

		publisher.redeemCurrency(activity, listener());
		MainLooper.idleUntil(() -> balances != null);

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Session", shadowOf(dialog).getTitle().toString());
		assertTrue(shadowOf(dialog).getMessage().toString().contains("is not open"));
		// Even on a violation the listener is called, with an empty list and a null receipt; this
		// is what lets the wait above end.
		assertTrue(balances.isEmpty());
		assertNull(receiptId);
		assertFalse(server.offerwall.redeemed.size() > 0);
	}

	@Test
	public void offerClickNamesTheClickedOffer() throws Exception {
		boolean[] done = new boolean[2];
		// Downloading qualified offers fills OfferManager; both callbacks set the flag, so the
		// wait ends whether or not the download succeeded.
		ServerRequestManager.getInstance().getQualifiedOffers(activity, OfferManager.getInstance().getDownloadParams(SortOrder.FEATURED), new ProcessCompleteListener() {
			public void onSuccess() { done[0] = true; }
			public void onFailure() { done[0] = true; }
		});
		MainLooper.idleUntil(() -> done[0]);
		OfferBasic offer = OfferManager.getInstance().get(1);

		ServerRequestManager.getInstance().saveOfferClick(activity, offer, result -> done[1] = true);
		MainLooper.idleUntil(() -> done[1]);

		assertEquals(1, server.offerwall.offers.clicks.size());
		assertEquals(offer.getId(), server.offerwall.offers.clicks.get(0).get("OfferId").getAsLong());
	}

	@Test
	public void failedDownloadIsReportedOnce() throws Exception {
		int[] reports = new int[1];
		// Fully qualified because the imported BaseAsyncTask is the com.w3i.common one. The URL
		// points at a path the stub does not serve, and each report increments the counter.
		new com.w3i.offerwall.task.BaseAsyncTask(activity, "http://api.offerwall.example/PublicServices/None", "{}", (url, response) -> reports[0]++).execute();
		MainLooper.idleUntil(() -> reports[0] > 0);

		// The wait ends at the first report, and the count must still be exactly one.
		assertEquals(1, reports[0]);
	}

	@Test
	public void redirectsAreResolvedAgainstTheirUriAndEndOnALoopAndRepliesKeepTheirText() throws Exception {
		// 400 copies of one non-ASCII character, so the UTF-8 body is longer than 400 bytes and a
		// reply read byte by byte would not match.
		String text = new String(new char[400]).replace("\0", "\u20ac");
		HttpServer host = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// /text returns the text as UTF-8, /start redirects to the relative "video.mp4", /loop
		// redirects to its own absolute URL built from the Host header, and any other path gets an
		// empty 200.
		host.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			byte[] body = path.equals("/text") ? text.getBytes("UTF-8") : new byte[0];
			if (path.equals("/start"))
				exchange.getResponseHeaders().set("Location", "video.mp4");
			if (path.equals("/loop"))
				exchange.getResponseHeaders().set("Location", "http://" + exchange.getRequestHeaders().getFirst("Host") + path);
			// 302 whenever a Location was set; a length of -1 tells HttpServer that no body
			// follows.
			exchange.sendResponseHeaders(exchange.getResponseHeaders().containsKey("Location") ? 302 : 200, body.length > 0 ? body.length : -1);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		host.start();
		String base = "http://127.0.0.1:" + host.getAddress().getPort();
		try {
			assertEquals(text, OfferwallConnectionManager.getServerResponse(activity, base + "/text", "{}"));

			List<String> resolved = new ArrayList<String>();
			// Each resolver hands its final URI to the callback. The relative Location is resolved
			// against /start, giving base + "/video.mp4". The self-redirect ends resolution and
			// reports /loop itself.
			new HttpRedirectResolver(resolved::add).execute(Uri.parse(base + "/start"));
			new HttpRedirectResolver(resolved::add).execute(Uri.parse(base + "/loop"));
			MainLooper.idleUntil(() -> resolved.size() == 2);
			assertEquals(base + "/video.mp4", resolved.get(0));
			assertEquals(base + "/loop", resolved.get(1));
		} finally {
			host.stop(0);
		}
	}

	/**
	 * Stores the callback's receipt and balances in fields so the tests can poll and assert on
	 * them.
	 */
	private W3iCurrencyListenerV2 listener() {
		return new W3iCurrencyListenerV2() {
			@Override
			public void onRedeem(String receipt, List<Balance> redeemed) {
				receiptId = receipt;
				balances = redeemed;
			}
		};
	}

	/**
	 * The application name is always "Game"; only the id, the user and the package vary.
	 */
	private static ApplicationInputs inputs(int appId, String user, String packageName) {
		ApplicationInputs inputs = new ApplicationInputs();
		inputs.setApplicationName("Game");
		inputs.setAppId(appId);
		inputs.setPublisherUserId(user);
		inputs.setPackageName(packageName);
		return inputs;
	}
}
