/*
 * Stand-in for the older offer-wall API (http and https://api.offerwall.example/PublicServices/...),
 * which RewardHistoryActivity's task chain calls, part of StubServer.
 * The device's earlier history comes from stubs/data/older-offerwall.json. A session (Session/Get)
 * gets the next id and belongs to the device of the request's UDIDs until it is ended; the history
 * answers for the device of its session, and one without a live session gets a violation.
 */
package stubserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

public class OlderOfferwallHandler implements HttpHandler {

	private static final String TRACKING = "/PublicServices/MobileTrackingApiRestV1.svc/";
	private static final String AFPP = "/PublicServices/AfppApiRestV1.svc/";

	/** Live sessions: id to device. */
	private final Map<Long, String> sessions = new HashMap<Long, String>();
	private long lastSessionId = 5000;

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String body = StubServer.body(exchange);
		JsonObject request = body.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
		JsonObject data = JsonParser.parseString(StubServer.data("older-offerwall.json")).getAsJsonObject();
		JsonObject reply = new JsonObject();
		reply.add("Messages", new JsonArray());
		reply.add("Violations", new JsonArray());
		if (path.equals(TRACKING + "Session/Get")) {
			long id = ++lastSessionId;
			String device = request.has("UDIDs") ? request.get("UDIDs").toString() : "";
			sessions.put(id, device);
			JsonObject session = new JsonObject();
			session.addProperty("SessionId", id);
			reply.add("Session", session);
			reply.addProperty("W3iDeviceId", "W" + Integer.toHexString(device.hashCode()));
		} else if (path.equals(TRACKING + "Session/End/Put")) {
			if (!request.has("SessionId") || sessions.remove(request.get("SessionId").getAsLong()) == null) {
				OfferwallHandler.violation(reply, "Session", "No such session");
			}
		} else if (path.equals(AFPP + "Device/Offer/History/Get")) {
			String device = device(request);
			List<JsonObject> history = new ArrayList<JsonObject>();
			if (device == null) {
				OfferwallHandler.violation(reply, "Session", "No session");
			} else {
				history = OfferEndpoints.history(data, history);
			}
			reply.add("Offers", OfferEndpoints.page(history, request.get("OfferIndexStart").getAsInt(), request.get("OfferIndexStop").getAsInt()));
			reply.addProperty("TotalOfferCount", history.size());
			reply.add("Earnings", new JsonArray());
		} else {
			StubServer.reply(exchange, 404, "not found");
			return;
		}
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		StubServer.reply(exchange, 200, reply.toString());
	}

	private String device(JsonObject request) {
		JsonElement session = request.get("Session");
		if (session == null || !session.isJsonObject() || !session.getAsJsonObject().has("SessionId")) {
			return null;
		}
		return sessions.get(session.getAsJsonObject().get("SessionId").getAsLong());
	}
}
