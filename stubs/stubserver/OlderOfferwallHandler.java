/*
 * Stand-in for the older offer-wall API (http://api.offerwall.example/...), which the older task classes use, part of StubServer.
 */
package stubserver;

import java.io.IOException;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

public class OlderOfferwallHandler implements HttpHandler {

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		StubServer.reply(exchange, 404, "not found");
	}
}
