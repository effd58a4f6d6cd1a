/*
 * Abstract base holding what every message shares: the plugin it came from, its subject, its raw
 * JSON body, and its create and expiry timestamps. All of these are set once in the constructor
 * and exposed read-only. Subclasses supply getType and any fields they parse out of the body.
 */
package galnofen.android.core.messages;

import org.json.JSONObject;

public abstract class Message
{
    protected Message(final String sourcePlugin, final String subject, final JSONObject body, final long expiryTs, final long createTs) {
        this.expiryTs = expiryTs;
        this.createTs = createTs;
        this.subject = subject;
        this.body = body;
        this.sourcePlugin = sourcePlugin;
    }

    /**
     * The stored JSONObject reference itself is returned, so changes made through it are visible
     * to every holder of this message.
     */
    public JSONObject getBody() { return body; }
    public long getCreateTs() { return createTs; }
    public long getExpiryTs() { return expiryTs; }
    public String getSourcePlugin() { return sourcePlugin; }
    public String getSubject() { return subject; }
    public abstract MessageType getType();

    private long expiryTs;
    private long createTs;
    private String subject;
    private JSONObject body;
    private String sourcePlugin;
}
