/*
 * Drives the offer wall's activities, rows and dialogs under Robolectric against the StubServer's
 * offers, plus the rate dialog, the Unity featured offer and two views built directly. setUp
 * clears the static session, then starts the server and builds a publisher for app 42 on the
 * Application context; tearDown releases it and stops the server. openWall builds an
 * OfferwallActivity and waits for its first page of ten rows. rows, row and clickLoadMore locate
 * rows in the view tree, and waitForStarted polls the application's started intents. find and
 * texts are package-visible so RewardHistoryActivityTest can reuse them.
 */
package com.w3i.offerwall.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import com.quavano.galnofen.unity.W3iInterface;
import com.unity3d.player.UnityPlayerActivity;
import com.w3i.MainLooper;
import com.w3i.offerwall.ApplicationInputs;
import com.w3i.offerwall.DialogInputs;
import com.w3i.offerwall.W3iClickListener;
import com.w3i.offerwall.W3iCurrencyListener;
import com.w3i.offerwall.W3iPublisher;
import com.w3i.offerwall.business.Balance;
import com.w3i.offerwall.business.OfferBasic;
import com.w3i.offerwall.business.PublisherCurrency;
import com.w3i.offerwall.custom.views.CustomVideoView;
import com.w3i.offerwall.dialogs.custom.DialogTitleLayout;
import com.w3i.offerwall.manager.PublisherSharedDataManager;
import com.w3i.offerwall.manager.SelectedCurrencyManager;
import com.w3i.offerwall.manager.SessionManager;

import galnofen.android.test.Runner;
import stubserver.StubServer;

/**
 * The offer wall's screens and dialogs against the stand-in's offers (stubs/data/offers.json).
 */
@RunWith(Runner.class)
public class OfferwallScreensTest {

	private StubServer server;
	private W3iPublisher publisher;
	private Application app;

	@Before
	public void setUp() throws Exception {
		// Cleared before the publisher is built, so no session from an earlier test is in place
		// when it starts.
		SessionManager.clearSession();
		server = StubServer.start();
		app = RuntimeEnvironment.getApplication();
		ApplicationInputs inputs = new ApplicationInputs();
		inputs.setApplicationName("Game");
		inputs.setAppId(42);
		inputs.setPublisherUserId("user1");
		inputs.setPackageName(app.getPackageName());
		publisher = new W3iPublisher(app, inputs);
	}

	@After
	public void tearDown() {
		// Released before the server stops, as in the other publisher tests.
		publisher.release();
		server.stop();
	}

	@Test
	public void offerWallListsPagesAndSortsTheStandInsOffers() throws Exception {
		publisher.showOfferWall();
		// showOfferWall starts the wall through the Application; building the activity from that
		// same intent keeps any extras the publisher put on it.
		Intent started = shadowOf(app).getNextStartedActivity();
		final OfferwallActivity wall = Robolectric.buildActivity(OfferwallActivity.class, started).setup().get();
		MainLooper.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows(wall).size() == 10;
			}
		});
		assertEquals("Castle Builder", rows(wall).get(0));
		assertEquals("Farm Friends", rows(wall).get(9));

		// The second page adds two offers, taking the list from 10 to 12 rows.
		clickLoadMore(wall);
		MainLooper.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows(wall).size() == 12;
			}
		});
		assertEquals("Sky Diver", rows(wall).get(11));

		Spinner sort = (Spinner) wall.findViewById(3004);
		// Changes the sort to position 1 without animation. Waiting for both ten rows and a new
		// first name confirms that the list was replaced by the re-sorted first page, not just
		// shrunk.
		sort.setSelection(1, false);
		MainLooper.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows(wall).size() == 10 && rows(wall).get(0).equals("Bubble Pop");
			}
		});
		assertEquals("Castle Builder", rows(wall).get(1));
	}

	@Test
	public void tappingAnOfferSavesTheClickAndOpensItsPageOrItsDescription() throws Exception {
		final OfferwallActivity wall = openWall();
		// row returns the row's parent, the item the list treats as clickable.
		row(wall, "Word Hunt").performClick();
		MainLooper.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return server.offerwall.offers.clicks.size() == 1;
			}
		});
		// Word Hunt's click is saved with offer id 102 and currency id 1 before its store page
		// opens.
		assertEquals(102, server.offerwall.offers.clicks.get(0).get("OfferId").getAsLong());
		assertEquals("1", server.offerwall.offers.clicks.get(0).get("PublisherCurrencyId").getAsString());
		// waitForStarted drains the started intents until one has the VIEW action.
		Intent store = waitForStarted(Intent.ACTION_VIEW);
		assertEquals("market://details?id=example.game.102", store.getDataString());

		// Space Miner opens its description screen instead, with no click saved, so the count
		// stays at one.
		row(wall, "Space Miner").performClick();
		Intent description = shadowOf(wall).getNextStartedActivity();
		assertEquals(OfferDescriptionActivity.class.getName(), description.getComponent().getClassName());
		assertEquals(1, server.offerwall.offers.clicks.size());
	}

	@Test
	public void descriptionScreenShowsTheOfferAndProceedSavesTheClick() throws Exception {
		OfferwallActivity wall = openWall();
		row(wall, "Space Miner").performClick();
		Intent started = shadowOf(wall).getNextStartedActivity();
		// Built from the intent the wall started, so the description screen gets the tapped
		// offer's extras.
		ActivityController<OfferDescriptionActivity> controller = Robolectric.buildActivity(OfferDescriptionActivity.class, started).setup();
		final OfferDescriptionActivity description = controller.get();
		assertTrue(texts(description.getWindow().getDecorView()).contains("Space Miner"));

		// Clicking the view with id 3006 saves the click for offer 103 and finishes the screen;
		// the wait on isFinishing ensures both have happened.
		description.findViewById(3006).performClick();
		MainLooper.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return description.isFinishing();
			}
		});
		assertEquals(103, server.offerwall.offers.clicks.get(0).get("OfferId").getAsLong());
		assertEquals("market://details?id=example.game.103", waitForStarted(Intent.ACTION_VIEW).getDataString());
	}

	@Test
	public void historyScreenListsTheDevicesHistory() throws Exception {
		final OfferwallActivity wall = openWall();
		// The history button starts the history screen and finishes the wall.
		wall.findViewById(OfferwallTopBar.ID_HISTORY).performClick();
		Intent started = shadowOf(wall).getNextStartedActivity();
		assertTrue(wall.isFinishing());
		HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class, started).setup().get();
		final ListView list = find(history.getWindow().getDecorView(), ListView.class).get(0);
		MainLooper.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The adapter appears only once history has loaded, so both the null check and the
				// count of three are needed.
				return list.getAdapter() != null && list.getAdapter().getCount() == 3;
			}
		});
		List<String> first = texts(list.getAdapter().getView(0, null, list));
		assertTrue(first.toString(), first.contains("Word Hunt"));
		assertTrue(first.toString(), first.contains("04/16/12"));
		assertTrue(first.toString(), first.contains("10 Coins"));
		assertTrue(texts(list.getAdapter().getView(1, null, list)).contains("Pending"));
		// A non-zero height and three children show the list was laid out with all its rows, not
		// collapsed.
		assertTrue(list.getHeight() > 0);
		assertEquals(3, list.getChildCount());
	}

	@Test
	public void videoOfferPlaysAndItsCompletionRedeems() throws Exception {
		final List<List<Balance>> redeemed = new ArrayList<List<Balance>>();
		// Registered before the wall opens, so the redemption triggered by the finished video
		// reaches it.
		PublisherSharedDataManager.setCurrencyListener(new W3iCurrencyListener() {
			public void onRedeem(List<Balance> balances) {
				redeemed.add(balances);
			}
		});
		OfferwallActivity wall = openWall();
		row(wall, "Quiz Night").performClick();
		final Intent[] video = new Intent[1];
		// Other activities may start first, so intents are drained until the
		// ComplexVideoOfferActivity one turns up; the rest are dropped.
		MainLooper.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				Intent next = shadowOf(app).getNextStartedActivity();
				if (next != null && next.getComponent() != null
						&& next.getComponent().getClassName().equals(ComplexVideoOfferActivity.class.getName())) {
					video[0] = next;
				}
				return video[0] != null;
			}
		});
		assertEquals("http://api.rewards.example/PublicServices/Videos/106.mp4", video[0].getStringExtra("VideoURL"));

		ComplexVideoOfferActivity player = Robolectric.buildActivity(ComplexVideoOfferActivity.class, video[0]).setup().get();
		// Clicking the custom view starts playback. Robolectric plays no media, so completion is
		// signalled by calling the VideoView's completion listener directly.
		find(player.getWindow().getDecorView(), CustomVideoView.class).get(0).performClick();
		VideoView view = find(player.getWindow().getDecorView(), VideoView.class).get(0);
		shadowOf(view).getOnCompletionListener().onCompletion(new MediaPlayer());
		// Completing the video finishes the player at once.
		assertTrue(player.isFinishing());
		MainLooper.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !redeemed.isEmpty();
			}
		});
		// The stub records the completed video as an action taken, with Id 106.
		assertEquals(106, server.offerwall.offers.actionsTaken.get(0).get("Id").getAsLong());
		int total = 0;
		// The amounts are summed over all redeemed balances; at least 35 is required because other
		// balances may be redeemed in the same call.
		for (Balance balance : redeemed.get(0)) {
			total += Integer.parseInt(balance.getAmount());
		}
		assertTrue("the video's 35 Coins are redeemed: " + total, total >= 35);
	}

	@Test
	public void featuredOfferFromUnityOpensTheOfferOnGetItNow() throws Exception {
		// The Unity activity is started first, and W3iInterface is initialized with the app id as
		// the string "42".
		UnityPlayerActivity unity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
		W3iInterface.initialize("Game", "user1", "42");
		// Idling runs the work initialize posted before the featured offer is requested.
		shadowOf(Looper.getMainLooper()).idle();
		W3iInterface.loadFeatured();
		W3iInterface.displayTakeover();
		final AlertDialog[] dialog = new AlertDialog[1];
		MainLooper.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The latest dialog is re-read on every poll until the featured dialog is showing.
				dialog[0] = (AlertDialog) ShadowDialog.getLatestDialog();
				return dialog[0] != null && dialog[0].isShowing();
			}
		});
		assertEquals("Featured offer", shadowOf(dialog[0]).getTitle().toString());
		// The negative button saves a click for offer 101 and opens its store page.
		dialog[0].getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		MainLooper.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return server.offerwall.offers.clicks.size() == 1;
			}
		});
		assertEquals(101, server.offerwall.offers.clicks.get(0).get("OfferId").getAsLong());
		assertEquals("market://details?id=example.game.101", waitForStarted(Intent.ACTION_VIEW).getDataString());
		// Finished here so the Unity activity is not left running after the test.
		unity.finish();
	}

	@Test
	public void rateDialogOpensTheStoreAndTellsTheListener() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final List<Boolean> clicks = new ArrayList<Boolean>();
		DialogInputs inputs = new DialogInputs();
		inputs.setCurrencyName("Coins");
		inputs.setCurrencyAmount(5);
		publisher.rateMyApp(activity, inputs, new W3iClickListener() {
			public void onClick(boolean clicked) {
				clicks.add(clicked);
			}
		});
		// rateMyApp shows its dialog at once, so it can be read without waiting.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(shadowOf(dialog).getTitle().toString().contains("Coins"));
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The listener is told exactly once, with true, and the store page for the app's own
		// package is started from the given activity.
		assertEquals("[true]", clicks.toString());
		assertEquals("market://details?id=" + app.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void bottomBarOpensThePrivacyPageAndTheHelpMail() throws Exception {
		OfferwallActivity wall = openWall();
		// The privacy button opens a page whose URI contains PrivacyPolicy. The question mark
		// opens a dialog whose negative button sends a mail quoting the app id.
		wall.findViewById(OfferwallBottomBar.ID_PRIVACY).performClick();
		assertTrue(shadowOf(app).getNextStartedActivity().getDataString().contains("PrivacyPolicy"));
		wall.findViewById(OfferwallBottomBar.ID_QUESTION_MARK).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Reward Questions", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent mail = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("AppId: [42]"));
	}

	@Test
	public void offlineTheWallShowsTheNoNetworkDialogAndLoadsNothing() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the device counts as offline.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		// Built without the publisher's intent, since the wall is expected to stop before loading
		// anything.
		OfferwallActivity wall = Robolectric.buildActivity(OfferwallActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		assertEquals("W3i Mobile Solutions", shadowOf(dialog).getTitle().toString());
		assertEquals("No Network Connectivity", shadowOf(dialog).getMessage().toString());
		assertTrue(rows(wall).isEmpty());
	}

	@Test
	public void withTheServerDownTheWallStaysEmptyAndClosesItsProgress() throws Exception {
		// The server is stopped before the wall opens, so the offer request fails. The wait ends
		// once the latest dialog, the progress, has closed.
		server.stop();
		final OfferwallActivity wall = Robolectric.buildActivity(OfferwallActivity.class).setup().get();
		MainLooper.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !ShadowDialog.getLatestDialog().isShowing();
			}
		});
		assertTrue(rows(wall).isEmpty());
		// Restarted so that tearDown's stop acts on a running server.
		server = StubServer.start();
	}

	@Test
	@Config(qualifiers = "de-hdpi")
	public void offerRowShowsAFreeOfferAsFreeAndScalesItsMargins() {
		PublisherCurrency coins = new PublisherCurrency();
		coins.setAmount("10");
		coins.setDisplayName("Coins");
		OfferBasic offer = new OfferBasic();
		offer.setDisplayName("Word Hunt");
		// A purchase price of "0" makes the row show FREE.
		offer.setPurchasePrice("0");
		offer.setPublisherCurrencies(new ArrayList<PublisherCurrency>(Arrays.asList(coins)));
		// The row reads the currency at the selected index, and this offer has only one.
		SelectedCurrencyManager.getInstance().setSelectedCurrencyIndex(0);
		CustomOfferListRow row = new CustomOfferListRow(app);
		row.settingListData(offer);
		assertTrue(texts(row).toString(), texts(row).contains("FREE"));
		TextView heading = find(row, TextView.class).get(0);
		assertEquals("Word Hunt", heading.getText().toString());
		// The heading is the first TextView the depth-first search meets.
		assertEquals(112, ((ViewGroup.MarginLayoutParams) heading.getLayoutParams()).leftMargin);
	}

	@Test
	public void dialogTitleKeepsOneIconAndOneProgress() {
		DialogTitleLayout title = new DialogTitleLayout(app);
		// Setting the icon twice and showing progress after hiding it must not add extra children:
		// the title ends with three.
		title.setIcon(new ColorDrawable());
		title.setIcon(new ColorDrawable());
		title.showProgress();
		title.hideProgress();
		title.showProgress();
		assertEquals(3, title.getChildCount());
		assertEquals(View.VISIBLE, title.getChildAt(0).getVisibility());
		title.removeIcon();
		title.removeProgress();
		// Removing the icon and the progress leaves one child.
		assertEquals(1, title.getChildCount());
	}

	/**
	 * Every wall test begins from a full first page of ten rows.
	 */
	private OfferwallActivity openWall() throws Exception {
		final OfferwallActivity wall = Robolectric.buildActivity(OfferwallActivity.class).setup().get();
		MainLooper.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows(wall).size() == 10;
			}
		});
		return wall;
	}

	/**
	 * Intents with other actions are consumed and dropped while the wait goes on.
	 */
	private Intent waitForStarted(final String action) throws Exception {
		final Intent[] found = new Intent[1];
		MainLooper.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				Intent next = shadowOf(app).getNextStartedActivity();
				if (next != null && action.equals(next.getAction())) {
					found[0] = next;
				}
				return found[0] != null;
			}
		});
		return found[0];
	}

	/** The offer names the wall shows, top to bottom. */
	private static List<String> rows(Activity wall) {
		List<String> names = new ArrayList<String>();
		for (OfferwallRow row : find(wall.getWindow().getDecorView(), OfferwallRow.class)) {
			names.add(texts(row).get(0));
		}
		return names;
	}

	/**
	 * Returns the row's parent because that is the view that handles the click; an unknown name
	 * fails the test.
	 */
	private static View row(Activity wall, String name) {
		for (OfferwallRow row : find(wall.getWindow().getDecorView(), OfferwallRow.class)) {
			if (texts(row).get(0).equals(name)) {
				return (View) row.getParent();
			}
		}
		throw new AssertionError("no row " + name);
	}

	/**
	 * The list's first child holds the rows, and its last child is clicked as the load-more entry.
	 */
	private static void clickLoadMore(Activity wall) {
		ViewGroup list = find(wall.getWindow().getDecorView(), OfferwallOfferList.class).get(0);
		ViewGroup rows = (ViewGroup) list.getChildAt(0);
		rows.getChildAt(rows.getChildCount() - 1).performClick();
	}

	/**
	 * Texts come in find's order: depth-first, parents before children.
	 */
	static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		for (TextView text : find(view, TextView.class)) {
			texts.add(text.getText().toString());
		}
		return texts;
	}

	/**
	 * Pre-order search that includes the view itself, so a matching root comes first in the
	 * result.
	 */
	static <T> List<T> find(View view, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(view)) {
			found.add(type.cast(view));
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				found.addAll(find(group.getChildAt(i), type));
			}
		}
		return found;
	}
}
