package com.ibm.ediag.c.common.bo.event;

/**
 * An event told to the listeners of a part: its category (the part it comes from) and its message.
 */
public class Event {

	/**
	 * Both fields are final and set only in the constructor, so an event never changes; the
	 * message may be null.
	 */
	private final int category;
	private final String message;

	public Event(int category, String message) {
		this.category = category;
		this.message = message;
	}

	public int getCategory() {
		return category;
	}

	public String getMessage() {
		return message;
	}
}
