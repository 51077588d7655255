package com.ibm.ediag.c.sch.api;

/**
 * Bytes implementation of SCH data object.
 * 
 */
public class BytesSCHData implements SCHData {
	/** data */
	private final byte [] data;
	
	/**
	 * Constructor
	 * 
	 * @param data data
	 */
	public BytesSCHData(byte [] data) {
		// The array is stored without copying, so later changes by the caller show through
		// getValue.
		this.data = data;
	}

	/* (non-Javadoc)
	 * @see com.ibm.ediag.c.sch.api.SCHData#getType()
	 */
	public int getType() {
		// Callers switch on this type to know that getValue returns bytes rather than text.
		return SCHData.BYTES;
	}

	/**
	 * Returns data as byte array
	 * 
	 * @return the byte array
	 */
	public byte [] getValue() {
		return data;
	}

}
