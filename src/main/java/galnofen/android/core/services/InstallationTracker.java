/*
 * Stores an install referral taken from an Intent and reports it to the server. saveReferral
 * writes the Intent extras as JSON into the Galnofen store and clears the installed flag. send
 * builds a setInstallReferrer API call only when a referral exists and the flag is not "true".
 * That call carries every referral key as a parameter and uses infinite retry. apiSuccess sets the
 * flag to "true", so later send calls do nothing.
 */
package galnofen.android.core.services;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import galnofen.android.core.Galnofen;
import galnofen.android.core.api.Api;
import galnofen.android.core.api.ApiListener;
import galnofen.android.core.exception.GalnofenException;
import galnofen.android.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class InstallationTracker implements ApiListener {
    private static final Logger log = new Logger(InstallationTracker.class);
    private static final AtomicBoolean trying = new AtomicBoolean(false);
    private final static String KEY_INSTALLED = "installed";
    private final static String KEY_REFERRAL = "referral";
    private final Galnofen galnofen;

    public InstallationTracker(final Context context) {
        // boot runs before INSTANCE is read, so the field is captured only after booting with this
        // Context.
        Galnofen.boot(context);
        this.galnofen = Galnofen.INSTANCE;
    }

    private String get(final String key) {
        String value = null;
        try {
            // A store failure is printed and gives null, which hasReferral and shouldReportServer
            // treat as absent.
            value = (String) Galnofen.INSTANCE.getStore().get(key, this);
        } catch (final GalnofenException e) {
            e.printStackTrace();
        }
        return value;
    }

    private JSONObject getReferral() {
        JSONObject json = null;
        try {
            // Anything thrown while parsing, including for malformed text, is logged and leaves
            // the result null.
            json = new JSONObject(get(KEY_REFERRAL));
        } catch (final Exception e) {
            log.d(e);
        }
        return json;
    }

    private boolean hasReferral() {
        return get(KEY_REFERRAL) != null;
    }

    private void save(final String key, final String value) {
        Galnofen.INSTANCE.getStore().save(key, value, this);
    }

    private void saveReferral(final JSONObject json) {
        save(KEY_REFERRAL, json.toString());
    }

    private boolean shouldReportServer() {
        final String value = get(KEY_INSTALLED);
        // Only the exact string "true" counts as already reported; null, or the empty string that
        // saveReferral writes, means the referral still has to be sent.
        if (value == null || !value.equals("true")) {
            return true;
        }
        return false;
    }

    /**
     * Failure leaves the stored flag unchanged; only apiSuccess writes it.
     */
    @Override
    public void apiFailed(final Api api,  final List<GalnofenException> exceptions) {
    }

    @Override
    public void apiSuccess(final Api api) {
        save(InstallationTracker.KEY_INSTALLED, "true");
    }

    public void saveReferral(final Intent intent) {
        final Bundle extra = intent.getExtras();
        final JSONObject json = new JSONObject();
        for (final String key : extra.keySet()) {
            try {
                // Each extra goes under its own key; a value that JSONObject rejects is logged and
                // skipped, and the remaining extras are still saved.
                json.put(key, extra.get(key));
            } catch (final JSONException e) {
                log.d(e);
            }
        }
        // Clearing the flag makes send report this new referral even if an earlier one was already
        // sent.
        save(InstallationTracker.KEY_INSTALLED, "");
        saveReferral(json);
    }

    public void send() {
        if (shouldReportServer() && hasReferral()) {
            // trying is static, so this check spans all instances in the process; it is set only
            // after execute returns without throwing, so an exception before that lets a later
            // send try again.
            if (!trying.get()) {
                try {
                    final Api api = galnofen.getApiManager().Api().withMethod("setInstallReferrer").withListeners(this);
                    final JSONObject json = getReferral();
                    for (final Iterator<String> keys = json.keys(); keys.hasNext();) {
                        final String key = keys.next();
                        api.withParams(key, json.opt(key));

                    }
                    api.retry(DateUtils.MINUTE_IN_MILLIS);
                    api.withInfiniteRetry();
                    api.execute();
                    trying.set(true);
                    log.d("Sending Referral");
                } catch (final Exception e) {
                    log.w(e);
                }
            }
        }
    }

}
