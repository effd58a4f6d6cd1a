/*
 * Holds one message: an ID, a numeric type, a subject, a point value and a JSON payload, all set
 * only at construction and read back through the interface getters.
 */
package com.quavano.galnofen;

import com.quavano.galnofen.json.JSONException;
import com.quavano.galnofen.json.JSONObject;

public class Message implements
		com.quavano.galnofen.interfaces.Message
{

	private int messageType;
	private String id;
	private String subject;
	private JSONObject data;
	private int points;
	public Message(String id, int type, JSONObject data, String subject,
			int points)
	{
		super();
		this.messageType = type;
		this.id = id;
		this.subject = subject;
		this.data = data;
		this.points = points;
	}
	
	
	/**
	 * Constructor for messages that carry no points, so getPoints returns 0.
	 */
	public Message(String id, int type, JSONObject data, String subject)
	{
		super();
		this.messageType = type;
		this.id = id;
		this.subject = subject;
		this.data = data;
		this.points = 0;
	}
	
	
	
	
	@Override
	public int getPoints() {
		return points;
	}

	@Override
	public String getID() {
		return id;
	}

	@Override
	public String getSubject() {
		return subject;
	}

	/**
	 * Looks a name up in the JSON payload; any JSONException is swallowed and null is returned, so
	 * a failed lookup looks the same as an absent value.
	 */
	@Override
	public Object getValue(String name) {
		Object o = null;
		try {
			o = data.get(name);
		} catch (JSONException e) {
			
		}
		return o;
	}

	@Override
	public int getType()
	{
		return messageType;
	}


}
