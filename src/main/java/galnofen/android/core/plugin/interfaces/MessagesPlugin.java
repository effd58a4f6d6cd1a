/*
 * Message plugin contract: checkMessages fetches the listed message types and answers through the
 * listener.
 */
package galnofen.android.core.plugin.interfaces;

import galnofen.android.core.messages.MessageType;
import galnofen.android.core.plugin.Listeners.MessagesListener;

public interface MessagesPlugin extends Plugin {
    void checkMessages(MessagesListener listener, MessageType... types);
}
