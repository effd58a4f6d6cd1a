/*
 * Runs the W3i points flow against a StubServer, both while the server answers and after it is
 * stopped. Requests are answered on background threads, so each test polls getPointStatus through
 * MainLooper.idleUntil. W3iInterface, SessionManager and BaseAsyncTask keep static state, so setUp
 * resets each of them before a test.
 */
package com.quavano.galnofen.unity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;
import com.w3i.MainLooper;
import com.w3i.common.BaseAsyncTask;
import com.w3i.offerwall.manager.ManagementService;
import com.w3i.offerwall.manager.SessionManager;

import galnofen.android.test.Runner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import stubserver.StubServer;

@RunWith(Runner.class)
public class W3iInterfaceTest {

	/**
	 * Status codes compared with getPointStatus: 1 while a request is pending, 2 when done, 3 on
	 * error.
	 */
	private static final int STATUS_LOADING = 1;
	private static final int STATUS_DONE = 2;
	private static final int STATUS_ERROR = 3;

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start();
		UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
		// Without this reset, a status or balance left by an earlier test would leak into this
		// one.
		W3iInterface.pointStatus = STATUS_DONE;
		W3iInterface.totalCurrency = 0;
		SessionManager.clearSession();
		BaseAsyncTask.status = BaseAsyncTask.STATUS.PENDING;
	}

	@After
	public void tearDown() {
		// Releases the management service's pending work before the server stops.
		ManagementService.getInstance().release();
		if (server != null) {
			server.stop();
		}
	}

	@Test
	public void getPointsRedeemsTheBalanceOnce() throws Exception {
		W3iInterface.initialize("Game", "user1", "42");
		W3iInterface.getPoints();
		MainLooper.idleUntil(() -> W3iInterface.getPointStatus() != STATUS_LOADING);

		assertEquals(STATUS_DONE, W3iInterface.getPointStatus());
		assertEquals(8, W3iInterface.queryPoints());
		assertEquals(0, W3iInterface.queryPoints());
		// Redemption moved the balance of 8 into the interface, and the first query used it up.
		// The server records a single redemption.
		assertEquals(1, server.offerwall.redeemed.size());
	}

	@Test
	public void getPointsEndsInErrorWhenTheServerIsDown() throws Exception {
		server.stop();
		server = null;
		W3iInterface.initialize("Game", "user1", "42");
		W3iInterface.getPoints();
		MainLooper.idleUntil(() -> W3iInterface.getPointStatus() != STATUS_LOADING);

		// With no server, the request fails: the status becomes error and no points are added.
		assertEquals(STATUS_ERROR, W3iInterface.getPointStatus());
		assertEquals(0, W3iInterface.queryPoints());
	}
}
