package com.ibm.ediag.util.common;

/**
 * String helpers.
 */
public final class StringUtility {

	private StringUtility() {
	}

	/**
	 * Pads the text on its left with the character up to the length; a longer text stays as it is.
	 */
	public static String padLeft(String text, char pad, int length) {
		// E.g. padLeft("7", '0', 3) gives "007". A negative length throws
		// NegativeArraySizeException here.
		StringBuilder padded = new StringBuilder(length);
		for (int i = text.length(); i < length; i++) {
			padded.append(pad);
		}
		return padded.append(text).toString();
	}
}
