package com.ibm.ediag.c.localstorage.api;

/**
 * Told of the changes of the local storage keys it registered for.
 */
public interface IKeyListener {

	/**
	 * @param key the key changed
	 * @param newValue its new value, null when the key was removed
	 */
	void handleKeyChangedEvent(String key, String newValue);
}
