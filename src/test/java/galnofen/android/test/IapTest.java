/*
 * Checks in-app purchases through IapManager on a host set up for the Amazon store. amazonHost
 * installs the store app's package, boots with an appStore extra, and updates envars from the
 * server until coins100 is reported available. Purchases report through one listener that records
 * each outcome as a string, so tests wait for the first result and compare it. PurchasingManager
 * answers a request as unpaid unless answerNextRequest names another status first. The last test
 * checks that asking for IapManager first on a worker thread still boots the SDK.
 */
package galnofen.android.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;

import com.amazon.inapp.purchasing.PurchaseResponse.PurchaseRequestStatus;
import com.amazon.inapp.purchasing.PurchasingManager;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import galnofen.android.core.Galnofen;
import galnofen.android.core.exception.GalnofenException;
import galnofen.android.core.plugin.Listeners.IapListener;
import galnofen.android.iap.IapManager;
import stubserver.StubServer;

@RunWith(Runner.class)
public class IapTest {

	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Copy-on-write because the listener can be called off the test thread while the test reads
	 * the list.
	 */
	private final List<String> results = new CopyOnWriteArrayList<String>();
	private final IapListener listener = new IapListener() {
		public void IapSuccess(String userSku) {
			results.add("success " + userSku);
		}

		public void IapFailed(GalnofenException e, String sku) {
			// Only the exception message is kept, and the sku is dropped. Tests compare that
			// message whole or by prefix.
			results.add("failed " + e.getMessage());
		}
	};

	@Before
	public void fresh() throws Exception {
		Sdk.reset();
	}

	/** A host on the Amazon store: it names the store at boot, has the store app, and gets the sku mappings from the server's envars. */
	private IapManager amazonHost() throws Exception {
		PackageInfo store = new PackageInfo();
		store.packageName = "com.amazon.venezia";
		shadowOf(context.getPackageManager()).installPackage(store);
		Galnofen.boot(context, "{\"app\":{\"appStore\":\"amazon\"}}");
		final IapManager iap = IapManager.getInstance(context);
		StubServer server = StubServer.start();
		try {
			Galnofen.updateEnvars();
			// coins100 becomes available only once the fetched envars are in; "gems" stays
			// unavailable even then.
			assertTrue(Sdk.await(new Callable<Boolean>() {
				public Boolean call() {
					return iap.isSkuAvailable("coins100");
				}
			}));
		} finally {
			server.stop();
		}
		return iap;
	}

	private void awaitResult() throws Exception {
		assertTrue(Sdk.await(new Callable<Boolean>() {
			public Boolean call() {
				return !results.isEmpty();
			}
		}));
	}

	@Test
	public void storeAnswersUnpaidByDefault() throws Exception {
		amazonHost().requestPurchase("coins100", listener);
		awaitResult();
		// "failed purchase failed" is the prefix "failed " plus the exception message "purchase
		// failed".
		assertEquals("[failed purchase failed]", results.toString());
	}

	@Test
	public void paidPurchaseReportsTheUserSku() throws Exception {
		IapManager iap = amazonHost();
		PurchasingManager.answerNextRequest(PurchaseRequestStatus.SUCCESSFUL);
		iap.requestPurchase("coins100", listener);
		awaitResult();
		assertEquals("[success coins100]", results.toString());
	}

	@Test
	public void unmappedSkuIsNotAvailable() throws Exception {
		IapManager iap = amazonHost();
		assertFalse(iap.isSkuAvailable("gems"));
		iap.requestPurchase("gems", listener);
		// The size is checked with no wait, so the failure must be reported inside requestPurchase
		// itself.
		assertEquals(1, results.size());
		assertTrue(results.get(0).startsWith("failed not online, not available"));
	}

	@Test
	public void offlinePurchaseFailsEvenWhenTheStoreWouldPay() throws Exception {
		IapManager iap = amazonHost();
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		PurchasingManager.answerNextRequest(PurchaseRequestStatus.SUCCESSFUL);
		iap.requestPurchase("coins100", listener);
		// Runs the main looper's queue once. The assertions then require the offline failure to
		// have been reported by this point, without an await.
		ShadowLooper.idleMainLooper();
		assertEquals(1, results.size());
		// The SUCCESSFUL answer set above does not help, because the offline check fails the
		// purchase.
		assertTrue(results.get(0).startsWith("failed not online"));
	}

	@Test
	public void firstBootOffTheMainThreadCompletes() throws Exception {
		// previous may be null after the reset. assertNotSame still passes in that case, as long
		// as the worker's boot leaves a new mediation manager.
		Object previous = Galnofen.INSTANCE.getMediationManager();
		Thread worker = new Thread(new Runnable() {
			public void run() {
				IapManager.getInstance(context);
			}
		});
		worker.start();
		// join makes the worker's boot finish before the checks, so no await is needed.
		worker.join();
		assertNotNull(Galnofen.INSTANCE.getMediationManager());
		assertNotSame(previous, Galnofen.INSTANCE.getMediationManager());
	}
}
