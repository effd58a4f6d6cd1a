/*
 * Callback that Envars.apiSuccess runs after new envars are set and stored.
 */
package galnofen.android.core.services;

/**
 * Told when new envars have arrived.
 */
public interface EnvarsListener {
    void onEnvarsChange();
}
