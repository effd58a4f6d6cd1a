/*
 * Exercises Manager's static mediation. Each test writes zone weights into the envars' mediation
 * section with zone(), calls loadBannerAds or loadTakeover, runs pending work with idle(), and
 * checks the counting delegates, the ad views shown and dialog clicks. setUp gives every test a
 * cleared plugin list and a fresh HostActivity, whose start initialises Manager. An assert placed
 * right after a call, with no idle() between them, means the callback is expected during that
 * call.
 */
package com.quavano.galnofen;

import static com.quavano.galnofen.unity.UnityInterfacesTest.click;
import static com.quavano.galnofen.unity.UnityInterfacesTest.idle;
import static com.quavano.galnofen.unity.UnityInterfacesTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.ads.AdView;
import com.jirbo.adcolony.AdColony;
import com.mopub.mobileads.MoPubView;
import com.quavano.galnofen.interfaces.BannerAdsDelegate;
import com.quavano.galnofen.interfaces.BannerAdsPlugin;
import com.quavano.galnofen.interfaces.MessagePlugin;
import com.quavano.galnofen.interfaces.TakeoverDelegate;
import com.quavano.galnofen.json.JSONObject;
import com.quavano.galnofen.json.JSONTokener;
import com.quavano.galnofen.plugins.Adcolony;
import com.quavano.galnofen.plugins.Moreapps;

import galnofen.android.test.Runner;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** Banners and takeovers mediated by Manager over the zones of the envars (no gateway here). */
@RunWith(Runner.class)
public class AdMediationTest {
	private HostActivity activity;

	@Before
	public void setUp() {
		// Manager.plugins is static, so it is emptied before HostActivity's onCreate calls
		// Manager.initialize.
		Manager.plugins.clear();
		activity = Robolectric.buildActivity(HostActivity.class).setup().get();
		// Banners are shared by the plugins' static views: none is left from an earlier test.
		Manager.closeBannerAds();
		idle();
	}

	/**
	 * Adds or replaces the zone name under mediation.<type>; for example, an ads zone "top" whose
	 * only entry is admob with weight 1.
	 */
	private static void zone(String type, String name, String entries) throws Exception {
		((JSONObject) ((JSONObject) Manager.getVariable("mediation")).get(type)).put(name, new JSONObject(new JSONTokener(entries)));
	}

	static class Banner implements BannerAdsDelegate {
		int received, failed;
		public void receivedAds() { received++; }
		public void failedAds() { failed++; }
	}

	static class Takeover implements TakeoverDelegate {
		final Set<Class<?>> loaded = new HashSet<Class<?>>();
		/**
		 * Returned from takeoverLoadCompleted; false declines to show the loaded takeover.
		 */
		boolean show = true;
		int finished, failed;
		/**
		 * Records the class of info's plugin entry to learn which plugin was picked.
		 */
		public boolean takeoverLoadCompleted(Map<String, Object> info) { loaded.add(info.get("plugin").getClass()); return show; }
		public void takeoverLoadFailed() { failed++; }
		public void takeoverFinished(Map<String, Object> info) { finished++; }
	}

	@Test
	public void twoBannerLoadsBothLoadAndCloseAway() throws Exception {
		zone("ads", "top", "{\"admob\": 1}");
		Banner delegate = new Banner();
		Manager.loadBannerAds("top", new BannerAdsPlugin.BannerAdOptions(), delegate);
		idle();
		Manager.loadBannerAds("top", new BannerAdsPlugin.BannerAdOptions(), delegate);
		idle();
		// Both loads succeed, yet only one AdView is on screen, because the second banner replaces
		// the first.
		assertEquals(2, delegate.received);
		assertEquals(1, shown(activity, AdView.class).size());
		Manager.closeBannerAds();
		idle();
		assertEquals(0, shown(activity, AdView.class).size());
	}

	@Test
	public void failedBannerPluginIsLeftOutOfTheRetry() throws Exception {
		zone("ads", "top", "{\"admob\": 1}");
		// With weights of 100 to 1, AdMob would almost always be drawn if it were not left out.
		zone("ads", "mixed", "{\"admob\": 100, \"mopub\": 1}");
		Banner delegate = new Banner();
		Manager.loadBannerAds("top", new BannerAdsPlugin.BannerAdOptions(), delegate);
		// AdMob's load is still under way, so AdMob fails this one and the retry must go to MoPub.
		Manager.loadBannerAds("mixed", new BannerAdsPlugin.BannerAdOptions(), delegate);
		idle();
		assertEquals(0, delegate.failed);
		assertEquals(2, delegate.received);
		// One MoPubView shows, so the mixed zone's banner came from MoPub.
		assertEquals(1, shown(activity, MoPubView.class).size());
	}

	@Test
	public void weightsThreeToOnePickBothPlugins() throws Exception {
		zone("takeovers", "default", "{\"moreapps\": 3, \"adcolony\": 1}");
		Takeover delegate = new Takeover();
		// Every load is declined; only which plugin was offered matters here.
		delegate.show = false;
		for (int i = 0; i < 40; i++) {
			Manager.loadTakeover("default", delegate);
		}
		// With weights of 3 to 1, the chance that the weight-1 plugin is never drawn in 40 picks
		// is 0.75^40, about 1 in 100,000.
		assertEquals(2, delegate.loaded.size());
		assertTrue(delegate.loaded.contains(Moreapps.class) && delegate.loaded.contains(Adcolony.class));
	}

	@Test
	public void zoneWithNoEntriesFails() throws Exception {
		zone("ads", "none", "{}");
		try {
			// The overload without a delegate is expected to throw at once.
			Manager.loadBannerAds("none", new BannerAdsPlugin.BannerAdOptions());
			fail();
		} catch (IllegalStateException e) {
			assertEquals("Unable to perform Ad mediation for zone: none", e.getMessage());
		}
	}

	@Test
	public void takeoverRetriesPastAFailedPluginAndFinishesWhenClosed() throws Exception {
		zone("takeovers", "pause", "{\"flurry\": 1, \"chartboost\": 1}");
		Takeover delegate = new Takeover();
		Manager.loadTakeover("pause", delegate);
		idle();
		// Nothing finishes until the takeover on screen is closed, and no failure reaches the
		// delegate even when the first plugin drawn fails.
		assertEquals(0, delegate.finished);
		click(activity, "Close");
		assertEquals(1, delegate.finished);
		assertEquals(0, delegate.failed);
	}

	@Test
	public void chartboostTakeoverDeclinedOrFailingToLoadLetsTheNextOneLoad() throws Exception {
		zone("takeovers", "pause", "{\"chartboost\": 1}");
		Takeover delegate = new Takeover();
		delegate.show = false;
		// First load: the takeover is declined.
		Manager.loadTakeover("pause", delegate);
		idle();
		delegate.show = true;
		// The active network is kept so it can be restored; setting it to null takes the device
		// offline for the second load, which must fail.
		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		Manager.loadTakeover("pause", delegate);
		idle();
		assertEquals(1, delegate.failed);
		shadowOf(connectivity).setActiveNetworkInfo(network);
		// The third load, online again, shows and finishes once it is closed.
		Manager.loadTakeover("pause", delegate);
		idle();
		click(activity, "Close");
		assertEquals(1, delegate.finished);
	}

	@Test
	public void takeoverWithNothingLeftToTryFailsEachTime() throws Exception {
		zone("takeovers", "pause", "{\"flurry\": 1}");
		Takeover delegate = new Takeover();
		// No idle() follows, so each failure is expected before loadTakeover returns.
		Manager.loadTakeover("pause", delegate);
		Manager.loadTakeover("pause", delegate);
		assertEquals(2, delegate.failed);
	}

	@Test
	public void adcolonyVideoTakeoverFinishesWhenClosed() throws Exception {
		zone("takeovers", "default", "{\"adcolony\": 1}");
		// Reconfigured once, as after an envars sync: the reward still counts once.
		Manager.reconfigurePlugins();
		// A reward of 10 for an AdColony zone, expected later as a credit message worth 10 points.
		AdColony.setV4VCReward("adcolony-zone", "coins", 10);
		Takeover delegate = new Takeover();
		Manager.loadTakeover("default", delegate);
		idle();
		click(activity, "Close");
		assertEquals(1, delegate.finished);
		assertTrue(delegate.loaded.contains(Adcolony.class));
		// inbox gathers what requestMessages delivers.
		MessageRequestImpl credits = new MessageRequestImpl(null, new MessagePlugin.GetMessageOptions());
		// Adcolony is the last plugin Manager adds.
		((Adcolony) Manager.plugins.get(Manager.plugins.size() - 1)).requestMessages(credits);
		assertEquals(10, credits.inbox.get(0).getPoints());
	}
}
