package com.ibm.ediag.c.sch.api;

/**
 * Text implementation of SCH data object
 * 
 */
public class TextSCHData implements SCHData {

	/** text */
	private final String text;
	
	/**
	 * Constructor
	 * 
	 * @param text the text
	 */
	public TextSCHData(String text) {
		// A null text is accepted, and toString then returns null too.
		this.text = text;
	}

	/* (non-Javadoc)
	 * @see com.ibm.ediag.c.sch.api.SCHData#getType()
	 */
	public int getType() {
		// Callers switch on this type to know that getValue returns a String.
		return SCHData.TEXT;
	}

	/**
	 * Returns the text.
	 * 
	 * @return the text
	 */
	public String getValue() {
		return text;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// The text itself is the string form, so sending it adds no wrapping or escaping.
		return text;
	}
}
