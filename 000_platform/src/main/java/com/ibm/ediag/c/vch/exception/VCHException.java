package com.ibm.ediag.c.vch.exception;

/**
 * Checked exception of the vehicle communication: the code tells what failed.
 */
public class VCHException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int code;

	public VCHException(int code) {
		this(code, null);
	}

	public VCHException(int code, Throwable cause) {
		// The message holds only the code, e.g. "VCH error 5"; the cause may be null.
		super("VCH error " + code, cause);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
