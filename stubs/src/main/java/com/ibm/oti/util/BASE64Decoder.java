package com.ibm.oti.util;

import java.util.Base64;

/**
 * Stand-in for the BASE64 decoder of the Java runtime the program shipped with: hands on to
 * java.util.Base64.
 */
public final class BASE64Decoder {

	private BASE64Decoder() {
	}

	public static byte[] decode(byte[] data) {
		return Base64.getDecoder().decode(data);
	}
}
