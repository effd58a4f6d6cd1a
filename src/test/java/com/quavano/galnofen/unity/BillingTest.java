/*
 * Drives both billing bridges through a purchase the way a Unity script does. Android purchases go
 * to a MarketBillingService run in process. Each purchase call returns at once with status 0, and
 * the answer arrives only when the main looper runs. The tests then expect 1 when the purchase is
 * made and 2 when it is not. Android purchases count only when the store's signature verifies
 * against the key given to initialize, and only once per nonce.
 */
package com.quavano.galnofen.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.util.Base64;

import com.android.vending.billing.MarketBillingService;
import com.samsungapps.plasma.Plasma;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import galnofen.android.test.Runner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

/** The Unity billing bridges, called as a Unity script calls them. */
@RunWith(Runner.class)
public class BillingTest {

	private MarketBillingService store;

	@Before
	public void setUp() {
		// The activity comes first, because the bridges start the checkout from
		// UnityPlayer.currentActivity.
		Robolectric.buildActivity(UnityPlayerActivity.class).setup();
		store = Robolectric.setupService(MarketBillingService.class);
		Intent bind = new Intent("com.android.vending.billing.MarketBillingService.BIND").setPackage("com.android.vending");
		// A bindService call with this intent now gets the binder of store, so the bridge's
		// billing requests are answered in process.
		shadowOf((Application) RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				bind, new ComponentName("com.android.vending", MarketBillingService.class.getName()), store.onBind(bind));
		// The made-purchase flag of Plasma is set through a static method, so each test resets it
		// and starts with no purchase made.
		Plasma.setPurchaseMade(false);
	}

	private static KeyPair keyPair() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		return generator.generateKeyPair();
	}

	private static String publicKey(KeyPair pair) {
		// Base64 of the X.509 encoding of the public key, without line breaks, which is the form
		// that initialize and setPublisherKey are given here.
		return Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP);
	}

	private static int purchase(String productId) {
		assertTrue(AndroidInAppBillingInterface.purchaseItem(productId));
		// Nothing is answered until the looper runs, so the status must still be 0.
		assertEquals(0, AndroidInAppBillingInterface.getStatus());
		ShadowLooper.idleMainLooper();
		return AndroidInAppBillingInterface.getStatus();
	}

	@Test
	public void androidPurchaseReachesTheStoreAndEndsUnpaid() throws Exception {
		AndroidInAppBillingInterface.initialize(publicKey(keyPair()));
		// No signed purchase was set on store, so the flow stops at checkout and ends with 2.
		assertEquals(2, purchase("gems"));
		Intent checkout = shadowOf(UnityPlayer.currentActivity).getNextStartedActivity();
		assertEquals("gems", checkout.getStringExtra("ITEM_ID"));
		assertNull(AndroidInAppBillingInterface.getPurchaseName());
	}

	@Test
	public void androidPurchaseSignedWithThePublisherKeyIsMade() throws Exception {
		KeyPair publisher = keyPair();
		AndroidInAppBillingInterface.initialize(publicKey(publisher));
		store.setPurchase(publisher.getPrivate());
		assertEquals(1, purchase("gems"));
	}

	@Test
	public void androidPurchaseWhoseSignatureDoesNotVerifyIsRefused() throws Exception {
		AndroidInAppBillingInterface.initialize(publicKey(keyPair()));
		// The purchase is signed by a key other than the one given to initialize, so it must not
		// verify.
		store.setPurchase(keyPair().getPrivate());
		assertEquals(2, purchase("gems"));
	}

	@Test
	public void signedPurchaseDataIsRefusedWithoutAFreshNonce() throws Exception {
		KeyPair publisher = keyPair();
		Security.setPublisherKey(publicKey(publisher));
		String data = "{\"nonce\":" + Security.generateNonce() + ",\"orders\":[{\"notificationId\":\"n1\"}]}";
		Signature signer = Signature.getInstance("SHA1withRSA");
		signer.initSign(publisher.getPrivate());
		signer.update(data.getBytes("UTF-8"));
		String signature = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
		assertEquals("n1", Security.verifyPurchase(data, signature).get(0).notificationId);
		// The first verification used up the nonce, so the same data and signature are refused the
		// second time.
		assertNull(Security.verifyPurchase(data, signature));
		// The changed text no longer matches the signature, and it carries the spent nonce as
		// well.
		assertNull(Security.verifyPurchase(data.replace("n1", "n2"), signature));
	}

	@Test
	public void samsungPurchaseEndsUnpaidUnlessMade() {
		// With the flag reset in setUp, the first purchase goes unmade and ends with 2. Once the
		// flag is set, the same call ends with 1.
		SamsungInAppBillingInterface.initialize("group", true);
		SamsungInAppBillingInterface.purchaseItem("gems");
		assertEquals(0, SamsungInAppBillingInterface.getStatus());
		ShadowLooper.idleMainLooper();
		assertEquals(2, SamsungInAppBillingInterface.getStatus());
		Plasma.setPurchaseMade(true);
		SamsungInAppBillingInterface.purchaseItem("gems");
		ShadowLooper.idleMainLooper();
		assertEquals(1, SamsungInAppBillingInterface.getStatus());
	}
}
