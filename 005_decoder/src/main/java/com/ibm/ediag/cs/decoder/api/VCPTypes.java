package com.ibm.ediag.cs.decoder.api;

/**
 * This interface contains the definition of the VCP type
 */
public interface VCPTypes
{
	/** Numeric type */
    int NUM_TYPE = 1;

    /** Boolean type */
    int BOOLEAN_TYPE = 2;

    /** String type */
    int STRING_TYPE = 3;
}
