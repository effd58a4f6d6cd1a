/*
 * Stand-in for the offer-wall API (http://api.rewards.example/PublicServices/...), part of StubServer.
 */
package stubserver;

import java.io.IOException;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

public class OfferwallHandler implements HttpHandler {

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		StubServer.reply(exchange, 404, "not found");
	}
}
