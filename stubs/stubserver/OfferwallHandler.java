/*
 * Stand-in for the offer-wall API (http://api.rewards.example/PublicServices/...), part of StubServer.
 * The offer endpoints (offers, featured offer, history, offer clicks) are served by OfferEndpoints.
 */
package stubserver;

import java.io.IOException;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

public class OfferwallHandler implements HttpHandler {

	public final OfferEndpoints offers = new OfferEndpoints();

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		if (offers.serves(exchange.getRequestURI().getPath())) {
			offers.handle(exchange);
		} else {
			StubServer.reply(exchange, 404, "not found");
		}
	}
}
