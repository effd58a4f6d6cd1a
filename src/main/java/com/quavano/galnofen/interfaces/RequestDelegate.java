/*
 * HTTP request callback: errors get the response; completion also gets params and header as JSON.
 */
package com.quavano.galnofen.interfaces;

import com.quavano.galnofen.json.JSONObject;

import org.apache.http.HttpResponse;

public interface RequestDelegate {
    public void requestError(HttpResponse response);
    public void requestComplete(HttpResponse response, JSONObject params, JSONObject header);
}
