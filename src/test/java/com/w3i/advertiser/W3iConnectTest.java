/*
 * Checks that W3iConnect sends run and action reports to a StubServer and reports each outcome
 * through its W3iAdvertiser callbacks. The callbacks store into Boolean fields that stay null
 * until called, and tests poll those fields through MainLooper.idleUntil.
 */
package com.w3i.advertiser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.w3i.MainLooper;
import com.w3i.common.AsyncTaskManager;
import com.w3i.common.BaseAsyncTask;

import galnofen.android.test.Runner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import stubserver.StubServer;

@RunWith(Runner.class)
public class W3iConnectTest {

	private StubServer server;
	private W3iConnect connect;
	/**
	 * Null means the callback has not run yet, which is different from a reported failure.
	 */
	private Boolean appWasRun;
	private Boolean actionTaken;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start();
		// BaseAsyncTask.status is static, so each test resets it before the first request.
		BaseAsyncTask.status = BaseAsyncTask.STATUS.PENDING;
		connect = new W3iConnect(Robolectric.buildActivity(Activity.class).setup().get(), true, new W3iAdvertiser() {
			@Override
			public void onAppWasRun(boolean success) {
				appWasRun = success;
			}

			@Override
			public void onActionTaken(boolean success) {
				actionTaken = success;
			}
		});
	}

	@After
	public void tearDown() {
		AsyncTaskManager.getInstance().release();
		if (server != null) {
			server.stop();
		}
	}

	@Test
	public void appWasRunReachesTheServerWithTheDeviceAndIsReported() throws Exception {
		connect.appWasRun(42);
		MainLooper.idleUntil(() -> appWasRun != null);

		assertTrue(appWasRun);
		JsonObject report = server.advertiser.appsRun.get(0);
		assertEquals(42, report.get("AppId").getAsInt());
		// The report must also carry device IDs and the OS version, not just the app ID.
		assertTrue(report.has("UDIDs"));
		assertTrue(report.has("OSVersion"));
	}

	@Test
	public void actionTakenReachesTheServerAndIsReported() throws Exception {
		connect.actionTaken(7);
		MainLooper.idleUntil(() -> actionTaken != null);

		assertTrue(actionTaken);
		assertEquals(7, server.advertiser.actionsTaken.get(0).get("ActionId").getAsInt());
		assertTrue(server.advertiser.actionsTaken.get(0).has("UDIDs"));
	}

	@Test
	public void negativeActionIdIsRefusedWithoutARequest() throws Exception {
		connect.actionTaken(-1);
		connect.appWasRun(42);
		// A refused action never calls onActionTaken, so the test waits on the later run report
		// instead.
		MainLooper.idleUntil(() -> appWasRun != null);

		assertNull(actionTaken);
		// The negative ID must produce neither a callback nor a request to the server.
		assertTrue(server.advertiser.actionsTaken.isEmpty());
	}

	@Test
	public void reportTheServerNeverGetsIsHeardAsFailure() throws Exception {
		// Stopping the server first means the request gets no answer, and the failure must reach
		// the callback as false.
		server.stop();
		server = null;
		connect.actionTaken(7);
		MainLooper.idleUntil(() -> actionTaken != null);

		assertFalse(actionTaken);
	}
}
