package com.ibm.oti.util;

import java.util.Base64;

/**
 * Stand-in for the BASE64 encoder of the Java runtime the program shipped with: hands on to
 * java.util.Base64.
 */
public final class BASE64Encoder {

	private BASE64Encoder() {
	}

	public static byte[] encode(byte[] data) {
		return Base64.getEncoder().encode(data);
	}
}
