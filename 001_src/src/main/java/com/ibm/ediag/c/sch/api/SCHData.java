package com.ibm.ediag.c.sch.api;

/**
 * Interface for SCH data object. User may implements this interface to allow the communication with SCH 
 * 
 */
public interface SCHData {

	/** TEXT */
	public static final int TEXT = 1;
	/** BYTES */
	public static final int BYTES = 2;

	/**
	 * Returns the type of data.
	 * 
	 * @return type of object
	 */
	int getType();
	
    /**
     * Returns a representation of data as String
     * 
     * @return the string representation of data
     */
    String toString();

}
