/*
 * Supplies the identity block sent with API calls. On every call getJson gathers the install id
 * through getInstallId and the other two ids from GalnofenContext, so this object caches nothing.
 * Whether the install id lasts across runs depends on Store, which keys it by this class.
 */
package galnofen.android.core.services;

import java.util.UUID;

import galnofen.android.core.GalnofenContext;
import galnofen.android.core.exception.GalnofenException;
import galnofen.android.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ids that name this user to the server: an install id made once and kept in the store, the
 * ODIN-1 and the Android id.
 */
public class DeviceId {
    private static final String KEY_INSTALLID = "installId";
    private static final Logger log = new Logger(DeviceId.class);
    private final Store store;
    private final GalnofenContext context;

    public DeviceId(Store store, GalnofenContext context) {
        this.store = store;
        this.context = context;
    }

    /**
     * Synchronized so that two threads racing on a first run cannot each generate and save a
     * different id.
     */
    public synchronized String getInstallId() {
        String installId = null;
        try {
            installId = (String) store.get(KEY_INSTALLID, this);
        } catch (GalnofenException e) {
            log.d(e);
        }
        if (installId == null) {
            installId = UUID.randomUUID().toString();
            store.save(KEY_INSTALLID, installId, this);
        }
        return installId;
    }

    /**
     * The user part of the API header.
     */
    public JSONObject getJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("installId", getInstallId());
            json.put("odin1", context.getOdin1());
            json.put("androidId", context.getAndroidId());
        } catch (JSONException e) {
            log.d(e);
        }
        return json;
    }
}
