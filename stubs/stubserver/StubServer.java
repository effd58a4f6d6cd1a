/*
 * Stand-in for the project's three outside servers (the SDK gateway, the offer-wall API and the
 * advertiser API). It is not their code: a small program that listens on 127.0.0.1 ports 80 and 443,
 * where stubs/hosts points their host names, and hands each request to the part that serves its host.
 * Each part computes its replies from the requests and from the data files in stubs/data.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public class StubServer implements HttpHandler {

	public static final File DATA = new File("stubs/data");

	public final GatewayHandler gateway = new GatewayHandler();

	public final OfferwallHandler offerwall = new OfferwallHandler();

	public final OlderOfferwallHandler olderOfferwall = new OlderOfferwallHandler();

	public final AdvertiserHandler advertiser = new AdvertiserHandler();

	private final Map<String, HttpHandler> parts = new HashMap<String, HttpHandler>();
	private HttpServer http;
	private HttpsServer https;

	public static StubServer start() throws Exception {
		StubServer server = new StubServer();
		server.parts.put("sdk-gateway.example", server.gateway);

		server.parts.put("api.rewards.example", server.offerwall);

		server.parts.put("api.offerwall.example", server.olderOfferwall);

		server.parts.put("api.w3i.com", server.advertiser);
		server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.http.createContext("/", server);
		server.http.start();
		server.https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		server.https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
		server.https.createContext("/", server);
		server.https.start();
		return server;
	}

	public void stop() {
		http.stop(0);
		https.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String host = exchange.getRequestHeaders().getFirst("Host");
		if (host != null && host.indexOf(':') > 0) {
			host = host.substring(0, host.indexOf(':'));
		}
		HttpHandler part = parts.get(host);
		try {
			if (part == null) {
				reply(exchange, 404, "no such host: " + host);
			} else {
				part.handle(exchange);
			}
		} catch (RuntimeException e) {
			reply(exchange, 500, String.valueOf(e));
		}
	}

	public static String body(HttpExchange exchange) throws IOException {
		return new String(readAll(exchange.getRequestBody()), "UTF-8");
	}

	public static String data(String name) throws IOException {
		return new String(readAll(new FileInputStream(new File(DATA, name))), "UTF-8");
	}

	public static void reply(HttpExchange exchange, int status, String text) throws IOException {
		byte[] bytes = text.getBytes("UTF-8");
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	public static SSLContext sslContext() throws Exception {
		char[] password = "changeit".toCharArray();
		KeyStore keys = KeyStore.getInstance("JKS");
		keys.load(new FileInputStream("stubs/keystore.jks"), password);
		KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		factory.init(keys, password);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(factory.getKeyManagers(), null, null);
		return context;
	}
}
