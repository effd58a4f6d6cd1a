/*
 * Applies the single-request guard to an OffersListener, using its own static running flag,
 * separate from the one in CSSingleCallTakeoverListener. Construction claims the flag, and a
 * wrapper built while it is held fails its listener at once. The holder frees the flag on takeover
 * failure, on dismissal, or when it is finalized. Message callbacks, finished loading and
 * shouldShow are forwarded unchanged.
 */
package galnofen.android.core.ui;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import galnofen.android.core.exception.GalnofenException;
import galnofen.android.core.messages.Message;
import galnofen.android.core.plugin.Listeners.OffersListener;
import galnofen.android.util.Logger;

public class OffersSingleCallOffersListener implements OffersListener {

private static AtomicBoolean running = new AtomicBoolean(false);

public static AtomicBoolean getRunning() {
	return running;
}

public static void setRunning(final boolean running) {
	OffersSingleCallOffersListener.running.set(running);
}

private Logger log = new Logger(OffersSingleCallOffersListener.class);
private OffersListener offersListener;
private boolean holding = false;

public OffersSingleCallOffersListener(final OffersListener offersListener) {
	this.offersListener = offersListener;
	if(running.get()) {
		// The listener is told of the rejection through its takeover-failure method, although no
		// takeover was attempted.
		offersListener.didFailedToLoadTakeover();
	}
	else {
		running.set(true);
		holding = true;
	}
}

@Override
public void didFailedToLoadTakeover() {
	offersListener.didFailedToLoadTakeover();
	holding = false;
	running.set(false);
}

@Override
public void didFinishedLoadingTakeover() {
	offersListener.didFinishedLoadingTakeover();
}

@Override
protected void finalize()
		throws Throwable
		{
	// Also releases the flag when the wrapper that set it is collected without having seen a
	// failure or dismissal.
	if (holding) {
		running.set(false);
	}
	super.finalize();
		}

@Override
public void onDismissTakeover() {
	offersListener.onDismissTakeover();
	holding = false;
	running.set(false);
}

@Override
public void onMessagesFailed(final GalnofenException e)
{
	// A message failure does not release the flag; only takeover failure or dismissal does.
	offersListener.onMessagesFailed(e);
}

@Override
public void onMessagesReceived(final List<Message> messages)
{
	offersListener.onMessagesReceived(messages);
}

@Override
public boolean shouldShowTakeover() {
	return offersListener.shouldShowTakeover();
}

}
