/*
 * Drives ad mediation end to end through Galnofen's static calls on a booted activity. Envars
 * fetched from the server decide which plugins each zone weighs, and the Heard listener records
 * every callback as a short string in arrival order. The tests wait for those strings and read
 * started intents off the activity's shadow to see which page a takeover, more apps or support
 * call opened. Giving the window focus back plays the user's return, which ends a takeover.
 * gatewayEnvars starts the server and @After stops it. The static single-call guards for support
 * and offers are cleared before each test.
 */
package galnofen.android.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import galnofen.android.core.Galnofen;
import galnofen.android.core.banner.BannerSize;
import galnofen.android.core.exception.GalnofenException;
import galnofen.android.core.messages.Message;
import galnofen.android.core.plugin.Listeners.AdListener;
import galnofen.android.core.plugin.Listeners.OffersListener;
import galnofen.android.core.ui.CSSingleCallTakeoverListener;
import galnofen.android.core.ui.OffersSingleCallOffersListener;
import galnofen.android.plugins.OffersPlugin;
import galnofen.android.unity.Activity;
import stubserver.StubServer;

/** Banners, takeovers, more apps, customer support, offers and pay-per-action through Galnofen's calls. */
@RunWith(Runner.class)
public class MediationTest {

	private final Galnofen galnofen = Galnofen.INSTANCE;
	/**
	 * Copy-on-write so callbacks from background threads and the test's reads can overlap. Tests
	 * compare it in order against expected lists.
	 */
	private final List<String> heard = new CopyOnWriteArrayList<String>();
	private final Heard listener = new Heard();
	private Activity activity;
	private StubServer server;

	@Before
	public void boot() throws Exception {
		Sdk.reset();
		// These guards are static and keep a second support or offers flow from starting while one
		// runs. A guard left set would block the next test's show calls.
		CSSingleCallTakeoverListener.setRunning(false);
		OffersSingleCallOffersListener.setRunning(false);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void stop() {
		// Only tests that called gatewayEnvars have a server to stop.
		if (server != null) {
			server.stop();
		}
	}

	@Test
	public void weightedZoneShowsAdmobBanner() throws Exception {
		gatewayEnvars();
		// Zone "default" weighs admob, mopub and tapjoy; only admob has a core plugin, the others are passed over.
		Galnofen.loadAd("default", listener, activity);
		awaitHeard("loaded");
		View first = listener.banner;
		// The banner is placed directly in the activity's content view.
		assertSame(activity.findViewById(android.R.id.content), first.getParent());
		assertEquals("AdMob admob-app", ((TextView) ((ViewGroup) first).getChildAt(0)).getText().toString());

		// A new banner takes the place of the one showing, which is reported closed.
		Galnofen.loadAd("default", listener, activity);
		awaitHeard("closed");
		awaitHeard("loaded");
		assertEquals(Arrays.asList("loaded", "closed", "loaded"), heard);
		// The first banner's parent is null once it has been taken out of the view.
		assertNull(first.getParent());
		assertSame(activity.findViewById(android.R.id.content), listener.banner.getParent());
	}

	@Test
	public void bannerFailsWhenNoPluginLoadsOrArgumentsAreBad() throws Exception {
		// The bundle configuration has no ads zones.
		Galnofen.loadAd("default", listener, activity);
		awaitHeard("failed:Error loading ads");

		// Every plugin fails: AdMob gets no ad without a network, mopub and tapjoy are no core plugins.
		gatewayEnvars();
		offline();
		heard.clear();
		Galnofen.loadAd("default", listener, activity);
		awaitHeard("failed:Error loading ads");

		// A null activity reports "failed to loadAd" and a null zone reports "zone null". The
		// exact list shows each bad call reports once, in call order.
		Galnofen.loadAd("default", listener, null);
		Galnofen.loadAd(BannerSize.Size320x50, null, listener, activity);
		awaitHeard("failed:zone null");
		assertEquals(Arrays.asList("failed:Error loading ads", "failed:failed to loadAd", "failed:zone null"), heard);
	}

	@Test
	public void takeoverZoneOpensMoreAppsPageUntilUserReturns() throws Exception {
		gatewayEnvars();
		// chartboost, tapjoy, flurry and adcolony have no core plugin; moreapps is reached whatever the order.
		Galnofen.loadTakeover("default", listener, activity);
		awaitHeard("takeoverLoaded");
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		// The page address carries a uid, the app id and the zone.
		assertTrue(page.getDataString().startsWith("https://sdk.example/moreapps/android/?uid="));
		assertTrue(page.getDataString().endsWith("&aid=galnofen.android&zone=default"));

		returnFromPage();
		awaitHeard("dismissed");
		// shouldShowTakeover is asked before the page opens, and "dismissed" comes only once focus
		// returns.
		assertEquals(Arrays.asList("shouldShow", "takeoverLoaded", "dismissed"), heard);
	}

	@Test
	public void takeoverFailsWhenNoPluginLoadsOrArgumentsAreBad() throws Exception {
		gatewayEnvars();
		// Without its section the moreapps plugin is unavailable, so it is skipped and the zone fails.
		JSONObject section = (JSONObject) galnofen.getEnvars().getJson().remove("moreapps");
		Galnofen.loadTakeover("moreapps", listener, activity);
		awaitHeard("takeoverFailed");

		// Available but offline: the plugin fails, and so does the zone once the others are passed over.
		galnofen.getEnvars().getJson().put("moreapps", section);
		offline();
		Galnofen.loadTakeover("default", listener, activity);
		// Three failures in all: the moreapps zone above, "default" while offline, and the null
		// zone. No page may have opened.
		Galnofen.loadTakeover(null, listener, activity);
		Sdk.await(new Callable<Boolean>() {
			public Boolean call() {
				return heard.size() == 3;
			}
		});
		assertEquals(Arrays.asList("takeoverFailed", "takeoverFailed", "takeoverFailed"), heard);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void moreAppsOpensOnlyWithItsSection() throws Exception {
		// The bundle configuration has no moreapps section.
		assertFalse(Galnofen.hasMoreApps());
		// Idling the looper first gives any posted start a chance, so the null check shows that
		// none was made.
		Galnofen.showMoreApps(activity);
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(activity).getNextStartedActivity());

		gatewayEnvars();
		assertTrue(Galnofen.hasMoreApps());
		Galnofen.showMoreApps(activity);
		assertTrue(awaitPage().getDataString().endsWith("&aid=galnofen.android&zone="));
	}

	@Test
	public void customerSupportOpensOnceWhileShowing() throws Exception {
		gatewayEnvars();
		Galnofen.showCustomerSupport(activity);
		// This second call comes while the first page is showing. Only one page is expected to
		// start.
		Galnofen.showCustomerSupport(activity);
		assertEquals("https://sdk.example/support/", awaitPage().getDataString());
		// Runs anything still queued, so a late second start would show up before the null check.
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(activity).getNextStartedActivity());

		// Once the user is back, it opens again.
		returnFromPage();
		// After focus returns, a new page is expected to open.
		Galnofen.showCustomerSupport(activity);
		assertNotNull(awaitPage());
	}

	@Test
	public void offersChooserLoadsPickedZoneAndChecksCreditsOnDismiss() throws Exception {
		gatewayEnvars();
		assertTrue(Galnofen.hasOffers());
		Galnofen.showOffers(listener, activity);
		ShadowLooper.idleMainLooper();
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Offers", shadowOf(chooser).getTitle().toString());
		assertEquals("More games", chooser.getListView().getAdapter().getItem(1).toString());

		// Item 1 is "More games". Picking it opens the moreapps zone's page.
		shadowOf(chooser).clickOnItem(1);
		assertTrue(awaitPage().getDataString().endsWith("&zone=moreapps"));
		returnFromPage();
		awaitHeard("dismissed");
		// After the dismissal a readMessages request must reach the gateway, which is how the
		// credit check shows up.
		assertTrue(Sdk.await(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				for (JSONObject request : server.gateway.received) {
					if ("readMessages".equals(request.getString("method"))) {
						return true;
					}
				}
				return false;
			}
		}));
	}

	@Test
	public void collectedRejectedWrapperLeavesTheRunningTakeoverGuarded() throws Exception {
		// These two wrappers are made first and hold the running guards. The next two are made
		// while the guards are set.
		CSSingleCallTakeoverListener support = new CSSingleCallTakeoverListener(listener);
		OffersSingleCallOffersListener offers = new OffersSingleCallOffersListener(listener);
		// Wrappers rejected while those run, finalized as the collector would.
		for (Object rejected : new Object[] {new CSSingleCallTakeoverListener(listener), new OffersSingleCallOffersListener(listener)}) {
			// finalize is not public, so reflection calls it directly, as the collector would.
			Method finalize = rejected.getClass().getDeclaredMethod("finalize");
			finalize.setAccessible(true);
			finalize.invoke(rejected);
		}
		assertTrue(CSSingleCallTakeoverListener.getRunning().get());
		assertTrue(OffersSingleCallOffersListener.getRunning().get());
		support.onDismissTakeover();
		offers.onDismissTakeover();
	}

	@Test
	public void offersWithoutItemsOrMessagesAndPerZoneAvailability() throws Exception {
		// The bundle configuration has no offers section.
		OffersPlugin offers = galnofen.getPluginManager().getPlugin(OffersPlugin.class);
		assertEquals(0, offers.getFeed().length());

		gatewayEnvars();
		// Availability is per zone: a zone in the offers section is available and an unknown one
		// is not.
		assertTrue(offers.isAvailable("moreapps"));
		assertFalse(offers.isAvailable("nosuch"));

		// Without its messages the chooser still opens, with the default title.
		galnofen.getEnvars().getJson("offers").remove("messages");
		Galnofen.showOffers(listener, activity);
		ShadowLooper.idleMainLooper();
		assertEquals("title", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void actionCompleteIsReportedThroughMdotm() throws Exception {
		Galnofen.actionComplete("k");
		final ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content).getRootView();
		assertTrue(Sdk.await(new Callable<Boolean>() {
			public Boolean call() {
				View last = root.getChildAt(root.getChildCount() - 1);
				// The type is checked before the URL is read, since the last child may not be a
				// WebView yet. "eventid=k&" matches the key k exactly, not a longer key that
				// starts with k.
				return last instanceof WebView && shadowOf((WebView) last).getLastLoadedUrl().contains("eventid=k&");
			}
		}));
	}

	/** Envars from the gateway stand-in (stubs/data/envars.json), fetched as Galnofen.updateEnvars does. */
	private void gatewayEnvars() throws Exception {
		server = StubServer.start();
		Galnofen.updateEnvars();
		assertTrue(Sdk.await(new Callable<Boolean>() {
			public Boolean call() {
				// An "admob" entry under the ads zone "default" shows the fetched envars have
				// reached the mediation manager.
				return galnofen.getMediationManager().getMediationConfig("ads", "default").has("admob");
			}
		}));
	}

	private void offline() {
		// Clearing the active network leaves the plugins with no connection.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/** The activity has the focus again, as when the user comes back from a page. */
	private void returnFromPage() {
		activity.getWindow().getCallback().onWindowFocusChanged(true);
	}

	private void awaitHeard(final String event) throws Exception {
		assertTrue(event, Sdk.await(new Callable<Boolean>() {
			public Boolean call() {
				return heard.contains(event);
			}
		}));
	}

	private Intent awaitPage() throws Exception {
		// A one-element array lets the callable hand back the intent it found.
		final Intent[] page = new Intent[1];
		assertTrue(Sdk.await(new Callable<Boolean>() {
			public Boolean call() {
				// getNextStartedActivity takes each intent off the queue, so the one found in the
				// successful poll must be kept here.
				page[0] = shadowOf(activity).getNextStartedActivity();
				return page[0] != null;
			}
		}));
		return page[0];
	}

	private class Heard implements AdListener, OffersListener {
		/**
		 * Holds the last banner loaded, so after a replacement it is the new one.
		 */
		View banner;

		public void onBannerLoaded(View adView) {
			banner = adView;
			heard.add("loaded");
		}

		public void onBannerFailed(String errorMessage) {
			heard.add("failed:" + errorMessage);
		}

		public void onBannerClosed(View adView) {
			heard.add("closed");
		}

		public void didFailedToLoadTakeover() {
			heard.add("takeoverFailed");
		}

		public void didFinishedLoadingTakeover() {
			heard.add("takeoverLoaded");
		}

		public void onDismissTakeover() {
			heard.add("dismissed");
		}

		public boolean shouldShowTakeover() {
			// Recorded so tests can see the SDK asked before showing. Returning true lets every
			// takeover go on.
			heard.add("shouldShow");
			return true;
		}

		public void onMessagesReceived(List<Message> messages) {
			heard.add("messages");
		}

		public void onMessagesFailed(GalnofenException e) {
			heard.add("messagesFailed");
		}
	}
}
