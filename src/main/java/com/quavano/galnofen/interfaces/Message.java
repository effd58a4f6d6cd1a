package com.quavano.galnofen.interfaces;

/**
 * A delivered inbox item; Adcolony sends credit messages whose points are the earned reward.
 */
public interface Message {
	/**
	 * @return String representation of ID.
	 */
	public String getID();
	/**
	 * @return Amount of points message is worth.
	 */
	public int getPoints();
	/**
	 * @param key the String key for retrieval.
	 * @return the Object.
	 */
	public Object getValue(String key);
	/**
	 * @return Message subject.
	 */
	public String getSubject();
	/**
	 * @return Integer representation of message type.
	 */
	public int getType();
}
