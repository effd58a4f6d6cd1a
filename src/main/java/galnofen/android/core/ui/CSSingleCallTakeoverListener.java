/*
 * Wraps a TakeoverListener so that only one takeover request is active at a time in the process.
 * The constructor claims a static running flag; a wrapper built while the flag is set reports
 * failure to its listener at once. The holder releases the flag on failure, on dismissal, or when
 * it is finalized. Finished-loading and shouldShow calls pass straight through.
 */
package galnofen.android.core.ui;

import java.util.concurrent.atomic.AtomicBoolean;

import galnofen.android.core.plugin.Listeners.TakeoverListener;
import galnofen.android.util.Logger;

public class CSSingleCallTakeoverListener implements TakeoverListener {
    private static AtomicBoolean running = new AtomicBoolean(false);

    public static AtomicBoolean getRunning() {
        return running;
    }
    public static void setRunning(final boolean running) {
        CSSingleCallTakeoverListener.running.set(running);
    }
    private Logger log = new Logger(CSSingleCallTakeoverListener.class);

    private TakeoverListener takeoverListener;
    private boolean holding = false;

    public CSSingleCallTakeoverListener(final TakeoverListener listener) {
            this.takeoverListener = listener;
            if(running.get()) {
                // A rejected wrapper never sets holding, so its own finalize leaves the flag
                // alone.
                takeoverListener.didFailedToLoadTakeover();
            }
			else {
				running.set(true);
				holding = true;
			}
        }
    @Override
    public void didFailedToLoadTakeover() {
        takeoverListener.didFailedToLoadTakeover();
        holding = false;
        running.set(false);
    }

    @Override
    public void didFinishedLoadingTakeover() {
        // Finishing the load does not release the flag; release waits for dismissal or failure.
        takeoverListener.didFinishedLoadingTakeover();
    }

    @Override
    protected void finalize() throws Throwable {
        // Also releases the flag when the wrapper that set it is collected without having seen a
        // failure or dismissal.
        if (holding) {
            running.set(false);
        }
        super.finalize();
    }

    @Override
    public void onDismissTakeover() {
        takeoverListener.onDismissTakeover();
        holding = false;
        running.set(false);
    }

    @Override
    public boolean shouldShowTakeover() {
        return takeoverListener.shouldShowTakeover();
    }

}
