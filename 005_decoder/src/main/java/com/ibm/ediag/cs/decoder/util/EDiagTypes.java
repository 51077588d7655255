package com.ibm.ediag.cs.decoder.util;

/**
 * EDiagTypes contains the types used in eDiag components
 */
public interface EDiagTypes
{
	/**
	 * Void Type
	 */
	public static final int VOID_TYPE=0x00;
	
	/**
     * String Type consists of String 
     */
	public static final int STRING_TYPE=0x01;
	
	/**
     * Numeric Type consists of numbers 
     */	
	public static final int NUMERIC_TYPE=0x02;
	
	/**
     * Boolean Type consists of true/false boolean type
     */	
	public static final int BOOLEAN_TYPE=0x04;
	
	/**
     * Message Type consists of String or numeric list
     */	
	public static final int MESSAGE_TYPE=0x08;
} //end interface
