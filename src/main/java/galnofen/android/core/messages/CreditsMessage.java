/*
 * A credits message that carries an amount and a reason, taken either from explicit arguments or
 * from the JSON body, on top of the sender, subject, body and timestamps kept by Message.
 */
package galnofen.android.core.messages;

import org.json.JSONObject;

public class CreditsMessage extends Message
{
	public CreditsMessage(final String sourcePlugin, final String subject, final JSONObject body, final int credits, final String reason, final long expiryTs, final long createTs) {
		super(sourcePlugin, subject, body, expiryTs, createTs);
		this.credits = credits;
		this.reason = reason;
	}

	public CreditsMessage(final String sourcePlugin, final String subject, final JSONObject body, final long expiryTs, final long createTs) {
		super(sourcePlugin, subject, body, expiryTs, createTs);
		// A missing or non-numeric "credits" gives 0, and a missing "reason" gives an empty
		// string; body must not be null here, because calling optInt on it would throw
		// NullPointerException.
		this.credits = body.optInt(KEY_CREDS, 0);
		this.reason = body.optString(KEY_REASON, "");
	}

	public int getCredits() { return credits; }
	public String getReason() { return reason; }

	@Override public MessageType getType() { return MessageType.Credits; }

	private int credits;
	private String reason;

    private static final String KEY_CREDS = "credits";
    private static final String KEY_REASON = "reason";
}
