/*
 * Builder for one server call, created only by ApiManager.Api(). The with* methods gather the
 * method, params, listeners and tags; execute() passes the Api to its manager. The manager then
 * reads the package-private getters, asks mayRetry after each failure and stores the reply with
 * setApiResponse. Because a manager thread writes the reply and listeners read it on the callback
 * handler, the response field is volatile.
 */
package galnofen.android.core.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import galnofen.android.core.exception.GalnofenException;

/**
 * One call of a server method: built with the with* methods, sent by execute(). Without retry()
 * a call makes one attempt; retry(ms) allows one more after ms, withInfiniteRetry() as many as it
 * takes.
 */
public class Api {
    private final ApiManager apiManager;
    private String method;
    /**
     * Sent as the "params" object of the request body.
     */
    private final Map<String, Object> params = new HashMap<String, Object>();
    private final List<ApiListener> listeners = new ArrayList<ApiListener>();
    /**
     * Tags are never sent; they only carry caller data through to listeners via getTag.
     */
    private final Map<String, Object> tags = new HashMap<String, Object>();
    private long retryDelay;
    private int retries;
    private boolean infiniteRetry;
    /**
     * Written on an API thread and read on the callback handler's thread, so it is volatile; it
     * stays null until an attempt succeeds.
     */
    private volatile ApiResponse apiResponse;

    Api(ApiManager apiManager) {
        this.apiManager = apiManager;
    }

    public Api withMethod(String method) {
        this.method = method;
        return this;
    }

    public Api withParams(Map<String, Object> params) {
        // Merged in, so keys already set are overwritten by the map's values.
        this.params.putAll(params);
        return this;
    }

    public Api withParams(String key, Object value) {
        this.params.put(key, value);
        return this;
    }

    public Api withListeners(ApiListener... listeners) {
        // Listeners are called in the order added; one added twice is called twice.
        for (ApiListener listener : listeners) {
            this.listeners.add(listener);
        }
        return this;
    }

    public Api withTag(String key, Object value) {
        tags.put(key, value);
        return this;
    }

    public Object getTag(String key) {
        return tags.get(key);
    }

    /**
     * Allows exactly one extra attempt; a second call does not add more, it only resets the delay.
     */
    public Api retry(long millis) {
        this.retryDelay = millis;
        this.retries = 1;
        return this;
    }

    public Api withInfiniteRetry() {
        // The retry delay is still retryDelay, which is 0 unless retry() was called, so infinite
        // retries then follow each other at once.
        this.infiniteRetry = true;
        return this;
    }

    /**
     * Sends the call on the API threads; the listeners hear the outcome.
     */
    public void execute() throws GalnofenException {
        apiManager.execute(this);
    }

    public ApiResponse getApiResponse() {
        return apiResponse;
    }

    String getMethod() {
        return method;
    }

    Map<String, Object> getParams() {
        return params;
    }

    List<ApiListener> getListeners() {
        return listeners;
    }

    long getRetryDelay() {
        return retryDelay;
    }

    /**
     * Called with the failure count so far: with retry(), failures = 1 gives true and failures = 2
     * gives false, so two attempts; without it, 1 <= 0 is false, so one.
     */
    boolean mayRetry(int failures) {
        return infiniteRetry || failures <= retries;
    }

    void setApiResponse(ApiResponse apiResponse) {
        this.apiResponse = apiResponse;
    }
}
