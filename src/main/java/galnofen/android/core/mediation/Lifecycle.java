/*
 * The lifecycle events, named after BasePlugin's hook methods.
 */
package galnofen.android.core.mediation;

/**
 * Activity lifecycle events passed on to the plugins.
 */
public enum Lifecycle {
    onCreate, onStart, onRestart, onResume, onPause, onStop, onDestroy
}
