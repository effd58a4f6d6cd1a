/*
 * Stand-in for the advertiser API (https://api.w3i.com/PublicServices/...); the real host is never contacted, part of StubServer.
 */
package stubserver;

import java.io.IOException;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

public class AdvertiserHandler implements HttpHandler {

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		StubServer.reply(exchange, 404, "not found");
	}
}
