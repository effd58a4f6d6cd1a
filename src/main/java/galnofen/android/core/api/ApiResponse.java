/*
 * Wraps the params object of a successful reply; ApiManager never passes null.
 */
package galnofen.android.core.api;

import org.json.JSONObject;

/**
 * The params of the server's reply.
 */
public class ApiResponse {
    private final JSONObject params;

    public ApiResponse(JSONObject params) {
        this.params = params;
    }

    public JSONObject getParams() {
        return params;
    }
}
