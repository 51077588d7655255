package com.ibm.ediag.csw.lexical.exceptions;

/**
 * This exception is used to stop the execution of a script. It is thrown
 * during the execution of the code and must be caught in order to stop
 * the script.
 * 
 */
public class StopScriptException extends ExecutionException {

    /**
     * This code lies outside the 02xx runtime range, although the class extends
     * ExecutionException.
     */
    public static final String STOP_ACTION_CODE = 
        "CSW_LPR_0013"; //$NON-NLS-1$

    /**
     * Severity 1 is used, unlike the severity 3 given to real runtime errors, because stopping is
     * a normal outcome.
     */
    public StopScriptException() {
        super(1, STOP_ACTION_CODE);
    }
}
