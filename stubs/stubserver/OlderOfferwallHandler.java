/*
 * Stand-in for the older offer-wall API (http://api.offerwall.example/...), which the older task classes use, part of StubServer.
 * It opens sessions (numbered from 1) and lists the device's history of stubs/data/offers.json,
 * paged as asked; a history request without a session id gets a violation and no entries.
 */
package stubserver;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicLong;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

public class OlderOfferwallHandler implements HttpHandler {

	private final AtomicLong sessions = new AtomicLong();

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String body = StubServer.body(exchange);
		JsonObject reply = new JsonObject();
		JsonArray violations = new JsonArray();
		if (path.equals("/PublicServices/MobileTrackingApiRestV1.svc/Session/Get")) {
			JsonObject session = new JsonObject();
			session.addProperty("SessionId", sessions.incrementAndGet());
			reply.add("Session", session);
		} else if (path.equals("/PublicServices/AfppApiRestV1.svc/Device/Offer/History/Get")) {
			JsonObject request = JsonParser.parseString(body).getAsJsonObject();
			JsonArray history = JsonParser.parseString(StubServer.data("offers.json")).getAsJsonObject().getAsJsonArray("History");
			JsonArray page = new JsonArray();
			if (request.getAsJsonObject("Session").has("SessionId")) {
				int stop = request.get("OfferIndexStop").getAsInt();
				for (int i = request.get("OfferIndexStart").getAsInt(); i <= stop && i < history.size(); i++) {
					page.add(history.get(i));
				}
			} else {
				JsonObject violation = new JsonObject();
				violation.addProperty("Entity", "Session");
				violation.addProperty("Message", "A session is required.");
				violations.add(violation);
			}
			reply.add("Offers", page);
			reply.addProperty("TotalOfferCount", page.size() == 0 ? 0 : history.size());
		} else {
			StubServer.reply(exchange, 404, "not found");
			return;
		}
		reply.add("Messages", new JsonArray());
		reply.add("Violations", violations);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		StubServer.reply(exchange, 200, reply.toString());
	}
}
