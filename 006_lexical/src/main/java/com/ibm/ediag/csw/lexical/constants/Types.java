package com.ibm.ediag.csw.lexical.constants;

/**
 * Representation of a type of value returned by function.
 * 
 */
public interface Types {

    /** Void type, nothing is returned. */
    int VOID_TYPE = 0;

    /** String type. */
    int STRING_TYPE = 1;

    /** Numeric type. */
    int NUMERIC_TYPE = 2;

    /** Boolean type. */
    int BOOLEAN_TYPE = 4;
}
