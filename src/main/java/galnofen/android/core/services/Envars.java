/*
 * Holds the current envars object and keeps it in step with the server. init seeds it once at
 * startup, and update sends getEnvars with this object as its listener, so the reply arrives in
 * apiSuccess or apiFailed. Store must be initialised before init; otherwise the read fails and the
 * bundle text is used. Readers can call getJson at any time and get either the old object or the
 * new one, never a half-built one.
 */
package galnofen.android.core.services;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import galnofen.android.core.GalnofenContext;
import galnofen.android.core.TaskScheduler;
import galnofen.android.core.api.Api;
import galnofen.android.core.api.ApiListener;
import galnofen.android.core.api.ApiManager;
import galnofen.android.core.exception.GalnofenException;
import galnofen.android.util.Logger;

import org.json.JSONObject;

/**
 * The app's envars (server-side settings of the SDK and its plugins). They start from the stored
 * copy, else from the bundle configuration; update() fetches them with getEnvars, stores them and
 * tells every listener. A failed update leaves them as they were.
 */
public class Envars implements ApiListener {
    private static final String KEY_ENVARS = "envars";
    private static final Logger log = new Logger(Envars.class);
    private final Store store;
    private final ApiManager apiManager;
    private final GalnofenContext context;
    /**
     * Starts as an empty object, so getJson never returns null, even before init or after a failed
     * parse.
     */
    private final AtomicReference<JSONObject> json = new AtomicReference<JSONObject>(new JSONObject());
    /**
     * Copy-on-write, so a listener added while apiSuccess is looping does not disturb the loop.
     */
    private final List<EnvarsListener> listeners = new CopyOnWriteArrayList<EnvarsListener>();

    public Envars(Store store, ApiManager apiManager, GalnofenContext context, TaskScheduler taskScheduler) {
        this.store = store;
        this.apiManager = apiManager;
        this.context = context;
    }

    public void init() {
        String text = null;
        try {
            text = (String) store.get(KEY_ENVARS, this);
        } catch (GalnofenException e) {
            log.d(e);
        }
        if (text == null) {
            text = context.getBundleConfiguration();
        }
        if (text != null) {
            try {
                json.set(new JSONObject(text));
            } catch (Exception e) {
                log.w(e);
            }
        }
    }

    public void update() throws GalnofenException {
        apiManager.Api().withMethod("getEnvars").withListeners(this).execute();
    }

    public JSONObject getJson() {
        return json.get();
    }

    /**
     * Null when the key is missing or its value is not an object.
     */
    public JSONObject getJson(String key) {
        return json.get().optJSONObject(key);
    }

    public void addListeners(EnvarsListener... listeners) {
        for (EnvarsListener listener : listeners) {
            this.listeners.add(listener);
        }
    }

    @Override
    public void apiSuccess(Api api) {
        JSONObject envars = api.getApiResponse().getParams().optJSONObject(KEY_ENVARS);
        if (envars == null) {
            log.w("reply holds no envars");
            return;
        }
        // The order is memory first, then the store, then the listeners, so a listener that reads
        // getJson already sees the new values.
        json.set(envars);
        store.save(KEY_ENVARS, envars.toString(), this);
        for (EnvarsListener listener : listeners) {
            // A throwing listener is logged, and the rest are still told.
            try {
                listener.onEnvarsChange();
            } catch (Exception e) {
                log.w(e);
            }
        }
    }

    @Override
    public void apiFailed(Api api, List<GalnofenException> exceptions) {
        log.w("envars update failed: %s", exceptions);
    }
}
