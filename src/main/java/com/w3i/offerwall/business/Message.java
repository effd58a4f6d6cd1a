package com.w3i.offerwall.business;

import com.google.gson.annotations.SerializedName;

/**
 * This class contains all the information related to a particular message.
 * Message can be list of either <i>UserMessages</i> or <i>SystemMessages</i>.
 * 
 * 
 */
public class Message
{

	/**
	 * All three names stay null when their keys are missing.
	 */
	@SerializedName("ReferenceName")
	private String referenceName = null;

	@SerializedName("DisplayName")
	private String displayName = null;

	@SerializedName("DisplayText")
	private String displayText = null;

	/**
	 * @return the displayName
	 */
	public String getDisplayName()
	{
		// May be null; nothing here supplies a default.
		return displayName;
	}

	/**
	 * @return the displayText
	 */
	public String getDisplayText()
	{
		return displayText;
	}

	/**
	 * @return the referenceName
	 */
	public String getReferenceName()
	{
		return referenceName;
	}

	/**
	 * @param displayName
	 *            the displayName to set
	 */
	public void setDisplayName(String displayName)
	{
		this.displayName = displayName;
	}

	/**
	 * @param displayText
	 *            the displayText to set
	 */
	public void setDisplayText(String displayText)
	{
		this.displayText = displayText;
	}

	/**
	 * @param referenceName
	 *            the referenceName to set
	 */
	public void setReferenceName(String referenceName)
	{
		this.referenceName = referenceName;
	}

}
