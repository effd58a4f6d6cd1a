package galnofen.android.core.api;

import org.json.JSONObject;

/**
 * The server's reply: its params and its header.
 */
public class ApiResponse {
	private final JSONObject params;
	private final JSONObject header;

	public ApiResponse(JSONObject params, JSONObject header) {
		this.params = params;
		this.header = header;
	}

	public JSONObject getParams() {
		return params;
	}

	public JSONObject getHeader() {
		return header;
	}
}
