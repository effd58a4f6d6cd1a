/*
 * Maps message kinds to the short codes used on the wire, both ways.
 */
package galnofen.android.core.messages;

/**
 * Message kinds with their wire codes: toString() gives the code sent to the server and getType()
 * parses the code of a received message.
 */
public enum MessageType {
	Credits("c"), Text("t"), Unknown("");

	private final String code;

	private MessageType(String code) {
		this.code = code;
	}

	/**
	 * An unknown or missing code gives Unknown, never null.
	 */
	public static MessageType getType(String code) {
		for (MessageType type : values()) {
			// A null code never equals a String, so null also gives Unknown.
			if (type.code.equals(code)) {
				return type;
			}
		}
		return Unknown;
	}

	@Override
	public String toString() {
		// toString gives the wire code, not the constant name, so string concatenation sends the
		// code.
		return code;
	}
}
