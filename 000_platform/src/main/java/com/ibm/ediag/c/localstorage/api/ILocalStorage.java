package com.ibm.ediag.c.localstorage.api;

/**
 * The settings of the program, as keys and values.
 */
public interface ILocalStorage {

	/**
	 * @return the value of the key, or null when it is not set
	 */
	String getValue(String key);

	/**
	 * Sets the key to the value.
	 */
	void addKey(String key, String value);

	/**
	 * Listeners whose prefix matches are told of the removal with a null value.
	 */
	void removeKey(String key);

	/**
	 * Writes the settings back where they were read from.
	 */
	void save();

	/**
	 * Tells the listener of each change of a key that starts with the prefix.
	 */
	void registerListener(String prefix, IKeyListener listener);
}
