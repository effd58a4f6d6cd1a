/*
 * A TakeoverListener that ignores every callback and always answers true to shouldShowTakeover, so
 * a takeover is never vetoed.
 */
package galnofen.android.core.ui;

import galnofen.android.core.plugin.Listeners.TakeoverListener;

public class ForceShowTakeoverListener implements TakeoverListener {
    @Override
    public void didFailedToLoadTakeover() {
    }

    @Override
    public void didFinishedLoadingTakeover() {
    }

    @Override
    public void onDismissTakeover() {
    }

    @Override
    public boolean shouldShowTakeover() {
        return true;
    }

}
