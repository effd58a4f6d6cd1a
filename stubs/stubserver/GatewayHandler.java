/*
 * Stand-in for the SDK gateway, part of StubServer: POST https://sdk-gateway.example/api/{test|studio}/commands/
 * with {"method","api","header","params"} and Basic authorisation; replies {"params":{...},"header":{...}}
 * on one line. Envars, the latest app version and the inbox come from stubs/data; what is logged or
 * referred is kept in memory, so a caller can see that it arrived.
 */
package stubserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

public class GatewayHandler implements HttpHandler {

	/** Every request received, as its JSON body, with "namespace" added. */
	public final List<JSONObject> received = Collections.synchronizedList(new ArrayList<JSONObject>());
	/** Every event received through logEvents. */
	public final List<JSONObject> events = Collections.synchronizedList(new ArrayList<JSONObject>());
	/** Every install referral received through setInstallReferrer. */
	public final List<JSONObject> referrals = Collections.synchronizedList(new ArrayList<JSONObject>());

	/** Inbox messages already read, as "<user>/<id>". */
	private final Set<String> read = new HashSet<String>();

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String auth = exchange.getRequestHeaders().getFirst("Authorization");
		if (!"POST".equals(exchange.getRequestMethod()) || !path.matches("/api/(test|studio)/commands/?")) {
			StubServer.reply(exchange, 404, "not found");
			return;
		}
		if (auth == null || !auth.startsWith("Basic ")) {
			StubServer.reply(exchange, 401, "unauthorised");
			return;
		}
		try {
			JSONObject request = new JSONObject(StubServer.body(exchange));
			request.put("namespace", path.split("/")[2]);
			received.add(request);
			JSONObject params = answer(request.getString("method"), request.optJSONObject("header"),
					request.optJSONObject("params"));
			if (params == null) {
				StubServer.reply(exchange, 400, "unknown method");
				return;
			}
			JSONObject reply = new JSONObject().put("params", params).put("header", new JSONObject());
			StubServer.reply(exchange, 200, reply.toString());
		} catch (JSONException e) {
			StubServer.reply(exchange, 400, "bad request: " + e.getMessage());
		}
	}

	private JSONObject answer(String method, JSONObject header, JSONObject params) throws JSONException, IOException {
		header = header == null ? new JSONObject() : header;
		params = params == null ? new JSONObject() : params;
		if ("getEnvars".equals(method)) {
			return new JSONObject().put("envars", new JSONObject(StubServer.data("envars.json")));
		} else if ("checkAppVersion".equals(method)) {
			return checkAppVersion(header.optJSONObject("app"));
		} else if ("readMessages".equals(method)) {
			return readMessages(String.valueOf(header.opt("user")), params);
		} else if ("logEvents".equals(method)) {
			JSONArray list = params.optJSONArray("events");
			for (int i = 0; list != null && i < list.length(); i++) {
				events.add(list.getJSONObject(i));
			}
			return new JSONObject();
		} else if ("setInstallReferrer".equals(method)) {
			referrals.add(params);
			return new JSONObject();
		}
		return null;
	}

	/** An update is offered when the caller's version code (or version name) is below the latest one. */
	private JSONObject checkAppVersion(JSONObject app) throws JSONException, IOException {
		JSONObject latest = new JSONObject(StubServer.data("version.json"));
		JSONObject reply = new JSONObject();
		if (app == null) {
			return reply;
		}
		boolean older = app.has("verCode") ? app.optInt("verCode") < latest.getInt("verCode")
				: compareVersions(app.optString("ver", "0"), latest.getString("ver")) < 0;
		if (older) {
			reply.put("ver", latest.getString("ver"));
			reply.put("appStoreUrl", latest.getString("appStoreUrl").replace("{packageName}", app.optString("packageName")));
			boolean critical = app.has("verCode") ? app.optInt("verCode") < latest.getInt("minVerCode")
					: compareVersions(app.optString("ver", "0"), latest.getString("minVer")) < 0;
			if (critical) {
				reply.put("critical", true);
			}
		}
		return reply;
	}

	private static int compareVersions(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? parse(x[i]) : 0;
			int q = i < y.length ? parse(y[i]) : 0;
			if (p != q) {
				return p < q ? -1 : 1;
			}
		}
		return 0;
	}

	private static int parse(String part) {
		try {
			return Integer.parseInt(part.replaceAll("[^0-9]", ""));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The user's unread messages of the asked types, at most "limit" of them; each is read once. */
	private JSONObject readMessages(String user, JSONObject params) throws JSONException, IOException {
		JSONArray all = new JSONArray(StubServer.data("messages.json"));
		JSONArray types = params.optJSONArray("types");
		int limit = params.optInt("limit", Integer.MAX_VALUE);
		JSONArray messages = new JSONArray();
		for (int i = 0; i < all.length() && messages.length() < limit; i++) {
			JSONObject message = all.getJSONObject(i);
			if (types != null && !types.toString().contains("\"" + message.getString("ty") + "\"")) {
				continue;
			}
			synchronized (read) {
				if (read.add(user + "/" + message.get("id"))) {
					messages.put(message);
				}
			}
		}
		return new JSONObject().put("messages", messages);
	}
}
