/*
 * Stand-in for the advertiser API (https://api.w3i.com/PublicServices/...); the real host is never contacted, part of StubServer.
 * It takes the advertiser's reports, AppWasRunV2/Put (with an AppId) and ActionTaken/Put (with an ActionId),
 * keeps each one received and answers it with an empty JSON object; a report without its id is refused
 * with 400 and a violation.
 */
package stubserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

public class AdvertiserHandler implements HttpHandler {

	private static final String TRACKING = "/PublicServices/MobileTrackingApiRestV1.svc/";

	/** Every AppWasRunV2 report accepted, as its JSON body. */
	public final List<JsonObject> appsRun = Collections.synchronizedList(new ArrayList<JsonObject>());
	/** Every ActionTaken report accepted, as its JSON body. */
	public final List<JsonObject> actionsTaken = Collections.synchronizedList(new ArrayList<JsonObject>());

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		List<JsonObject> reports;
		String id;
		if (path.equals(TRACKING + "AppWasRunV2/Put")) {
			reports = appsRun;
			id = "AppId";
		} else if (path.equals(TRACKING + "ActionTaken/Put")) {
			reports = actionsTaken;
			id = "ActionId";
		} else {
			StubServer.reply(exchange, 404, "not found");
			return;
		}
		String body = StubServer.body(exchange);
		JsonObject report = body.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		if (!"POST".equals(exchange.getRequestMethod()) || !report.has(id)) {
			StubServer.reply(exchange, 400, "{\"Violations\":[{\"Entity\":\"" + id + "\",\"Message\":\"" + id + " is missing.\"}]}");
			return;
		}
		reports.add(report);
		StubServer.reply(exchange, 200, "{}");
	}
}
