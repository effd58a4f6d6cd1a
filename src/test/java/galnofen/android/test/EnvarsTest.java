/*
 * Checks how Envars is updated and kept. Galnofen.updateEnvars fetches it from the gateway, the
 * mediation config reads from it, and the result is stored so a new Envars built on the same store
 * loads it on init. The error case checks that a failed reply changes neither the live values nor
 * the store. Each test boots a fresh activity first.
 */
package galnofen.android.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import com.sun.net.httpserver.HttpsServer;

import galnofen.android.core.Galnofen;
import galnofen.android.core.services.Envars;
import galnofen.android.unity.Activity;
import stubserver.StubServer;

@RunWith(Runner.class)
public class EnvarsTest {

	private final Galnofen galnofen = Galnofen.INSTANCE;

	@Before
	public void boot() throws Exception {
		Sdk.reset();
		Robolectric.buildActivity(Activity.class).setup();
	}

	@Test
	public void updateFetchesStoresAndTellsListeners() throws Exception {
		// Boot starts from the bundle configuration: no takeover mediation, no moreapps section.
		assertEquals(0, galnofen.getMediationManager().getMediationConfig("takeovers", "default").length());
		assertFalse(galnofen.getEnvars().getJson().has("moreapps"));

		StubServer server = StubServer.start();
		try {
			Galnofen.updateEnvars();
			// The mediation manager reads its takeover zones from envars, so moreapps showing up
			// there means the fetched JSON has been applied.
			assertTrue(Sdk.await(new Callable<Boolean>() {
				public Boolean call() {
					return galnofen.getMediationManager().getMediationConfig("takeovers", "default").has("moreapps");
				}
			}));
		} finally {
			server.stop();
		}
		assertTrue(galnofen.getEnvars().getJson().has("moreapps"));
		assertEquals("test", server.gateway.received.get(0).getString("namespace"));

		// The next start loads the stored copy instead of the bundle configuration.
		Envars restarted = new Envars(galnofen.getStore(), galnofen.getApiManager(), galnofen, galnofen.getTaskScheduler());
		restarted.init();
		assertEquals(galnofen.getEnvars().getJson().toString(), restarted.getJson().toString());
	}

	@Test
	public void errorReplyLeavesEnvarsAsTheyWere() throws Exception {
		String before = galnofen.getEnvars().getJson().toString();
		// The gateway answers 503 with an empty body, so the update call fails.
		HttpsServer gateway = Sdk.gateway(503, "");
		try {
			Galnofen.updateEnvars();
			// Envars logs the failed update once the call has ended.
			assertTrue(Sdk.await(new Callable<Boolean>() {
				public Boolean call() {
					for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Envars")) {
						if (item.msg.startsWith("envars update failed")) {
							return true;
						}
					}
					return false;
				}
			}));
		} finally {
			gateway.stop(0);
		}
		assertEquals(before, galnofen.getEnvars().getJson().toString());
		// Nothing was stored under "envars", so a later start would still load the bundle
		// configuration.
		assertNull(galnofen.getStore().get("envars", galnofen.getEnvars()));
	}
}
