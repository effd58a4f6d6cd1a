/*
 * Drives Galnofen.checkVersionUpdate and its dialog under Robolectric, mostly against StubServer.
 * Installed version codes decide the outcome: below 1 needs a required update, and 2 needs none.
 * SHOWN detects a visible dialog, versionChecks counts the checkAppVersion requests the gateway
 * recorded, and serverEnvars loads the envars that supply the dialog texts. VersionPlugin's entry
 * under "1.0-runtimeConf" holds lastCheckedTS. Overwriting that entry makes a check due again, and
 * its appearance proves that a check finished.
 */
package galnofen.android.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import galnofen.android.core.Galnofen;
import galnofen.android.plugins.VersionPlugin;
import galnofen.android.unity.Activity;
import stubserver.StubServer;

@RunWith(Runner.class)
public class VersionTest {

	private static final Callable<Boolean> SHOWN = new Callable<Boolean>() {
		public Boolean call() {
			// getLatestAlertDialog is null until a dialog is built. isShowing also keeps a dialog
			// dismissed earlier in the test from counting.
			return ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing();
		}
	};

	private StubServer server;

	@Before
	public void fresh() throws Exception {
		Sdk.reset();
	}

	/** The installed version code, which the header gives the gateway (latest 2, at least 1 supported). */
	private static void installed(int versionCode) {
		// Each test calls this before its first boot, so the header built on that boot carries
		// this code.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionCode = versionCode;
	}

	private int versionChecks() throws Exception {
		int checks = 0;
		// Iterates a copy, since the gateway may record another request while this loop runs.
		for (JSONObject request : server.gateway.received.toArray(new JSONObject[0])) {
			checks += "checkAppVersion".equals(request.getString("method")) ? 1 : 0;
		}
		return checks;
	}

	/** Fetches the gateway's envars, whose version section holds the dialog texts. */
	private static void serverEnvars() throws Exception {
		Galnofen.updateEnvars();
		assertTrue(Sdk.await(new Callable<Boolean>() {
			public Boolean call() {
				return Galnofen.INSTANCE.getEnvars().getJson().has("version");
			}
		}));
	}

	/** Runs what the SDK posted and lets a request that would follow reach the gateway. */
	private static void settle() throws Exception {
		ShadowLooper.idleMainLooper();
		// A fixed 300 ms wait for a background request to reach the gateway. The second idle then
		// runs whatever its answer posted; a slower request goes uncounted.
		Thread.sleep(300);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void updateOpensTheStore() throws Exception {
		server = StubServer.start();
		try {
			Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
			// Loaded first so the dialog has the envars' texts when the check answers.
			serverEnvars();
			Galnofen.checkVersionUpdate(activity);
			assertTrue(Sdk.await(SHOWN));
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("Update available", shadowOf(dialog).getTitle());
			assertEquals("A new version is available.", shadowOf(dialog).getMessage());

			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			ShadowLooper.idleMainLooper();
			// The orientation locked while the dialog showed is released.
			assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
			Intent store = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, store.getAction());
			// The store link is built from the app's package name, galnofen.android.
			assertEquals("market://details?id=galnofen.android", store.getDataString());
		} finally {
			server.stop();
		}
	}

	@Test
	public void criticalUpdateCheckedOnCreateQuits() throws Exception {
		installed(0);
		server = StubServer.start();
		try {
			// This first boot only loads the envars, and autoCheck is then set on the in-memory
			// copy. The second boot runs the check on create with the required-update state from
			// installed(0).
			Robolectric.buildActivity(Activity.class).setup();
			serverEnvars();
			Galnofen.INSTANCE.getEnvars().getJson("version").put("autoCheck", true);
			Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
			assertTrue(Sdk.await(SHOWN));
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("Update required", shadowOf(dialog).getTitle());
			assertEquals("This version is no longer supported.", shadowOf(dialog).getMessage());

			// On the required-update dialog, the negative button finishes the activity.
			dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			ShadowLooper.idleMainLooper();
			assertTrue(activity.isFinishing());
		} finally {
			server.stop();
		}
	}

	@Test
	public void intervalHonouredAndCancelledUpdateNotShownAgain() throws Exception {
		server = StubServer.start();
		try {
			Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
			Galnofen.checkVersionUpdate(activity);
			assertTrue(Sdk.await(SHOWN));
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			ShadowLooper.idleMainLooper();
			assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());

			// Within the interval nothing is checked.
			Galnofen.checkVersionUpdate(activity);
			settle();
			assertEquals(1, versionChecks());

			// Once due again, the update kept for this version is used, and the user's Cancel holds.
			VersionPlugin plugin = Galnofen.INSTANCE.getPluginManager().getPlugin(VersionPlugin.class);
			// Replacing the entry with "{}" drops lastCheckedTS, which makes the check due again.
			// versionChecks stays 1 because the kept update is reused without asking the gateway.
			plugin.save("1.0-runtimeConf", "{}");
			Galnofen.checkVersionUpdate(activity);
			settle();
			assertEquals(1, versionChecks());
			assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
			// The reuse still stamps a new lastCheckedTS, even though the cancelled dialog is not
			// shown again.
			assertTrue(new JSONObject((String) plugin.get("1.0-runtimeConf", null)).has("lastCheckedTS"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void noReplyOrNoUpdateShowsNothing() throws Exception {
		installed(2);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		VersionPlugin plugin = Galnofen.INSTANCE.getPluginManager().getPlugin(VersionPlugin.class);

		// No gateway: nothing shown, and the check stays due.
		Galnofen.checkVersionUpdate(activity);
		// With no server listening, the failed request stores nothing, so the check is still due
		// when the gateway starts.
		settle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertNull(plugin.get("1.0-runtimeConf", null));

		server = StubServer.start();
		try {
			Galnofen.checkVersionUpdate(activity);
			final VersionPlugin checked = plugin;
			// Waits until the entry is written, which marks the check as answered.
			assertTrue(Sdk.await(new Callable<Boolean>() {
				public Boolean call() throws Exception {
					return checked.get("1.0-runtimeConf", null) != null;
				}
			}));
		} finally {
			server.stop();
		}
		// The reply has no appStoreUrl: no dialog, and nothing kept for this version.
		assertEquals(1, versionChecks());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// The plain "1.0" key, where an update would be kept, is checked along with the absent
		// dialog.
		assertNull(plugin.get("1.0", null));
	}
}
