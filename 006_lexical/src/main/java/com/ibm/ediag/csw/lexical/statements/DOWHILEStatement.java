/*
 * Runs a DO ... WHILE loop: the body always runs at least once, and the condition is evaluated
 * only after each pass. A false condition therefore still gives one execution of the body.
 */
package com.ibm.ediag.csw.lexical.statements;

import com.ibm.ediag.csw.lexical.bo.ExecutionContext;
import com.ibm.ediag.csw.lexical.bo.ScriptResult;
import com.ibm.ediag.csw.lexical.exceptions.ExecutionException;
import com.ibm.ediag.csw.lexical.types.Expression;
import com.ibm.ediag.csw.lexical.types.Statement;

/**
 * A DO WHILE statement
 */
public class DOWHILEStatement extends DefaultStatement {

    private final Expression condition;
    private final Statement body;

    /**
     * Constructor:
     * 
     * @param condition
     *            The do while condition
     * @param body
     *            The statement to execute
     */
    public DOWHILEStatement(final Expression condition, final Statement body) {
        super();
        this.body = body;
        this.condition = condition;
    }

    /**
     * @see com.ibm.ediag.csw.lexical.types.Statement#execute(ExecutionContext)
     */
    public ScriptResult execute(final ExecutionContext ctx) throws ExecutionException {
        super.execute(ctx);
        while (true) {
            // A non-null result from the body leaves the loop at once, before the condition is
            // evaluated again.
            final ScriptResult result = this.body.execute(ctx);
            if (result != null) {
                return result;
            }
            // The cast holds because the parser accepts only boolean conditions. Null here means
            // normal completion.
            if (!((Boolean) this.condition.getValue(ctx)).booleanValue()) {
                return null;
            }
        }
    }

}
