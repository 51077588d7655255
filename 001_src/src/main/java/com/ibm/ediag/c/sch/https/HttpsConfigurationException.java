package com.ibm.ediag.c.sch.https;

import com.ibm.ediag.c.sch.api.SCHException;

/**
 * Exception thrown when something is wrong with the Https configuration of the
 * client
 */
public class HttpsConfigurationException extends SCHException {

	/**
	 * These strings are the literals used in DefaultHttpsConfiguration; keep the two in step.
	 */
	public static final String NO_SUCH_ALGORITHM = "C_SCH_0201";

	public static final String CERTIFICATE_EXCEPTION = "C_SCH_0202";

	public static final String CERTIFICATE_READ_EXCEPTION = "C_SCH_0203";

	public static final String UNRECOVERABLE_KEY_EXCEPTION = "C_SCH_0204";

	public static final String KEYSTORE_EXCEPTION = "C_SCH_0205";

	public static final String CANNOT_CONFIGURE_HTTPS = "C_SCH_0206";

	/**
	 * Create and HttpsConfigurationException
	 * 
	 * @param code
	 *            the errorCode of the issue
	 */
	public HttpsConfigurationException(String code) {
		// Passes the same first argument, 3, as every SCHException raised in this package.
		super(3, code);
	}

	/**
	 * Create and HttpsConfigurationException to wrap a throwable
	 * 
	 * @param code
	 * @param t
	 */
	public HttpsConfigurationException(String code, Throwable t) {
		super(t, 3, code);
	}

}
