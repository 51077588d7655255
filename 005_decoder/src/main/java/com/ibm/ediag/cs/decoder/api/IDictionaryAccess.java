package com.ibm.ediag.cs.decoder.api;

/**
 * @interface IDictionaryAccess
 *            <p>
 *            Interface for access to the dictionary without hidden devices and consistency checks
 *            </p>
 * 
 */
public interface IDictionaryAccess
{
    /**
     * Translate a key into one of its values in a dictionary
     * 
     * @param pValuesQuery the query identifying the entry
     * @param pRequestedValue the requested value
     * @return the dictionary value
     */
    String getDictionaryValue (String pValuesQuery, String pRequestedValue);
}
