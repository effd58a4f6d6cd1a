/*
 * Shared helpers for the Robolectric tests. reset clears three static AtomicReferences by
 * reflection, await polls a condition while draining the main looper, and gateway starts an HTTPS
 * server with one fixed reply. Tests call reset in @Before before booting an Activity, then use
 * await for the SDK's asynchronous callbacks.
 */
package galnofen.android.test;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;


import org.robolectric.shadows.ShadowLooper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import galnofen.android.core.Galnofen;
import stubserver.StubServer;

/** Test helpers: a fresh SDK per test (Robolectric keeps static state between tests), and waiting for callbacks. */
public class Sdk {

	/** Forgets the previous test's boot, so the next boot runs again on this test's application. */
	public static void reset() throws Exception {
		// These names must match the SDK's private fields. configuration is read from INSTANCE,
		// while the two ApiHeader fields are static and are read with null.
		Field configuration = Galnofen.class.getDeclaredField("configuration");
		configuration.setAccessible(true);
		((AtomicReference<?>) configuration.get(Galnofen.INSTANCE)).set(null);
		Field header = Class.forName("galnofen.android.core.api.ApiHeader").getDeclaredField("apiHeaderCache");
		header.setAccessible(true);
		((AtomicReference<?>) header.get(null)).set(null);
		Field extras = Class.forName("galnofen.android.core.api.ApiHeader").getDeclaredField("extraApiHeaderParams");
		extras.setAccessible(true);
		((AtomicReference<?>) extras.get(null)).set(null);
	}

	/** Runs the main looper until the condition holds; false after ten seconds. */
	public static boolean await(Callable<Boolean> condition) throws Exception {
		// Polls every 20 ms for up to 10000 ms. Callbacks posted to the main looper run only when
		// it is idled, so the looper is drained before each check.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			ShadowLooper.idleMainLooper();
			if (condition.call()) {
				return true;
			}
		}
		return false;
	}

	/** A gateway on the stand-in's address that answers every call with the given status and reply. */
	public static HttpsServer gateway(final int status, final String reply) throws Exception {
		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(StubServer.sslContext()));
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				byte[] bytes = reply.getBytes("UTF-8");
				// HttpExchange treats a length of 0 as a chunked body of unknown size and -1 as no
				// body, so an empty reply must send -1.
				exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
				exchange.getResponseBody().write(bytes);
				exchange.close();
			}
		});
		server.start();
		return server;
	}
}
