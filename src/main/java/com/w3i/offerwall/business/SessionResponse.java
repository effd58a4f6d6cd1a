package com.w3i.offerwall.business;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SessionResponse {

	// Violations - Optional Array that contains information.
	// Refer to Violation object
	@SerializedName("Violations")
	private ArrayList<Violation> violations = null;

	// Messages - Optional Array that contains messages.
	// Refer to Messages object
	@SerializedName("Messages")
	private ArrayList<Message> messages = null;

	// W3i Device ID
	@SerializedName("W3iDeviceId")
	private String deviceId;

	// Session ID
	@SerializedName("Session")
	private Session session = null;
	
	/**
	 * Holds the session object nested under the "Session" key.
	 */
	public class Session {
		public long SessionId;
	}

	/** Get Violations */
	public ArrayList<Violation> getViolations() {
		return violations;
	}

	/** Set Violations to the offer */
	public void setViolations(ArrayList<Violation> violations) {
		this.violations = violations;
	}

	/** Get messages */
	public ArrayList<Message> getMessages() {
		return messages;
	}

	/** Set Messages to the offer */
	public void setMessages(ArrayList<Message> messages) {
		this.messages = messages;
	}

	/** Get device ID */
	public String getDeviceId() {
		return deviceId;
	}

	/** Set device ID */
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	/**
	 * This method sets session ID.
	 * 
	 * @param id
	 */
	public void setSessionId(long id) {
		// Creates the Session on first use, so the setter works even when the reply had no
		// "Session" key.
		if(session == null)
			session = new Session();
		session.SessionId = id;
	}
	/**
	 * This method gets session ID
	 * 
	 * @return the SessionId
	 */
	public long getSessionId() {
		// The session must be present in the reply or set through setSessionId first; otherwise
		// this throws a NullPointerException.
		return session.SessionId;
	}
}
