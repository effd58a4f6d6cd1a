/*
 * Walks one booted SDK through the calls a host makes, in order, printing what each returns. The
 * server starts first and stops in finally, because updateEnvars, checkMessages and the analytics
 * upload all send to its gateway. updateEnvars must finish before the mediation, offers and
 * more-apps calls, since those read the fetched envars. Sdk.await and settle give background and
 * main-thread work time between steps. The awaits are not asserted, so a step that never completes
 * only shows in the printed output.
 */
package galnofen.android.test;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import galnofen.android.core.Galnofen;
import galnofen.android.core.exception.GalnofenException;
import galnofen.android.core.messages.Message;
import galnofen.android.core.messages.MessageType;
import galnofen.android.core.plugin.Listeners.AdListener;
import galnofen.android.core.plugin.Listeners.OffersListener;
import galnofen.android.core.plugin.interfaces.Plugin;
import galnofen.android.iap.IapManager;
import galnofen.android.plugins.AnalyticsPlugin;
import galnofen.android.unity.Activity;
import stubserver.StubServer;

/**
 * The start example (README): runs the stand-in server, launches the Unity activity as Android
 * would, and prints what booted and what the calls a Unity script makes return. Its name keeps it
 * out of the test run; run it with -Dtest=HostExample.
 */
@RunWith(Runner.class)
public class HostExample {

	@Test
	public void run() throws Exception {
		final StubServer server = StubServer.start();
		try {
			final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
			final Galnofen galnofen = Galnofen.INSTANCE;
			System.out.println("booted: " + galnofen.isBoot() + ", run mode " + galnofen.getRunMode());
			System.out.println("managers: " + name(galnofen.getStore()) + " " + name(galnofen.getDeviceId()) + " "
					+ name(galnofen.getApiManager()) + " " + name(galnofen.getEnvars()) + " "
					+ name(galnofen.getPluginManager()) + " " + name(galnofen.getMediationManager()));
			StringBuilder plugins = new StringBuilder();
			for (Plugin plugin : galnofen.getPluginManager().getPlugins(Plugin.class)) {
				plugins.append(plugin.getName()).append(' ');
			}
			System.out.println("preload plugins: " + plugins);
			System.out.println("envars at boot (bundle configuration): " + galnofen.getEnvars().getJson());

			// Remembers how many requests the gateway already had, so the print below shows only
			// those updateEnvars sent.
			final int before = server.gateway.received.size();
			Galnofen.updateEnvars();
			Sdk.await(new Callable<Boolean>() {
				public Boolean call() {
					return galnofen.getEnvars().getJson().has("moreapps");
				}
			});
			System.out.println("updateEnvars(): gateway got " + server.gateway.received.subList(before, server.gateway.received.size()));
			System.out.println("envars now: " + galnofen.getEnvars().getJson().names());
			System.out.println("takeover mediation for 'default': " + galnofen.getMediationManager().getMediationConfig("takeovers", "default"));
			System.out.println("hasMoreApps(): " + Galnofen.hasMoreApps());
			System.out.println("hasOffers(): " + Galnofen.hasOffers());
			System.out.println("getOffers(): " + Galnofen.getOffers());

			// Reuses MessagesTest's Inbox, which is both the listener and the condition awaited.
			// The loop falls back to an empty list when inbox.messages is null, so a failed check
			// prints only the failure line.
			final MessagesTest.Inbox inbox = new MessagesTest.Inbox();
			Galnofen.checkMessages(inbox, MessageType.Credits, MessageType.Text);
			Sdk.await(inbox);
			for (Message message : inbox.messages != null ? inbox.messages : new ArrayList<Message>()) {
				System.out.println("checkMessages(): " + message.getType().name() + " '" + message.getSubject() + "' " + message.getBody());
			}
			System.out.println("checkMessages() failure: " + inbox.failure);

			Galnofen.logEvent("example.start", Collections.singletonMap("level", "1"));
			final AnalyticsPlugin analytics = galnofen.getPluginManager().getPlugin(AnalyticsPlugin.class);
			Sdk.await(new Callable<Boolean>() {
				public Boolean call() {
					// Each poll calls upload, so the logged event is sent while the condition is
					// being tested.
					analytics.upload();
					return server.gateway.events.toString().contains("example.start");
				}
			});
			System.out.println("logEvent(): gateway got events " + server.gateway.events);

			Galnofen.checkVersionUpdate(activity);
			Sdk.await(new Callable<Boolean>() {
				public Boolean call() {
					return ShadowAlertDialog.getLatestAlertDialog() != null;
				}
			});
			// This can still be null if the await ran out, hence the "none" case.
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			System.out.println("checkVersionUpdate(): dialog " + (dialog == null ? "none"
					: "'" + Shadows.shadowOf(dialog).getTitle() + "': " + Shadows.shadowOf(dialog).getMessage()));

			IapManager iap = IapManager.getInstance(galnofen.getContext());
			// This boot gave no app.appStore extra, so the print shows what IapManager picks
			// without one.
			System.out.println("IapManager plugin (this boot's extras name no app.appStore): " + iap.getIapPlugin()
					+ ", isSkuAvailable(coins100): " + iap.isSkuAvailable("coins100"));

			Printer printer = new Printer();
			System.out.println("loadAd(\"default\"), loadTakeover(\"default\"):");
			// Both calls share one Printer. settle then lets the banner load and the takeover open
			// its page before the started activity is read.
			Galnofen.loadAd("default", printer, activity);
			Galnofen.loadTakeover("default", printer, activity);
			settle();
			System.out.println("  page opened: " + shadowOf(activity).getNextStartedActivity().getData());
			// Giving the window focus back plays the user coming back from the page, which ends
			// the takeover before showMoreApps runs.
			activity.getWindow().getCallback().onWindowFocusChanged(true);
			settle();
			System.out.println("showMoreApps():");
			Galnofen.showMoreApps(activity);
			settle();
			System.out.println("  page opened: " + shadowOf(activity).getNextStartedActivity().getData());
			System.out.println("showCustomerSupport():");
			Galnofen.showCustomerSupport(activity);
			settle();
			System.out.println("  page opened: " + shadowOf(activity).getNextStartedActivity().getData());
			System.out.println("showOffers():");
			Galnofen.showOffers(printer, activity);
			settle();
			AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
			// The latest dialog is read without a null check, so showOffers must have put one up
			// during settle.
			System.out.println("  chooser: " + shadowOf(chooser).getTitle() + ", " + shadowOf(chooser).getItems().length + " items");
			System.out.println("actionComplete(\"k\"):");
			Galnofen.actionComplete("k");
			settle();
			ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
			// The Mdotm WebView is read as the last child of the decor view to get the URL that
			// actionComplete loaded.
			System.out.println("  mdotm loaded: " + shadowOf((WebView) root.getChildAt(root.getChildCount() - 1)).getLastLoadedUrl());
		} finally {
			server.stop();
		}
	}

	/**
	 * Prints the simple class name, and "(missing)" for a null manager, so a missing manager does
	 * not stop the run.
	 */
	private static String name(Object manager) {
		return manager == null ? "(missing)" : manager.getClass().getSimpleName();
	}

	/** Lets background work and main-thread callbacks run for a second. */
	private static void settle() throws Exception {
		// 50 rounds of 20 ms make the second. Each round runs what is queued on the main looper,
		// then sleeps so background threads can post more.
		for (int i = 0; i < 50; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
	}

	/** Prints what the ad and takeover calls report. */
	private static class Printer implements AdListener, OffersListener {
		/**
		 * Assumes the banner is a ViewGroup whose first child is a TextView.
		 */
		public void onBannerLoaded(View adView) {
			System.out.println("  onBannerLoaded: " + ((TextView) ((ViewGroup) adView).getChildAt(0)).getText());
		}

		public void onBannerFailed(String errorMessage) {
			System.out.println("  onBannerFailed: " + errorMessage);
		}

		public void onBannerClosed(View adView) {
			System.out.println("  onBannerClosed");
		}

		public void didFailedToLoadTakeover() {
			System.out.println("  didFailedToLoadTakeover");
		}

		public void didFinishedLoadingTakeover() {
			System.out.println("  didFinishedLoadingTakeover");
		}

		public void onDismissTakeover() {
			System.out.println("  onDismissTakeover");
		}

		/**
		 * Always true, so every takeover goes ahead.
		 */
		public boolean shouldShowTakeover() {
			return true;
		}

		public void onMessagesReceived(List<Message> messages) {
			System.out.println("  onMessagesReceived: " + messages.size());
		}

		public void onMessagesFailed(GalnofenException e) {
			System.out.println("  onMessagesFailed: " + e);
		}
	}
}
