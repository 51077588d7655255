package com.ibm.ediag.c.sch.api;

/**
 * Exception raised when a connection error occurs
 * 
 */
public class ConnectionException extends SCHException {

    /** CONNECTION_DLL_NOT_LOADED */
    public static final String CONNECTION_DLL_NOT_LOADED = "C_SCH_0100";

    /** EXCEPTION_WHILE_CONNECTING */
    public static final String EXCEPTION_WHILE_CONNECTING = "C_SCH_0101";
    
    /** HTTP_RESPONSE_CODE_NOT_CORRECT */
    public static final String HTTP_RESPONSE_CODE_NOT_CORRECT = "C_SCH_0102";

    /**
     * Constructor for ConnectionException.
     * 
     * @param messageSubKey message suffix
     */
    public ConnectionException(String messageSubKey) {
        // Type 3 is the error type shared by every connection failure; the sub key selects the
        // message.
        super(3, messageSubKey);
    }
    
    /**
     * Constructor for ConnectionException.
     * 
     * @param cause cause
     * @param messageSubKey message suffix
     */
    public ConnectionException(Throwable cause, String messageSubKey) {
        // Keeps the underlying cause while using the same connection error type 3.
        super(cause, 3, messageSubKey);
    }

}
