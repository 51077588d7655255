package com.ibm.ediag.c.sch.api;

import com.ibm.ediag.util.exception.FrameworkException;

/**
 * 
 * Exception which is raised for all SCH problems
 */
public class SCHException extends FrameworkException {

	/** the unknown exception sub key*/
	public static final String UNKNOWN_EXCEPTION = "C_SCH_0001"; 
	/** the non HTTP connection exception*/
	public static final String NON_HTTP_CONNECTION_EXCEPTION = "C_SCH_0002";
	/** the IO exception*/
	public static final String IO_EXCEPTION = "C_SCH_0003";
	/** the unmanaged data type exception*/
	public static final String UNMANAGED_DATA_TYPE_EXCEPTION = "C_SCH_0004";
	/** the error code returned exception*/
	public static final String ERRORCODE_RETURNED = "C_SCH_0005";
	/** the received nothing exception*/
	public static final String RECEIVED_NOTHING = "C_SCH_0006";	
	/** the malformed URL */
	public static final String MALFORMED_URL = "C_SCH_0007";
    /** Unauthorized (credentials) */
    public static final String UNAUTHORIZED = "C_SCH_0008";
    /** message sender disabled */
    public static final String MESSAGE_SENDER_DISABLED = "C_SCH_0009";
    
    /**
	 * Constructor for SCHException.
	 * 
	 * @param type the error type
	 * @param messageSubKey message suffix
	 */
	public SCHException(int type, String messageSubKey) {
		// Type and sub key go unchanged to FrameworkException; the sub key is one of the C_SCH
		// codes declared here.
		super(type, messageSubKey);
	}

	/**
	 * Constructor for SCHException.
	 * 
	 * @param cause Throwable cause
	 * @param type the error type
	 * @param messageSubKey message suffix
	 */
	public SCHException(Throwable cause, int type, String messageSubKey) {
		// Same as the two-argument form, but keeps the cause for tracing.
		super(cause, type, messageSubKey);
	}

    /**
     * The params array goes with the sub key so the message can be filled in with values.
     */
    public SCHException(Throwable cause, int type, String messageSubKey, Object[] params) {
        super(cause, type, messageSubKey, params);
    }
    
    /**
     * Like the form above, but without a cause.
     */
    public SCHException(int type, String messageSubKey, Object[] params) {
        super(type, messageSubKey, params);
    }
}
