/*
 * Stand-in for the offer endpoints of the offer-wall API (qualified offers, featured offer, history,
 * offer clicks), part of StubServer through OfferwallHandler.
 */
package stubserver;

import java.io.IOException;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

public class OfferEndpoints implements HttpHandler {

	public boolean serves(String path) {
		return false;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		StubServer.reply(exchange, 404, "not found");
	}
}
