/*
 * Source of the ordered plugin names that Mediation tries; null ends the chain.
 */
package galnofen.android.core.mediation;

/**
 * Gives the plugin names to try, one per call, and null when none are left.
 */
public interface Selector {
    String next();
}
