package com.ibm.ediag.csw.lexical.types;

import com.ibm.ediag.csw.lexical.bo.ExecutionContext;
import com.ibm.ediag.csw.lexical.bo.ScriptResult;
import com.ibm.ediag.csw.lexical.exceptions.ExecutionException;

/**
 * Anything runnable as a script step, including functions.
 */
public interface Statement {
    /**
     * Execute a command.
     *
     * @param context the execution context.
     * @return the result of the statement
     */
    ScriptResult execute(ExecutionContext context) throws ExecutionException;
}
