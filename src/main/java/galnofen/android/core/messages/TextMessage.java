/*
 * A plain-text message whose text comes either from the body's "text" key, empty when that key is
 * missing, or from an explicit argument; its int timestamps widen to long in Message.
 */
package galnofen.android.core.messages;

import org.json.JSONObject;

public class TextMessage extends Message
{
    public TextMessage(final String sourcePlugin, final String subject, final JSONObject body, final int expiryTs, final int createTs) {
        super(sourcePlugin, subject, body, expiryTs, createTs);
        this.text = body.optString(KEY_TEXT, "");
    }

    public TextMessage(final String sourcePlugin, final String subject, final JSONObject body, final int expiryTs, final int createTs, final String text) {
        super(sourcePlugin, subject, body, expiryTs, createTs);
        this.text = text;
    }

    public String getText() { return text; }
    @Override public MessageType getType() { return MessageType.Text; }

     private String text;
     private static final String KEY_TEXT = "text";
}
