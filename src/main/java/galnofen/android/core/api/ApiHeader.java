/*
 * Builds and caches the JSON header string that describes the app, device, user and SDK agent. The
 * cache and the extra parameters are static, so every instance shares them. The first get() on an
 * empty cache builds a map with toMap(), converts it with toJson(), merges in the extra parameters
 * parsed from configuration and stores the resulting string. Later calls return that string until
 * cache() or set() replaces it. The String and JSONObject constructors only seed the shared cache
 * and leave context null, so toMap() on such an instance returns an empty map.
 */
package galnofen.android.core.api;

import android.util.Base64;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import galnofen.android.core.Constants;
import galnofen.android.core.GalnofenContext;
import galnofen.android.core.exception.GalnofenException;
import galnofen.android.util.JsonHelper;
import galnofen.android.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A class for building the API header.
 *
 */
public class ApiHeader {
    private GalnofenContext context;
    private static final Logger log = new Logger(ApiHeader.class);
    /**
     * Shared by all instances; holds the serialized header and stays null until it is first built
     * or set.
     */
    private static AtomicReference<String> apiHeaderCache = new AtomicReference<String>();
    /**
     * Parsed from the configuration's extra API params by the first context constructor that finds
     * it unset and the params non-null. A parse failure is only logged, which leaves it null so a
     * later instance can try again.
     */
    private static AtomicReference<JSONObject> extraApiHeaderParams = new AtomicReference<JSONObject>();

    public ApiHeader(GalnofenContext context) {
        this.context = context;
        if (extraApiHeaderParams.get() == null && context.getConfiguration().getExtraApiParams() != null) {
            try {
                extraApiHeaderParams.set(new JSONObject(context.getConfiguration().getExtraApiParams()));
            } catch (JSONException e) {
                log.d(e);
            }
        }
    }

    protected ApiHeader(String json) {
        set(json);
    }

    protected ApiHeader(final JSONObject json) {
        set(json);
    }

    /**
     * Merges the extras into the given object in place and returns that same object; with no
     * extras it comes back unchanged.
     */
    private JSONObject mergeWithExtra(JSONObject json) {
        JSONObject extra = extraApiHeaderParams.get();
        if (extra != null) JsonHelper.mergeJSONObject(json, extra);
        return json;
    }

    public void cache(String json) {
        apiHeaderCache.set(json);
    }

    /**
     * Builds only while the shared cache is null, so any header set earlier through set() or
     * cache() is returned as is. A JSONException during conversion is wrapped in
     * GalnofenException.
     */
    public String get() throws GalnofenException {
        if (apiHeaderCache.get() == null) {
            try {
                set(mergeWithExtra(toJson()));
            } catch (JSONException e) {
                throw new GalnofenException(e);
            }
        }
        return apiHeaderCache.get();
    }

    public void set(String json) {
        apiHeaderCache.set(json);
    }

    public void set(JSONObject json) {
        set(json.toString());
    }

    public JSONObject toJson() throws JSONException {
        return JsonHelper.getJSON(toMap());
    }

    /**
     * The map stays empty without a context. The nested maps are anonymous HashMap subclasses that
     * fill themselves in their instance initializers.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> apiHeaderJson = new HashMap<String, Object>();
        if (context != null) {
            apiHeaderJson.put("app", new HashMap<String, Object>() {
                {
                    put("packageName", context.getPackageName());
                    put("ver", context.getPackageVersionName());
                    put("verCode", context.getPackageVersionCode());
                }
            });
            apiHeaderJson.put("device", new HashMap<String, Object>() {
                {
                    put("manuf", context.getDeviceManufacturer());
                    put("model", context.getDeviceModel());
                    put("product", context.getProduct());
                    put("osName", context.getOSCodename());
                    put("osVer", context.getOSRelease());
                    put("screenSize", context.getDeviceScreenSize());
                    put("build", new HashMap<String, Object>() {
                        {
                            put("id", context.getBuildId());
                            byte[] sanitized;
                            try {
                                // Encodes the fingerprint as URL-safe Base64 with no line
                                // wrapping. If the Android Base64 class cannot be loaded
                                // (NoClassDefFoundError), the util.Base64 encoder is used instead.
                                sanitized = Base64.encode(context.getFingerprint().getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
                            } catch (NoClassDefFoundError e) {
                                sanitized = util.Base64.encodeToByte(context.getFingerprint().getBytes(), false);
                            }
                            put("fingerprint", new String(sanitized));
                        }
                    });
                }
            });
            apiHeaderJson.put("user", context.getDeviceId().getJson());
            apiHeaderJson.put("agent", new HashMap<String, Object>() {
                {
                    put("name", "galnofen");
                    put("platform", "android");
                    put("ver", Constants.SDK_VERSION);
                }
            });
        }
        return apiHeaderJson;
    }

}
