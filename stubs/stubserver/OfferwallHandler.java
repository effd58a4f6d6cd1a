/*
 * Stand-in for the offer-wall API (http://api.rewards.example/PublicServices/...), part of StubServer.
 * It serves sessions (Session/Get, Session/End/Put), the device balance (Device/Balance/Available/Get)
 * and its redemption (Device/Balance/Redeem/Put); the offer endpoints (offers, featured offer, history,
 * offer clicks) are served by OfferEndpoints.
 * Registered apps and the credits each user earned come from stubs/data/rewards.json; a video offer's
 * action reported to OfferEndpoints is credited with the offer's default currency to the next balance
 * asked for. A balance holds what is not yet redeemed; redeeming it removes exactly what that balance
 * showed. Unknown apps and sessions that are not open are answered with violations.
 */
package stubserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

/**
 * Every request whose path OfferEndpoints does not claim is dispatched by handle under a lock on
 * this handler. balance, redeem and the session calls therefore see pending, shown and the
 * counters change one request at a time, while the collections exposed to callers are also
 * synchronized on their own.
 */
public class OfferwallHandler implements HttpHandler {

	private static final String TRACKING = "/PublicServices/MobileTrackingApiRestV1.svc/";
	private static final String AFPP = "/PublicServices/AfppApiRestV1.svc/";

	public final OfferEndpoints offers = new OfferEndpoints();

	/** Every session created, by id, as its CreateSession body. */
	public final Map<Long, JsonObject> sessions = Collections.synchronizedMap(new LinkedHashMap<Long, JsonObject>());
	/** The ids of the sessions ended. */
	public final List<Long> ended = Collections.synchronizedList(new ArrayList<Long>());
	/** Every redemption made, with its ReceiptId, AppId, PublisherUserId and Balances. */
	public final List<JsonObject> redeemed = Collections.synchronizedList(new ArrayList<JsonObject>());

	/**
	 * The parsed rewards.json: "Apps" maps an AppId string to an object with Currency and Name,
	 * and "Credits" lists credits with AppId, PublisherUserId and Amount, optionally Currency.
	 */
	private final JsonObject data;
	/** Credits not yet redeemed, by "appId/publisherUserId". */
	private final Map<String, List<JsonObject>> pending = new HashMap<String, List<JsonObject>>();
	/** What each balance showed, by its BalanceDateTime, until it is redeemed. */
	private final Map<String, List<JsonObject>> shown = new HashMap<String, List<JsonObject>>();
	/**
	 * Index into offers.actionsTaken of the first action not yet credited; it only grows, so each
	 * action is credited once, to the account of whichever open session asks for a balance first.
	 */
	private int actionsCredited = 0;
	/**
	 * Keeps every BalanceDateTime distinct: two balances asked in the same millisecond 5000 get
	 * 5000 and 5001, so the second does not overwrite the first in shown.
	 */
	private long lastBalanceTime = 0;
	/**
	 * Session ids start at 1000 and rise by one, so an id of -1 or below 1000 never names a
	 * session.
	 */
	private long nextSessionId = 1000;
	private int nextReceipt = 1;

	public OfferwallHandler() {
		try {
			// A missing data file fails construction with IllegalStateException rather than
			// failing later requests.
			data = JsonParser.parseString(StubServer.data("rewards.json")).getAsJsonObject();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		for (JsonElement e : data.getAsJsonArray("Credits")) {
			JsonObject credit = e.getAsJsonObject();
			// AppId is read as a number and printed back, so a credit with 7 or "7" lands in the
			// same "7/..." account that a session with that AppId reads.
			account(credit.get("AppId").getAsLong() + "/" + credit.get("PublisherUserId").getAsString()).add(credit);
		}
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (offers.serves(path)) {
			offers.handle(exchange);
			return;
		}
		String body = StubServer.body(exchange);
		// An empty body counts as an empty object, so the path checks below still decide the
		// reply.
		JsonObject request = body.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
		JsonObject reply = new JsonObject();
		reply.add("Messages", new JsonArray());
		reply.add("Violations", new JsonArray());
		synchronized (this) {
			if (path.equals(TRACKING + "Session/Get")) {
				createSession(request, reply);
			} else if (path.equals(TRACKING + "Session/End/Put")) {
				// Session/End reads a top-level SessionId, while balance and redeem read it from a
				// nested "Session" object; ending a session twice gives a violation the second
				// time.
				long id = request.get("SessionId").getAsLong();
				if (open(id) == null) {
					violation(reply, "Session", "Session " + id + " is not open.");
				} else {
					ended.add(id);
				}
			} else if (path.equals(AFPP + "Device/Balance/Available/Get")) {
				balance(request, reply);
			} else if (path.equals(AFPP + "Device/Balance/Redeem/Put")) {
				redeem(request, reply);
			} else {
				// The 404 is sent from inside the lock and returns before the JSON content type is
				// set.
				StubServer.reply(exchange, 404, "not found");
				return;
			}
		}
		// Violations are still answered with status 200; a caller must look at the Violations
		// array.
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		StubServer.reply(exchange, 200, reply.toString());
	}

	private void createSession(JsonObject request, JsonObject reply) {
		// A request without AppId is looked up as "" like any other id.
		String appId = request.has("AppId") ? request.get("AppId").getAsString() : "";
		if (!data.getAsJsonObject("Apps").has(appId)) {
			violation(reply, "AppId", "Application " + appId + " is not registered.");
			return;
		}
		long id = nextSessionId++;
		// The CreateSession body itself is kept, so balance and redeem later read AppId and
		// PublisherUserId from it.
		sessions.put(id, request);
		JsonObject session = new JsonObject();
		session.addProperty("SessionId", id);
		reply.add("Session", session);
		// The device id depends only on the JSON text of UDIDs, so equal UDIDs give the same id in
		// every session; a missing UDIDs field hashes the text "null".
		reply.addProperty("W3iDeviceId", "device-" + Integer.toHexString(String.valueOf(request.get("UDIDs")).hashCode()));
	}

	private void balance(JsonObject request, JsonObject reply) {
		JsonObject session = session(request, reply);
		if (session == null) {
			return;
		}
		List<JsonObject> credits = account(session.get("AppId").getAsString() + "/" + publisherUserId(session));
		List<JsonObject> actions = offers.actionsTaken;
		synchronized (actions) {
			for (; actionsCredited < actions.size(); actionsCredited++) {
				credits.add(actionCredit(actions.get(actionsCredited)));
			}
		}
		lastBalanceTime = Math.max(System.currentTimeMillis(), lastBalanceTime + 1);
		String balanceDateTime = "/Date(" + lastBalanceTime + ")/";
		// A copy, so credits added to the account after this balance are not redeemed with it.
		shown.put(balanceDateTime, new ArrayList<JsonObject>(credits));
		reply.add("Balances", balances(credits, app(session).get("Currency").getAsString()));
		reply.addProperty("BalanceDateTime", balanceDateTime);
	}

	private void redeem(JsonObject request, JsonObject reply) {
		JsonObject session = session(request, reply);
		if (session == null) {
			return;
		}
		String balanceDateTime = request.has("BalanceDateTime") ? request.get("BalanceDateTime").getAsString() : null;
		// Removing the entry lets a balance be redeemed once; a second redeem, or one with no
		// BalanceDateTime (a null key), finds nothing and gets a violation.
		List<JsonObject> credits = shown.remove(balanceDateTime);
		if (credits == null) {
			violation(reply, "BalanceDateTime", "There is no balance of " + balanceDateTime + " to redeem.");
			return;
		}
		// Only what this balance showed is removed, so credits that arrived after it stay pending
		// for the next balance.
		account(session.get("AppId").getAsString() + "/" + publisherUserId(session)).removeAll(credits);
		// Receipt ids run R1, R2, … across all apps and users.
		String receiptId = "R" + nextReceipt++;
		JsonObject receipt = new JsonObject();
		receipt.addProperty("ReceiptId", receiptId);
		receipt.add("AppId", session.get("AppId"));
		receipt.addProperty("PublisherUserId", publisherUserId(session));
		receipt.add("Balances", balances(credits, app(session).get("Currency").getAsString()));
		redeemed.add(receipt);
		reply.addProperty("ReceiptId", receiptId);
		// One message per currency, for example Amount "50" and DisplayName "Coins" give "You
		// earned 50 Coins.".
		for (JsonElement e : receipt.getAsJsonArray("Balances")) {
			JsonObject balance = e.getAsJsonObject();
			JsonObject message = new JsonObject();
			message.addProperty("ReferenceName", "CurrencyRedeemed");
			message.addProperty("DisplayName", app(session).get("Name").getAsString());
			message.addProperty("DisplayText", "You earned " + balance.get("Amount").getAsString() + " "
					+ balance.get("DisplayName").getAsString() + ".");
			reply.getAsJsonArray("Messages").add(message);
		}
	}

	/** The open session the request names, or null after adding a violation to the reply. */
	private JsonObject session(JsonObject request, JsonObject reply) {
		JsonObject wrapper = request.getAsJsonObject("Session");
		// A missing "Session" object or SessionId becomes -1, which no session has, so the
		// violation names -1.
		long id = wrapper == null || !wrapper.has("SessionId") ? -1 : wrapper.get("SessionId").getAsLong();
		JsonObject session = open(id);
		if (session == null) {
			violation(reply, "Session", "Session " + id + " is not open.");
		}
		return session;
	}

	private JsonObject open(long id) {
		// An ended session stays in sessions so callers can still read it; it is only hidden from
		// lookups here.
		return ended.contains(id) ? null : sessions.get(id);
	}

	private JsonObject app(JsonObject session) {
		return data.getAsJsonObject("Apps").getAsJsonObject(session.get("AppId").getAsString());
	}

	private static String publisherUserId(JsonObject session) {
		return session.has("PublisherUserId") ? session.get("PublisherUserId").getAsString() : "";
	}

	private List<JsonObject> account(String key) {
		List<JsonObject> credits = pending.get(key);
		if (credits == null) {
			credits = new ArrayList<JsonObject>();
			pending.put(key, credits);
		}
		return credits;
	}

	/** A video offer's action earns its default currency's payout. */
	private static JsonObject actionCredit(JsonObject offer) {
		// The currency starts as the first one and is replaced by each one marked IsDefault, so
		// the last default wins: with [A, B (default)] B is paid, and with no default A is. Every
		// entry must carry IsDefault.
		JsonObject currency = offer.getAsJsonArray("Currencies").get(0).getAsJsonObject();
		for (JsonElement e : offer.getAsJsonArray("Currencies")) {
			if (e.getAsJsonObject().get("IsDefault").getAsBoolean()) {
				currency = e.getAsJsonObject();
			}
		}
		JsonObject credit = new JsonObject();
		// DevicePayoutAmount arrives as text, for example "25", and is stored as the number 25.
		credit.addProperty("Amount", Integer.parseInt(currency.get("DevicePayoutAmount").getAsString()));
		credit.add("Currency", currency.get("DisplayName"));
		credit.add("Action", offer.get("DisplayName"));
		return credit;
	}

	/** One balance per currency, in the order first credited. */
	private static JsonArray balances(List<JsonObject> credits, String appCurrency) {
		Map<String, Integer> sums = new LinkedHashMap<String, Integer>();
		for (JsonObject credit : credits) {
			// A credit without Currency, as credits in rewards.json may be, counts in the app's
			// currency: 10 Gold, 5 (none, app Gold) and 3 Gems give [15 Gold, 3 Gems], with
			// amounts as strings.
			String currency = credit.has("Currency") ? credit.get("Currency").getAsString() : appCurrency;
			Integer sum = sums.get(currency);
			sums.put(currency, (sum == null ? 0 : sum) + credit.get("Amount").getAsInt());
		}
		JsonArray balances = new JsonArray();
		for (Map.Entry<String, Integer> sum : sums.entrySet()) {
			JsonObject balance = new JsonObject();
			balance.addProperty("Amount", String.valueOf(sum.getValue()));
			balance.addProperty("DisplayName", sum.getKey());
			balances.add(balance);
		}
		return balances;
	}

	/**
	 * The reply must already hold a Violations array, which handle adds before any operation runs.
	 */
	static void violation(JsonObject reply, String entity, String message) {
		JsonObject violation = new JsonObject();
		violation.addProperty("Entity", entity);
		violation.addProperty("Message", message);
		reply.getAsJsonArray("Violations").add(violation);
	}
}
