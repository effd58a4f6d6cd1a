/*
 * Groups the callback interfaces that callers implement to hear the outcome of banners, takeovers,
 * messages and purchases.
 */
package galnofen.android.core.plugin;

import android.view.View;

import java.util.List;

import galnofen.android.core.exception.GalnofenException;
import galnofen.android.core.messages.Message;

/**
 * The callbacks that the SDK's calls report to.
 */
public class Listeners {

	public interface AdListener {
		void onBannerLoaded(View adView);
		void onBannerFailed(String errorMessage);
		void onBannerClosed(View adView);
	}

	public interface TakeoverListener {
		void didFailedToLoadTakeover();
		void didFinishedLoadingTakeover();
		void onDismissTakeover();
		boolean shouldShowTakeover();
	}

	public interface MessagesListener {
		void onMessagesReceived(List<Message> messages);
		void onMessagesFailed(GalnofenException e);
	}

	/**
	 * A single object that handles both takeover and message callbacks.
	 */
	public interface OffersListener extends TakeoverListener, MessagesListener {
	}

	public interface IapListener {
		void IapSuccess(String userSku);
		void IapFailed(GalnofenException e, String sku);
	}
}
