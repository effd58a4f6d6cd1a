/*
 * Thin wrapper over one private SharedPreferences file. init opens it from GalnofenContext's
 * context and must run before get or save. Every value is written as its toString text and read
 * back with getString, so get only ever yields a String or null, and callers cast it.
 */
package galnofen.android.core.services;

import android.content.Context;
import android.content.SharedPreferences;

import galnofen.android.core.GalnofenContext;
import galnofen.android.core.exception.GalnofenException;

/**
 * Values kept across runs in the app's shared preferences. Each key is kept apart per owner class,
 * so every instance of a class sees the same values.
 */
public class Store {
    private static final String PREFERENCES = "galnofen";
    private final GalnofenContext context;
    private SharedPreferences preferences;

    public Store(GalnofenContext context) {
        this.context = context;
    }

    public void init() {
        preferences = context.getContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * Namespaces the key by the owner's runtime class: installId saved by a DeviceId becomes
     * "galnofen.android.core.services.DeviceId:installId", and an instance of a subclass gets a
     * namespace of its own.
     */
    private static String key(String key, Object owner) {
        return owner.getClass().getName() + ":" + key;
    }

    /**
     * The stored text, or null when nothing is stored under the key.
     */
    public Object get(String key, Object owner) throws GalnofenException {
        if (preferences == null) {
            throw new GalnofenException("store not initialised");
        }
        return preferences.getString(key(key, owner), null);
    }

    /**
     * Stores the value's text.
     */
    public void save(String key, Object value, Object owner) {
        preferences.edit().putString(key(key, owner), value.toString()).commit();
    }
}
