/*
 * Stand-in for the older offer-wall API (http and https://api.offerwall.example/PublicServices/...),
 * which the older task classes and RewardHistoryActivity call, part of StubServer.
 * Offers and each device's earlier history come from stubs/data/older-offerwall.json. A session
 * (Session/Get) gets the next id and belongs to the device of the request's UDIDs until it is ended;
 * the other calls answer for the device of their session, and one without a live session gets a
 * violation. Offer clicks are kept per device and listed in its history as "Pending"; the balance
 * is the reward of the history's "Complete" entries less what the device has redeemed.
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
	/** Offer clicks of each device, as their JSON bodies with the time received. */
	private final Map<String, List<JsonObject>> clicks = new HashMap<String, List<JsonObject>>();
	private final Map<String, Integer> redeemed = new HashMap<String, Integer>();
	private long lastSessionId = 5000;
	private int lastReceipt = 0;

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
		} else if (path.startsWith(AFPP)) {
			String device = device(request);
			if (device == null) {
				OfferwallHandler.violation(reply, "Session", "No session");
			}
			if (!afpp(path.substring(AFPP.length()), request, data, device, reply)) {
				StubServer.reply(exchange, 404, "not found");
				return;
			}
		} else {
			StubServer.reply(exchange, 404, "not found");
			return;
		}
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		StubServer.reply(exchange, 200, reply.toString());
	}

	/** Fills the reply of one AfppApi call; a null device (no live session) gets empty answers. */
	private boolean afpp(String call, JsonObject request, JsonObject data, String device, JsonObject reply) {
		if (call.equals("Device/Offer/History/Get")) {
			List<JsonObject> history = device == null ? new ArrayList<JsonObject>() : OfferEndpoints.history(data, clicks(device));
			reply.add("Offers", OfferEndpoints.page(history, request.get("OfferIndexStart").getAsInt(), request.get("OfferIndexStop").getAsInt()));
			reply.addProperty("TotalOfferCount", history.size());
			reply.add("Earnings", new JsonArray());
		} else if (call.equals("Offer/Qualified/Get")) {
			JsonObject inputs = request.getAsJsonObject("GetQualifiedOffersInputs");
			List<JsonObject> offers = new ArrayList<JsonObject>();
			for (JsonElement e : device == null ? new JsonArray() : data.getAsJsonArray("Offers")) {
				offers.add(OfferEndpoints.shown(e.getAsJsonObject()));
			}
			reply.add("Offers", OfferEndpoints.page(offers, inputs.get("OfferIndexStart").getAsInt(), inputs.get("OfferIndexStop").getAsInt()));
			reply.addProperty("TotalOfferCount", String.valueOf(offers.size()));
		} else if (call.equals("Device/Offer/Click/Put")) {
			JsonObject offer = OfferEndpoints.offer(data, request.get("OfferId").getAsLong());
			if (device != null && offer != null) {
				request.addProperty("ReceivedAt", System.currentTimeMillis());
				clicks(device).add(request);
				reply.add("RedirectUrl", offer.get("RedirectUrl"));
				reply.add("ShortConversionActionMessage", offer.get("ShortConversionActionMessage"));
				reply.add("FullConversionActionMessage", offer.get("FullConversionActionMessage"));
			}
		} else if (call.equals("Device/Balance/Available/Get")) {
			JsonArray balances = new JsonArray();
			if (device != null) {
				JsonObject balance = new JsonObject();
				balance.addProperty("Amount", String.valueOf(earned(data) - redeemed(device)));
				balances.add(balance);
			}
			reply.add("Balances", balances);
			reply.add("BalanceDateTime", request.get("BalanceDateTime"));
		} else if (call.equals("Device/Balance/Redeem/Put")) {
			if (device != null) {
				redeemed.put(device, earned(data));
				reply.addProperty("ReceiptId", "R" + (++lastReceipt));
			}
		} else {
			return false;
		}
		return true;
	}

	private String device(JsonObject request) {
		JsonElement session = request.get("Session");
		if (session == null || !session.isJsonObject() || !session.getAsJsonObject().has("SessionId")) {
			return null;
		}
		return sessions.get(session.getAsJsonObject().get("SessionId").getAsLong());
	}

	private List<JsonObject> clicks(String device) {
		if (!clicks.containsKey(device)) {
			clicks.put(device, new ArrayList<JsonObject>());
		}
		return clicks.get(device);
	}

	private int redeemed(String device) {
		return redeemed.containsKey(device) ? redeemed.get(device) : 0;
	}

	private static int earned(JsonObject data) {
		int earned = 0;
		for (JsonElement e : data.getAsJsonArray("History")) {
			JsonObject entry = e.getAsJsonObject();
			if (entry.get("Status").getAsString().equals("Complete")) {
				earned += Integer.parseInt(entry.getAsJsonObject("DevicePayoutCurrency").get("DevicePayoutAmount").getAsString());
			}
		}
		return earned;
	}
}
