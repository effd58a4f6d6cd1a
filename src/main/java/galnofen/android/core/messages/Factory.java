/*
 * Turns one message's wire JSON into a typed Message for a given source plugin. It reads the short
 * keys body, creats, expts, subj and ty. Missing timestamps default to 0 and a missing subject to
 * an empty string. The body then goes to the subclass constructor, which parses its own fields
 * from it.
 */
package galnofen.android.core.messages;

import galnofen.android.core.exception.GalnofenException;

import org.json.JSONObject;

public class Factory
{
    /**
     * Builds a Credits or Text message from its wire JSON. Any other type, including an unknown
     * one, and a message without a body throw GalnofenException.
     */
    public static Message getMessage(final String sourcePlugin, final JSONObject message) throws GalnofenException {
        final JSONObject body = message.optJSONObject(KEY_BODY);
        // The timestamps are read as int, so CreditsMessage gets them widened to long, while
        // TextMessage takes them as int.
        final int createTs = message.optInt(KEY_CREATS, 0);
        final int expiryTs = message.optInt(KEY_EXPTS, 0);
        final String subject = message.optString(KEY_SUBJECT, "");
        final MessageType msgType = MessageType.getType(message.optString(KEY_TYPE));
        // optJSONObject yields null both when body is absent and when it is not a JSON object, so
        // both cases end here, after the other fields have already been read.
        if (body == null) {
            throw new GalnofenException("Message Factory cannot create message");
        }

                Message msg;
        switch (msgType)
        {
            // Credits and Text are the only types built here; every other type reaches the default
            // branch and throws.
            case Credits:
                msg = new CreditsMessage(sourcePlugin, subject, body, expiryTs, createTs);
                break;
            case Text:
                msg = new TextMessage(sourcePlugin, subject, body, expiryTs, createTs);
                break;
            default:
                throw new GalnofenException("Message Factory cannot create message");
        }
        return msg;
    }

    private static final String KEY_BODY = "body";
    private static final String KEY_CREATS = "creats";
    private static final String KEY_EXPTS = "expts";
    private static final String KEY_SUBJECT = "subj";
    private static final String KEY_TYPE = "ty";
}
