package com.ibm.ediag.csw.lexical.bo;

/**
 * Result of a script evaluation. Tag interface.
 * 
 */

public interface ScriptResult {
    
}
