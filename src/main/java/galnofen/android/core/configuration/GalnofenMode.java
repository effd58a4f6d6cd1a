/*
 * The three run modes; only TEST changes the API gateway path.
 */
package galnofen.android.core.configuration;

/**
 * Run mode from the metadata galnofen.android.mode.
 */
public enum GalnofenMode {
    TEST, DEBUG, PRODUCTION
}
