/*
 * Checks purchase notifications in two steps that share static state. generateNonce records a
 * random number for each request. verifyPurchase checks the RSA signature over the raw data with
 * the publisher key, and only then parses the data and removes its nonce from the set.
 * setPublisherKey must run before any verification, and every failure is logged and reported as
 * null.
 */
package com.quavano.galnofen.unity;

import android.util.Base64;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * Checks the purchase data that the store signs: the signature (SHA1withRSA) against the
 * publisher key, and the nonce against those handed out by generateNonce, each used once.
 */
public class Security {
    private static String publisherKey = null;
    private static final SecureRandom random = new SecureRandom();
    /**
     * Shared between the threads that request and verify, so every access locks on the set itself.
     */
    private static final HashSet<Long> nonces = new HashSet<Long>();

    public static class VerifiedPurchase {
        public String notificationId;

        VerifiedPurchase(String notificationId) {
            this.notificationId = notificationId;
        }
    }

    /**
     * Sets the Base64 X.509 public key of the publisher, as the store shows it.
     */
    public static void setPublisherKey(String key) {
        publisherKey = key;
    }

    /**
     * Returns a new nonce, remembered until a purchase state change carries it back.
     */
    public static long generateNonce() {
        // A 64-bit random value; if it repeats one already in the set, only one entry is kept and
        // the first verification consumes it.
        long nonce = random.nextLong();
        synchronized (nonces) {
            nonces.add(nonce);
        }
        return nonce;
    }

    /**
     * Returns the purchases of the signed data, or null if the signature does not verify with
     * the publisher key or the nonce is not one that was handed out.
     */
    public static ArrayList<VerifiedPurchase> verifyPurchase(String signedData, String signature) {
        try {
            // The key text is decoded and read as an X.509 public key on every call, so a key
            // changed with setPublisherKey takes effect at once.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(publisherKey, Base64.DEFAULT)));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            // The signature covers the exact UTF-8 bytes of signedData, so the string must reach
            // here unchanged.
            sig.update(signedData.getBytes("UTF-8"));
            if (!sig.verify(Base64.decode(signature, Base64.DEFAULT))) {
                Log.e("AndroidInAppBilling", "Purchase signature does not verify.");
                return null;
            }
            JSONObject data = new JSONObject(signedData);
            synchronized (nonces) {
                // remove both checks and consumes the nonce, so replaying the same signed data
                // fails the second time; a missing nonce field throws and ends in the catch.
                if (!nonces.remove(data.getLong("nonce"))) {
                    Log.e("AndroidInAppBilling", "Unknown nonce in purchase data.");
                    return null;
                }
            }
            ArrayList<VerifiedPurchase> purchases = new ArrayList<VerifiedPurchase>();
            JSONArray orders = data.getJSONArray("orders");
            for (int i = 0; i < orders.length(); i++) {
                // A missing notificationId gives null rather than an empty string.
                purchases.add(new VerifiedPurchase(orders.getJSONObject(i).optString("notificationId", null)));
            }
            return purchases;
        } catch (Exception e) {
            Log.e("AndroidInAppBilling", "Purchase verification failed: " + e);
            return null;
        }
    }
}
