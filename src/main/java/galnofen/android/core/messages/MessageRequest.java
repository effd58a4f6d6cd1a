/*
 * Fans one message request out to every registered MessagesPlugin and merges their replies into a
 * single callback to the caller's listener. start loads the plugin list and calls checkMessages on
 * each plugin, with this object as the listener. Every reply, success or failure, bumps a shared
 * counter. Once the counter reaches the plugin count, the merged list or a failure is posted to
 * the context's callback handler. start must run before any reply arrives, because callback reads
 * plugins.
 */
package galnofen.android.core.messages;

import android.os.Handler;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import galnofen.android.core.Galnofen;
import galnofen.android.core.GalnofenContext;
import galnofen.android.core.exception.GalnofenException;
import galnofen.android.core.plugin.Listeners.MessagesListener;
import galnofen.android.core.plugin.interfaces.MessagesPlugin;
import galnofen.android.util.Logger;

public class MessageRequest implements MessagesListener {

    public MessageRequest(final GalnofenContext context, final MessagesListener listener, final MessageType... types) {
        this.listener = listener;
        this.messageTypes = types;
        this.context = context;
    }

    public void callback() {
        // Using >= lets the no-plugin case fire: one failure makes 1 >= 0. Example: with three
        // plugins where two fail and one succeeds, the third reply sees 3 >= 3 and posts success
        // with only that plugin's messages.
        if (noOfCallback.get() >= plugins.size()) {
            final Handler handler = context.getCallbackHandler();
            if (success) {
                // The Runnable receives the same list object that plugin replies are appended to.
                final List<Message> messages = this.messages;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Exceptions thrown by the caller's listener are logged inside the
                            // Runnable instead of escaping onto the handler's thread.
                            listener.onMessagesReceived(messages);
                        } catch (final Exception e) {
                            log.e(e);
                        }
                    }
                });
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            listener.onMessagesFailed(new GalnofenException("All messages plugin failed " + plugins.toString()));
                        } catch (final Exception e) {
                            log.e(e);
                        }
                    }
                });
            }
        }
    }

    public List<MessagesPlugin> getPlugins()
            throws GalnofenException {
        return Galnofen.INSTANCE.getPluginManager().getPlugins(MessagesPlugin.class);
    }

    @Override
    public void onMessagesFailed(final GalnofenException e) {
        noOfCallback.incrementAndGet();
        callback();
    }

    @Override
    public void onMessagesReceived(final List<Message> messages) {
        // One successful reply marks the whole request successful, even if its list is empty and
        // every other plugin fails.
        success = true;
        noOfCallback.incrementAndGet();
        this.messages.addAll(messages);
        callback();
    }

    public void start()
            throws GalnofenException {
        // A fresh list is built on each start; its size is the target that callback compares the
        // reply counter against.
        plugins = new LinkedList<MessagesPlugin>();
        plugins.addAll(getPlugins());
        if (plugins.size() > 0) {
            for (final MessagesPlugin plugin : plugins) {
                try {
                    plugin.checkMessages(this, messageTypes);
                } catch (final Throwable e) {
                    // A plugin that throws synchronously is counted as a failed reply, so the
                    // counter can still reach the plugin count.
                    onMessagesFailed(new GalnofenException(e));
                    MessageRequest.log.d(new GalnofenException(e));
                }
            }
        } else {
            onMessagesFailed(new GalnofenException("No Plugin Avaiable"));
        }
    }

    private static Logger log = new Logger(MessageRequest.class);

    private MessagesListener listener;
    private MessageType[] messageTypes;
    private AtomicInteger noOfCallback = new AtomicInteger(0);
    private List<MessagesPlugin> plugins;
    private boolean success;
    private List<Message> messages = new LinkedList<Message>();
    private GalnofenContext context;
}
