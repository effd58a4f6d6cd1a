package galnofen.android.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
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
		final AtomicInteger answered = new AtomicInteger();
		HttpsServer gateway = errorGateway(answered);
		try {
			Galnofen.updateEnvars();
			assertTrue(Sdk.await(new Callable<Boolean>() {
				public Boolean call() {
					return answered.get() > 0;
				}
			}));
			Thread.sleep(300);
			Sdk.await(new Callable<Boolean>() {
				public Boolean call() {
					return true;
				}
			});
		} finally {
			gateway.stop(0);
		}
		assertEquals(before, galnofen.getEnvars().getJson().toString());
		assertNull(galnofen.getStore().get("envars", galnofen.getEnvars()));
	}

	/** A gateway on the stand-in's address that answers every call with 503. */
	private static HttpsServer errorGateway(final AtomicInteger answered) throws Exception {
		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(StubServer.sslContext()));
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				StubServer.body(exchange);
				answered.incrementAndGet();
				exchange.sendResponseHeaders(503, -1);
				exchange.close();
			}
		});
		server.start();
		return server;
	}
}
