/*
 * Entry point for plugin mediation. It keeps the "mediation" section of Envars as its config,
 * refreshed on every change notice, and builds a new mediator or broadcaster for each request. Ads
 * and takeovers use a LegacySelector built from the config entry for the request type and zone.
 * Analytics, lifecycle and PPA calls reach every plugin through broadcasters on the shared
 * executor. The request methods catch and log their own exceptions; where a listener is present,
 * the failure is also reported to it.
 */
package galnofen.android.core.mediation;

import android.app.Activity;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import galnofen.android.core.banner.BannerSize;
import galnofen.android.core.concurrent.UnbounedThreadpoolExecutor;
import galnofen.android.core.exception.GalnofenException;
import galnofen.android.core.messages.MessageRequest;
import galnofen.android.core.messages.MessageType;
import galnofen.android.core.plugin.Listeners.AdListener;
import galnofen.android.core.plugin.Listeners.MessagesListener;
import galnofen.android.core.plugin.Listeners.TakeoverListener;
import galnofen.android.core.plugin.PluginManager;
import galnofen.android.core.services.Envars;
import galnofen.android.core.services.EnvarsListener;
import galnofen.android.util.Logger;

import org.json.JSONObject;

public class MediationManager implements EnvarsListener {
    private PluginManager pluginManager;
    /**
     * Starts as an empty object so lookups work before the first Envars read; each change replaces
     * the whole object.
     */
    private AtomicReference<JSONObject> conf = new AtomicReference<JSONObject>(new JSONObject());
    private Envars envars;
    private final static Logger log = new Logger(MediationManager.class);

    public MediationManager(PluginManager pluginManager, Envars envars) {
        this.envars = envars;
        this.pluginManager = pluginManager;
        // The listener is registered before the direct onEnvarsChange() call, which loads the
        // current values.
        this.envars.addListeners(this);
        onEnvarsChange();
    }

    public void actionComplete(String ppaKey) {
        try {
            PpaBoardcaster ppaBoardcaster = new PpaBoardcaster(pluginManager, UnbounedThreadpoolExecutor.SHARED_EXECUTOR);
            ppaBoardcaster.setPpaKey(ppaKey);
            ppaBoardcaster.execute();
        } catch (Exception e) {
            log.d(e);
        }
    }

    /**
     * Delegate life cycle management handling to plugins
     * 
     * @param lifecycleEventType the Lifecycle event type
     * @param activity the associated activity
     */
    public void boardcastActivityLifecycle(Lifecycle lifecycleEventType, Activity activity) {
        try {
            LifecycleBoardcaster lifecycleBoardcaster = new LifecycleBoardcaster(pluginManager,
                    UnbounedThreadpoolExecutor.SHARED_EXECUTOR, lifecycleEventType, activity);
            lifecycleBoardcaster.execute();
        } catch (Exception e) {
            log.d(e);
        }
    }

    /**
     * Returns false for a null zone, for any exception, and when no takeover plugin from the
     * zone's config reports itself available.
     */
    public boolean canMediateTakeover(String zone) {
        boolean canMediate = false;
        try {
            if (zone == null) {
                throw new GalnofenException("zone null");
            }
            ZoneCheck checker = new ZoneCheck(pluginManager, zone, getSelector("takeovers", zone));
            canMediate = checker.canMediate();
        } catch (Exception e) {
            log.d(e);
        }

        return canMediate;
    }

    public void checkMessages(MessagesListener listener, MessageType... types) {
        try {
            // A null listener or an empty type list becomes an exception, so it takes the same
            // catch path as other failures.
            if (listener == null) {
                throw new GalnofenException("Messagelistener null");
            }
            if (types == null || types.length < 1) {
                throw new GalnofenException("message types not specify");
            }

            new MessageRequest(pluginManager.getPluginContext().getGalnofenContext(), listener, types).start();
        } catch (Exception e) {
            log.d(e);
            if (listener != null) {
                // The failure reaches the listener wrapped in a GalnofenException.
                listener.onMessagesFailed(new GalnofenException(e));
            }
        }
    }

    /**
     * Reads conf[type][zone], and a missing type or zone gives an empty object instead of null.
     * For example, with conf {"ads":{"main":{...}}}, ("ads","main") returns the inner object and
     * ("ads","other") returns {}.
     */
    public JSONObject getMediationConfig(String type, String zone) {
        JSONObject config = conf.get().optJSONObject(type);
        if (config != null) {
            config = config.optJSONObject(zone);
        }
        return config != null ? config : new JSONObject();
    }

    private LegacySelector getSelector(String type, String zone) throws GalnofenException {
        return new LegacySelector(getMediationConfig(type, zone));
    }

    public void loadAd(BannerSize size, String zone, AdListener listener, Activity activity) {
        try {
            // Each check throws into the catch below, so a bad argument reaches the listener
            // through onBannerFailed with the check's message; with a null listener the failure is
            // only logged.
            if (activity == null) {
                throw new GalnofenException("activity null");
            }
            if (listener == null) {
                throw new GalnofenException("adlistener null");
            }
            if (zone == null) {
                throw new GalnofenException("zone null");
            }

            new AdMediation(pluginManager, getSelector("ads", zone), size, zone, listener, activity).execute();
        } catch (Exception e) {
            log.d(e);
            if (listener != null) {
                listener.onBannerFailed(e.getMessage());
            }
        }

    }

    public void loadTakeover(String zone, TakeoverListener listener, Activity activity) {
        try {
            // Same argument checks as loadAd, but failures are reported through
            // didFailedToLoadTakeover, which carries no message.
            if (activity == null) {
                throw new GalnofenException("activity null");
            }
            if (listener == null) {
                throw new GalnofenException("adlistener null");
            }
            if (zone == null) {
                throw new GalnofenException("zone null");
            }

            new TakeoverMediation(pluginManager, getSelector("takeovers", zone), zone, listener, activity).execute();
        } catch (Exception e) {
            log.d(e);
            if (listener != null) {
                listener.didFailedToLoadTakeover();
            }
        }

    }

    public void logEvent(String eventName, Map<String, String> params) {
        try {
            AnalyticsBoardcaster analyticsBoardcaster = new AnalyticsBoardcaster(pluginManager,
                    UnbounedThreadpoolExecutor.SHARED_EXECUTOR);
            // The name and params must be set before execute(), because the queued tasks read
            // them.
            analyticsBoardcaster.setEventName(eventName);
            analyticsBoardcaster.setParam(params);
            analyticsBoardcaster.execute();
        } catch (Exception e) {
            log.d(e);
        }
    }

    @Override
    public void onEnvarsChange() {
        // A missing "mediation" section resets the config to empty, which drops any earlier zone
        // settings.
        JSONObject json = this.envars.getJson("mediation");
        conf.set(json == null ? new JSONObject() : json);
    }

}
