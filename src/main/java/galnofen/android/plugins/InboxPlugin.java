/*
 * Fetches inbox messages with a readMessages Api call and turns the reply into Message objects for
 * the caller's listener. Each request copies a shared base configuration, holding the limit set
 * from envars at init and on every envars change, and adds the requested type names.
 * CheckInboxProxy adapts the Api callbacks: it parses each entry of the messages array through
 * Factory, skipping entries that throw or come back null. Failure reaches the same listener
 * whether execute throws, the call fails remotely, or the reply has no messages array.
 */
package galnofen.android.plugins;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import galnofen.android.core.api.Api;
import galnofen.android.core.api.ApiListener;
import galnofen.android.core.exception.GalnofenException;
import galnofen.android.core.messages.Factory;
import galnofen.android.core.messages.Message;
import galnofen.android.core.messages.MessageType;
import galnofen.android.core.plugin.BasePlugin;
import galnofen.android.core.plugin.Listeners.MessagesListener;
import galnofen.android.core.plugin.anotations.Plugin;
import galnofen.android.core.plugin.interfaces.MessagesPlugin;
import galnofen.android.core.services.EnvarsListener;
import galnofen.android.util.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

@Plugin(preload=true, version="1.0")
public class InboxPlugin extends BasePlugin implements MessagesPlugin, EnvarsListener {
    private static final String KEY_MESSAGES = "messages";
    
    private static Logger log = new Logger(InboxPlugin.class);
    
    /**
     * The reference itself is never replaced; onEnvarsChange changes the map inside it in place,
     * and checkMessages copies it for each request.
     */
    private AtomicReference<HashMap<String,Object>> basicConf = new AtomicReference<HashMap<String,Object>>(new HashMap<String,Object>());
    
    private static final int DEFAULT_LIMIT = 5;

    @Override
    public void init() {
        onEnvarsChange();
    }

    @Override
    public void checkMessages(MessagesListener listener, MessageType... types) {
        // With no types given, an empty list is sent.
        List<String> typeStrings = new LinkedList<String>();
        for(MessageType type : types){
            typeStrings.add(type.toString());
        }
        Map<String,Object> conf = new HashMap<String,Object>();
        // Working on a copy keeps the per-call types entry out of the shared configuration.
        conf.putAll(basicConf.get());
        conf.put("types", typeStrings);
        Api api = Api().withMethod("readMessages").withParams(conf)
                .withListeners(new CheckInboxProxy(listener));
        try {
            api.execute();
        } catch (GalnofenException e) {
            // A failure to start the call is reported to the listener right away, on the calling
            // thread.
            listener.onMessagesFailed(e);
        }
    }
    
    // API Handler
    class CheckInboxProxy implements ApiListener{
        MessagesListener listener;
        CheckInboxProxy(MessagesListener listener){
            this.listener = listener;
        }

        @Override
        public void apiSuccess(Api api) {
            List<Message> messages = new ArrayList<Message>();
            JSONArray rawMessages = api.getApiResponse().getParams().optJSONArray(KEY_MESSAGES);
            if (rawMessages == null) {
                // A reply without messages counts as a failed check.
                apiFailed(api, null);
                return;
            }
            for (int i = 0; i < rawMessages.length(); i++) {
                JSONObject rawMessage = rawMessages.optJSONObject(i);
                try {
                    // The plugin's own name is passed to Factory with each raw entry; a null or
                    // invalid entry is skipped instead of failing the whole batch.
                    Message message = Factory.getMessage(getName(), rawMessage);
                    if (message != null) messages.add(message);
                } catch (GalnofenException ex) {
                    log.d(ex);
                }
            }
            listener.onMessagesReceived(messages);
        }

        @Override
        public void apiFailed(Api api, List<GalnofenException> exceptions) {
            listener.onMessagesFailed(new GalnofenException("inbox failed"));
        }
        
    }

    @Override
    public void onEnvarsChange() {
        // default inbox size
        int limit = getEnvars().optInt("limit");
        // optInt returns 0 for a missing key, so both a missing and a non-positive limit become 5.
        if(limit <= 0) limit = DEFAULT_LIMIT;
        basicConf.get().put("limit", limit);
    }
}
