package com.ibm.ediag.c.common.util;

/**
 * Symmetric transform of the passwords kept in the settings: the same call encrypts a plain text
 * and decrypts an encrypted one.
 */
public final class EncryptorDecryptor {

	private static final String KEY = "DiagnosticConnection";

	private EncryptorDecryptor() {
	}

	/**
	 * Each character is XORed with the key's character at its place, so applying it twice gives the
	 * text back.
	 */
	public static String encryptDecrypt(String text) {
		StringBuilder result = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			// Character i uses key character i % 20, so the key repeats: character 20 uses key
			// character 0 again. A null text throws NullPointerException.
			result.append((char) (text.charAt(i) ^ KEY.charAt(i % KEY.length())));
		}
		return result.toString();
	}
}
