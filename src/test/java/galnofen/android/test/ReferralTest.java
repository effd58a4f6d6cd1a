/*
 * Checks that the Play install-referrer broadcast is reported to the gateway exactly once.
 * newProcess clears InstallationTracker's static trying flag by reflection, because Robolectric
 * keeps statics between tests. The test waits until the SDK store reads "installed" as "true",
 * then checks StubServer's recorded referrals. It then simulates a new process and a pause and
 * resume to show that no second send starts.
 */
package galnofen.android.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import galnofen.android.core.Galnofen;
import galnofen.android.core.services.InstallationTracker;
import galnofen.android.unity.Activity;
import stubserver.StubServer;

@RunWith(Runner.class)
public class ReferralTest {

	@Before
	public void fresh() throws Exception {
		Sdk.reset();
		newProcess();
	}

	/** The tracker tries once per process; a new process starts with that flag cleared. */
	private static AtomicBoolean newProcess() throws Exception {
		// Reflection on a private static field: a rename in InstallationTracker gives
		// NoSuchFieldException in every test's setup.
		Field trying = InstallationTracker.class.getDeclaredField("trying");
		trying.setAccessible(true);
		AtomicBoolean flag = (AtomicBoolean) trying.get(null);
		flag.set(false);
		return flag;
	}

	@Test
	public void referralIsSentOnceAndNotAgainOnResume() throws Exception {
		final StubServer server = StubServer.start();
		try {
			ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
			final Activity activity = controller.get();
			// Addressed to this app's own package, so only its receiver gets the broadcast.
			activity.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
					.setPackage(activity.getPackageName()).putExtra("referrer", "utm_source=example"));
			assertTrue(Sdk.await(new Callable<Boolean>() {
				public Boolean call() throws Exception {
					return "true".equals(Galnofen.INSTANCE.getStore().get("installed", new InstallationTracker(activity)));
				}
			}));
			assertEquals(1, server.gateway.referrals.size());
			assertEquals("utm_source=example", server.gateway.referrals.get(0).getString("referrer"));

			// Even in a new process, a resume after the server took the referral sends nothing.
			AtomicBoolean trying = newProcess();
			// trying is false again before this resume, so only the stored installed entry can
			// keep the tracker from starting a second send.
			controller.pause().resume();
			// No send was started, so none can reach the stand-in later.
			assertFalse(trying.get());
			assertEquals(1, server.gateway.referrals.size());
		} finally {
			server.stop();
		}
	}
}
