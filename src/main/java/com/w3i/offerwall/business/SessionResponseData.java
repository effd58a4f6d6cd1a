package com.w3i.offerwall.business;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * This class represents the response received in JSON format from the server.
 * This response is after Create Session API. 
 * 
 * 
 */
public class SessionResponseData {
	/**
	 * The session stays null when the response has no "Session" object.
	 */
	@SerializedName("Session")
	private Session session;

	@SerializedName("W3iDeviceId")
	private String deviceId;

	@SerializedName("Violations")
	private ArrayList<Violation> violations = null;

	@SerializedName("Messages")
	private ArrayList<Message> messages = null;

	/**
	 * @return the deviceId
	 */
	public String getDeviceId() {
		return deviceId;
	}

	/**
	 * @return the messages
	 */
	public ArrayList<Message> getMessages() {
		return messages;
	}

	/**
	 * @return the session
	 */
	public Session getSession() {
		return session;
	}

	/**
	 * @return the sessionId
	 */
	public long getSessionId() {
		// Throws a NullPointerException if no session was read or set.
		return session.getSessionId();
	}

	/**
	 * @return the violations
	 */
	public ArrayList<Violation> getViolations() {
		return violations;
	}

	/**
	 * @param deviceId
	 *            the deviceId to set
	 */
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	/**
	 * @param messages
	 *            the messages to set
	 */
	public void setMessages(ArrayList<Message> messages) {
		this.messages = messages;
	}

	/**
	 * @param sessionId
	 *            the sessionId to set
	 */
	public void setSessionId(long sessionId) {
		// Creates the session on first use so the id can be stored without one in the response.
		if (session == null) {
			session = new Session();
		}
		this.session.setSessionId(sessionId);
	}

	/**
	 * @param violations
	 *            the violations to set
	 */
	public void setViolations(ArrayList<Violation> violations) {
		this.violations = violations;
	}

}
