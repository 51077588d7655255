package com.ibm.ediag.csw.lexical.statements;

import com.ibm.ediag.csw.lexical.bo.ExecutionContext;
import com.ibm.ediag.csw.lexical.bo.ScriptResult;
import com.ibm.ediag.csw.lexical.exceptions.ExecutionException;
import com.ibm.ediag.csw.lexical.exceptions.StopScriptException;
import com.ibm.ediag.csw.lexical.types.Statement;

/**
 * Default Abstract base implementation of the statement class that implements
 * the common statement methods.
 */
public abstract class DefaultStatement implements Statement {

    /**
     * Default method to execute statements, it stops the script when the
     * execution has been stopped.
     * 
     * @see com.ibm.ediag.csw.lexical.types.Statement#execute(ExecutionContext)
     */
    public ScriptResult execute(final ExecutionContext ctx) throws ExecutionException {
        // Every subclass calls this first, so a stopped context aborts before any statement does
        // work.
        if (ctx.isExecutionStopped()) {
            throw new StopScriptException();
        }
        return null;
    }

    /**
     * @see com.ibm.ediag.csw.lexical.types.Statement#isFunction()
     */
    public boolean isFunction() {
        return false;
    }
}
