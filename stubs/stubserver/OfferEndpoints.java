/*
 * Stand-in for the offer endpoints of the offer-wall API (qualified offers, featured offer, history,
 * offer clicks, offer icons, video offers), part of StubServer through OfferwallHandler.
 * Offers and the device's earlier history come from stubs/data/offers.json. Qualified offers are
 * paged and sorted as the request asks (SortColumn 0: the file's order, 1: name, 2: highest reward
 * first). Each click saved is kept and listed in the history as "Pending"; a video offer's action
 * (GET of the click reply's ActionUrl) is kept with the offer's reward.
 */
package stubserver;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

public class OfferEndpoints implements HttpHandler {

	private static final String HOST = "http://api.rewards.example";
	private static final String AFPP = "/PublicServices/AfppApiRestV1.svc/";
	private static final String ICONS = "/PublicServices/Icons/";
	private static final String VIDEOS = "/PublicServices/Videos/";

	/** Every offer click received, as its JSON body. */
	public final List<JsonObject> clicks = Collections.synchronizedList(new ArrayList<JsonObject>());
	/** The offers whose video action was reported, each with its Currencies (the reward). */
	public final List<JsonObject> actionsTaken = Collections.synchronizedList(new ArrayList<JsonObject>());

	public boolean serves(String path) {
		return path.startsWith(AFPP + "Offer/") || path.startsWith(AFPP + "Device/Offer/")
				|| path.startsWith(ICONS) || path.startsWith(VIDEOS);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		JsonObject data = JsonParser.parseString(StubServer.data("offers.json")).getAsJsonObject();
		if (path.startsWith(ICONS)) {
			byte[] icon = Files.readAllBytes(new File(StubServer.DATA, "icon.png").toPath());
			exchange.getResponseHeaders().set("Content-Type", "image/png");
			exchange.sendResponseHeaders(200, icon.length);
			OutputStream out = exchange.getResponseBody();
			out.write(icon);
			out.close();
			return;
		}
		if (path.startsWith(VIDEOS)) {
			video(exchange, data, path.substring(VIDEOS.length()));
			return;
		}
		String body = StubServer.body(exchange);
		JsonObject request = body.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
		JsonObject reply = new JsonObject();
		if (path.equals(AFPP + "Offer/Qualified/Get")) {
			JsonObject inputs = request.getAsJsonObject("GetQualifiedOffersInputs");
			List<JsonObject> offers = sorted(data, inputs.get("SortColumn").getAsInt());
			reply.add("Offers", page(offers, inputs.get("OfferIndexStart").getAsInt(), inputs.get("OfferIndexStop").getAsInt()));
			reply.addProperty("TotalOfferCount", offers.size());
		} else if (path.equals(AFPP + "Offer/Featured/Get")) {
			JsonObject featured = data.getAsJsonObject("Featured");
			reply.addProperty("MessageBoxTitle", featured.get("MessageBoxTitle").getAsString());
			reply.addProperty("MessageBoxDescription", featured.get("MessageBoxDescription").getAsString());
			reply.add("OfferFull", shown(offer(data, featured.get("OfferId").getAsLong())));
		} else if (path.equals(AFPP + "Device/Offer/History/Get")) {
			List<JsonObject> history = history(data, clicks);
			reply.add("Offers", page(history, request.get("OfferIndexStart").getAsInt(), request.get("OfferIndexStop").getAsInt()));
			reply.addProperty("TotalOfferCount", history.size());
			reply.add("Earnings", new JsonArray());
		} else if (path.equals(AFPP + "Device/Offer/Click/Put")) {
			JsonObject offer = offer(data, request.get("OfferId").getAsLong());
			if (offer == null) {
				StubServer.reply(exchange, 404, "no such offer");
				return;
			}
			request.addProperty("ReceivedAt", System.currentTimeMillis());
			clicks.add(request);
			reply.addProperty("RedirectUrl", offer.get("RedirectUrl").getAsString());
			reply.add("ShortConversionActionMessage", offer.get("ShortConversionActionMessage"));
			reply.add("FullConversionActionMessage", offer.get("FullConversionActionMessage"));
			if (offer.has("VideoUrl")) {
				reply.add("VideoUrl", offer.get("VideoUrl"));
				reply.addProperty("ActionUrl", HOST + VIDEOS + offer.get("Id").getAsLong() + "/ActionTaken");
			}
		} else {
			StubServer.reply(exchange, 404, "not found");
			return;
		}
		reply.add("Messages", new JsonArray());
		reply.add("Violations", new JsonArray());
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		StubServer.reply(exchange, 200, reply.toString());
	}

	/**
	 * A video url answers with a redirect to its file (as a video server does), the file with its
	 * headers only, and the action url records the action taken.
	 */
	private void video(HttpExchange exchange, JsonObject data, String rest) throws IOException {
		String[] parts = rest.split("/");
		JsonObject offer = offer(data, Long.parseLong(parts[0].replace(".mp4", "")));
		if (offer == null) {
			StubServer.reply(exchange, 404, "no such video");
		} else if (parts.length > 1 && parts[1].equals("ActionTaken")) {
			actionsTaken.add(offer);
			StubServer.reply(exchange, 200, "");
		} else if (!parts[0].endsWith(".mp4")) {
			exchange.getResponseHeaders().set("Location", HOST + VIDEOS + parts[0] + ".mp4");
			StubServer.reply(exchange, 302, "");
		} else {
			// In this stub a video file's URL is answered with only a video/mp4 Content-Type and
			// no body, since reply sends an empty text with length -1. A real video server sends
			// the file's bytes.
			exchange.getResponseHeaders().set("Content-Type", "video/mp4");
			StubServer.reply(exchange, 200, "");
		}
	}

	private static List<JsonObject> sorted(JsonObject data, int sortColumn) {
		List<JsonObject> offers = new ArrayList<JsonObject>();
		for (JsonElement e : data.getAsJsonArray("Offers")) {
			offers.add(shown(e.getAsJsonObject()));
		}
		if (sortColumn == 1) {
			Collections.sort(offers, new Comparator<JsonObject>() {
				public int compare(JsonObject a, JsonObject b) {
					return a.get("DisplayName").getAsString().compareToIgnoreCase(b.get("DisplayName").getAsString());
				}
			});
		} else if (sortColumn == 2) {
			Collections.sort(offers, new Comparator<JsonObject>() {
				public int compare(JsonObject a, JsonObject b) {
					return Double.compare(reward(b), reward(a));
				}
			});
		}
		return offers;
	}

	private static double reward(JsonObject offer) {
		return Double.parseDouble(offer.getAsJsonArray("Currencies").get(0).getAsJsonObject().get("DevicePayoutAmount").getAsString());
	}

	/** The offer as the offer wall gets it: without the server's own fields. */
	static JsonObject shown(JsonObject offer) {
		JsonObject copy = offer.deepCopy();
		copy.remove("RedirectUrl");
		copy.remove("VideoUrl");
		return copy;
	}

	static JsonObject offer(JsonObject data, long id) {
		for (JsonElement e : data.getAsJsonArray("Offers")) {
			if (e.getAsJsonObject().get("Id").getAsLong() == id) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** The clicks saved, newest first, each as a "Pending" entry, then the earlier history of the data file. */
	static List<JsonObject> history(JsonObject data, List<JsonObject> clicks) {
		List<JsonObject> history = new ArrayList<JsonObject>();
		synchronized (clicks) {
			for (int i = clicks.size() - 1; i >= 0; i--) {
				JsonObject click = clicks.get(i);
				JsonObject offer = offer(data, click.get("OfferId").getAsLong());
				JsonObject entry = new JsonObject();
				entry.addProperty("Id", String.valueOf(offer.get("Id").getAsLong()));
				entry.add("DisplayName", offer.get("DisplayName"));
				entry.addProperty("Status", "Pending");
				entry.addProperty("DisplayStatus", "Pending");
				entry.addProperty("ClickDateUtc", "/Date(" + click.get("ReceivedAt").getAsLong() + ")/");
				entry.add("ShortDesciption", offer.get("ShortConversionActionMessage"));
				entry.add("PurchasePrice", offer.get("PurchasePrice"));
				entry.add("DevicePayoutCurrency", currency(offer, click.has("PublisherCurrencyId") ? click.get("PublisherCurrencyId").getAsString() : null));
				history.add(entry);
			}
		}
		for (JsonElement e : data.getAsJsonArray("History")) {
			history.add(e.getAsJsonObject());
		}
		return history;
	}

	private static JsonElement currency(JsonObject offer, String id) {
		JsonArray currencies = offer.getAsJsonArray("Currencies");
		for (JsonElement c : currencies) {
			if (c.getAsJsonObject().get("Id").getAsString().equals(id)) {
				return c;
			}
		}
		return currencies.get(0);
	}

	/** Items start..stop (both included; stop may pass the end). */
	static JsonArray page(List<JsonObject> items, int start, int stop) {
		JsonArray page = new JsonArray();
		for (int i = Math.max(start, 0); i <= stop && i < items.size(); i++) {
			page.add(items.get(i));
		}
		return page;
	}
}
