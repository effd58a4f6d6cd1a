/*
 * Calls each Unity plugin interface the way a Unity script does, then checks the screen, the
 * started intents, the log or the status the interface reports. The interfaces post their work to
 * the main thread, so most tests call idle before reading a result. Shared helpers find views in
 * the activity's view tree and click buttons by their text. Every plugin keeps its state in static
 * fields, so setUp clears the banners and starts each test from a fresh activity.
 */
package com.quavano.galnofen.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.jirbo.adcolony.AdColony;
import com.mopub.mobileads.MoPubView;
import com.tapjoy.TapjoyConnect;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import galnofen.android.test.Runner;

import java.util.ArrayList;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** Each job of the Unity interfaces, called as a Unity script calls them. */
@RunWith(Runner.class)
public class UnityInterfacesTest {
	private Activity activity;

	@Before
	public void setUp() {
		// Building the activity sets UnityPlayer.currentActivity, which the interfaces use to show
		// their views and dialogs.
		activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
		assertTrue(UnityPlayer.currentActivity == activity);
		// Banners are shared by the plugins' static views: none is left from an earlier test.
		AdmobInterface.closeAds();
		MopubInterface.closeAds();
		TapjoyInterface.closeAds();
		// The close calls are posted, so the views go away only when the looper runs.
		idle();
	}

	public static void idle() {
		// Runs every task queued on the main looper, including tasks the interfaces posted from
		// their static calls.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The views of a class on the activity's screen. */
	public static <T extends View> ArrayList<T> shown(Activity activity, Class<T> type) {
		ArrayList<T> found = new ArrayList<T>();
		// Walks depth first from the decor view, so views nested inside any layout are found.
		collect(activity.getWindow().getDecorView(), type, found);
		return found;
	}

	@SuppressWarnings("unchecked")
	private static <T extends View> void collect(View view, Class<T> type, ArrayList<T> found) {
		if (type.isInstance(view)) {
			found.add((T) view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), type, found);
			}
		}
	}

	/** Clicks the button on screen with this text, as the user would. */
	public static void click(Activity activity, String text) {
		ArrayList<View> buttons = new ArrayList<View>();
		activity.getWindow().getDecorView().findViewsWithText(buttons, text, View.FIND_VIEWS_WITH_TEXT);
		// Exactly one match is required, so an ambiguous or missing button fails with its text as
		// the message.
		assertEquals(text, 1, buttons.size());
		buttons.get(0).performClick();
		idle();
	}

	@Test
	public void nativeDeviceInfo() {
		// The device ID is read back from the ANDROID_ID secure setting.
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
		assertEquals("a1b2", NativeInterface.getNativeDeviceID());
		assertNotNull(NativeInterface.getNativeMACAddress());
		// The language is the three-letter ISO code, while the country is compared with the
		// default locale's country code as it stands.
		assertEquals(Locale.getDefault().getISO3Language(), NativeInterface.getNativeDeviceLanguage());
		assertEquals(Locale.getDefault().getCountry(), NativeInterface.getNativeDeviceCountry());
	}

	@Test
	public void nativeMessageGivesTheIndexOfTheButtonClicked() {
		NativeInterface.displayNativeMessage("Save?", "Keep your game", "Yes;Later;No");
		// The dialog is posted to the main thread, so no button has been picked yet and the index
		// is -1.
		assertEquals(-1, NativeInterface.getAlertIndex());
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The buttons are split on ';', so the middle label sits on the neutral button. Clicking
		// it gives index 1.
		assertEquals("Later", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle();
		assertEquals(1, NativeInterface.getAlertIndex());
	}

	@Test
	public void offerWallGivesTheZonePicked() {
		// Entries are split on ';' and fields on ','. The second field is the zone, and a third
		// field may follow.
		OffersInterface.showOfferWall("unused", "Free coins", "None", "Coins,coins;Games,games,games.png");
		idle();
		ShadowAlertDialog wall = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("Free coins", wall.getTitle().toString());
		// The zone stays empty until an item is picked. Picking item 1 gives the zone of the
		// second entry.
		assertEquals("", OffersInterface.getZone());
		wall.clickOnItem(1);
		assertEquals("games", OffersInterface.getZone());
	}

	@Test
	public void admobBannersLoadTwiceAndCloseAway() {
		AdmobInterface.loadAd(1, "admob-unit");
		idle();
		assertEquals(AdmobInterface.STATUS_DONE, AdmobInterface.getStatus());
		AdmobInterface.loadAd(0, "admob-unit");
		idle();
		assertEquals(AdmobInterface.STATUS_DONE, AdmobInterface.getStatus());
		// Loading twice must leave one AdView on screen, not one for each load.
		assertEquals(1, shown(activity, AdView.class).size());
		// The banner refreshes: a new ad arrives in the banner already shown.
		shown(activity, AdView.class).get(0).loadAd(new AdRequest());
		idle();
		assertEquals(1, shown(activity, AdView.class).size());
		AdmobInterface.closeAds();
		idle();
		assertEquals(0, shown(activity, AdView.class).size());
	}

	@Test
	public void mopubBannersLoadTwiceAndCloseAway() {
		MopubInterface.loadAd(1, "mopub-unit");
		idle();
		assertEquals(MopubInterface.STATUS_DONE, MopubInterface.getStatus());
		MopubInterface.loadAd(0, "mopub-unit");
		idle();
		assertEquals(MopubInterface.STATUS_DONE, MopubInterface.getStatus());
		assertEquals(1, shown(activity, MoPubView.class).size());
		MopubInterface.closeAds();
		idle();
		assertEquals(0, shown(activity, MoPubView.class).size());
	}

	@Test
	public void tapjoyPointsEarnedAreReadOnce() {
		TapjoyInterface.initialize("tapjoy-app", "tapjoy-secret");
		TapjoyConnect.getTapjoyConnectInstance().earnTapPoints(30);
		// The 30 points earned are read through getPoints and queryPoints. The next read gives 0,
		// so points are counted only once.
		TapjoyInterface.getPoints();
		idle();
		assertEquals(TapjoyInterface.TJC_STATUS_DONE, TapjoyInterface.getPointsStatus());
		assertEquals(30, TapjoyInterface.queryPoints());
		TapjoyInterface.getPoints();
		idle();
		assertEquals(0, TapjoyInterface.queryPoints());
	}

	@Test
	public void tapjoyTakeoverLoadsThenShowsOnce() {
		TapjoyInterface.initialize("tapjoy-app", "tapjoy-secret");
		TapjoyInterface.loadTakeover("featured");
		idle();
		assertEquals(TapjoyInterface.TJC_STATUS_DONE, TapjoyInterface.getTakeoverStatus());
		TapjoyInterface.showTakeover();
		// Calling show twice in a row must not stack two ads.
		TapjoyInterface.showTakeover();
		idle();
		// One ad for the two calls: click finds exactly one Close. Once closed, no call shows it again.
		click(activity, "Close");
		TapjoyInterface.showTakeover();
		idle();
		ArrayList<View> left = new ArrayList<View>();
		activity.getWindow().getDecorView().findViewsWithText(left, "Close", View.FIND_VIEWS_WITH_TEXT);
		// After the ad is closed, the third show call must not open it again.
		assertEquals(0, left.size());
	}

	@Test
	public void tapjoyBannersLoadTwiceAndCloseAway() {
		TapjoyInterface.initialize("tapjoy-app", "tapjoy-secret");
		TapjoyInterface.loadAds(0);
		idle();
		assertEquals(TapjoyInterface.TJC_STATUS_DONE, TapjoyInterface.getAdStatus());
		TapjoyInterface.loadAds(1);
		idle();
		assertEquals(TapjoyInterface.TJC_STATUS_DONE, TapjoyInterface.getAdStatus());
		ArrayList<View> ads = new ArrayList<View>();
		// The banner is found by its text, which holds the app ID given to initialize.
		activity.getWindow().getDecorView().findViewsWithText(ads, "Tapjoy tapjoy-app", View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, ads.size());
		TapjoyInterface.closeAds();
		idle();
		ads.clear();
		activity.getWindow().getDecorView().findViewsWithText(ads, "Tapjoy tapjoy-app", View.FIND_VIEWS_WITH_TEXT);
		assertEquals(0, ads.size());
	}

	@Test
	public void tapjoyActionCompleteReachesTapjoy() {
		TapjoyInterface.initialize("tapjoy-app", "tapjoy-secret");
		TapjoyInterface.completeAction("level-1");
		idle();
		// The action ID passed in must reach the Tapjoy connection, which logs it with the app ID.
		assertEquals("Action complete for tapjoy-app: level-1", ShadowLog.getLogsForTag("TapjoyConnect").get(0).msg);
	}

	@Test
	public void chartboostInterstitialShowsAndReportsClosed() {
		ChartboostInterface.initialize("chartboost-app", "chartboost-secret");
		ChartboostInterface.loadInterstitial();
		// Loading is reported at once, and done only after the posted work runs.
		assertEquals(ChartboostInterface.STATUS_LOADING, ChartboostInterface.getStatus());
		idle();
		assertEquals(ChartboostInterface.STATUS_DONE, ChartboostInterface.getStatus());
		click(activity, "Close");
		assertEquals(ChartboostInterface.STATUS_CLOSED, ChartboostInterface.getStatus());
	}

	@Test
	public void flurryEventParamsAreParsed() {
		FlurryInterface.initialize("flurry-key", "1.0");
		FlurryInterface.beginSession();
		idle();
		// Parameters are split on ';' into key=value pairs. The entry "bad" has no '=' and is
		// expected to be dropped.
		FlurryInterface.logEvent("level", "score=5;bad;mode=easy", false, false);
		FlurryInterface.logEvent("play", "", true, true);
		ArrayList<String> lines = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FlurryAgent")) {
			lines.add(item.msg);
		}
		assertTrue(lines.toString(), lines.contains("session start flurry-key version 1.0"));
		// The order of the map entries is not fixed, so either order is accepted.
		assertTrue(lines.toString(), lines.contains("event level {mode=easy, score=5}") || lines.contains("event level {score=5, mode=easy}"));
		// The call with both flags true is expected to log the end of a timed event for "play".
		assertTrue(lines.toString(), lines.contains("end timed event play"));
	}

	@Test
	public void flurryInterstitialOpensTheCatalog() {
		FlurryInterface.initialize("flurry-key", "1.0");
		FlurryInterface.loadInterstitial("hook1");
		idle();
		Intent catalog = shadowOf(activity).getNextStartedActivity();
		// The interstitial starts an intent with this action and passes the hook ID as an extra.
		assertEquals("com.quavano.galnofen.intent.flurry", catalog.getAction());
		assertEquals("hook1", catalog.getStringExtra("hook"));
	}

	@Test
	public void adcolonyVideoPaysItsReward() {
		// The zone list is given as one ';'-separated string, and setup of that list is posted,
		// hence the idle.
		AdcolonyInterface.initialize("adcolony-app", "1.0", "menu;zone1;end");
		idle();
		AdColony.setV4VCReward("zone1", "coins", 10);
		assertTrue(AdcolonyInterface.isVideoReady("menu"));
		// "menu" is expected to be ready and "end" not. Playing "menu" then pays the 10 set for
		// zone1.
		assertFalse(AdcolonyInterface.isVideoReady("end"));
		AdcolonyInterface.playVideo("menu");
		assertTrue(AdcolonyInterface.isVideoOpen());
		idle();
		click(activity, "Close");
		assertFalse(AdcolonyInterface.isVideoOpen());
		// Closing the video adds the reward to the points, and resetPoints sets them back to 0.
		assertEquals(10, AdcolonyInterface.getPoints());
		AdcolonyInterface.resetPoints();
		assertEquals(0, AdcolonyInterface.getPoints());
	}

	@Test
	public void wasabiAsksForARatingUntilRated() {
		WasabiInterface.initialize();
		idle();
		assertTrue(WasabiInterface.isReady());
		WasabiInterface.show();
		idle();
		click(activity, "Rate");
		// Once the user taps Rate, the prompt is no longer ready, and a VIEW intent is started.
		assertFalse(WasabiInterface.isReady());
		assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
	}
}
