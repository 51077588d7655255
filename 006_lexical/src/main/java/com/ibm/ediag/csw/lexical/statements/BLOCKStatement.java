/*
 * Runs its inner statements in list order and hands back the first non-null ScriptResult, which
 * ends the block early so later statements are skipped. If every statement returns null, the block
 * itself returns null and the caller carries on.
 */
package com.ibm.ediag.csw.lexical.statements;

import com.ibm.ediag.csw.lexical.bo.ExecutionContext;
import com.ibm.ediag.csw.lexical.bo.ScriptResult;
import com.ibm.ediag.csw.lexical.exceptions.ExecutionException;
import com.ibm.ediag.csw.lexical.exceptions.StopScriptException;
import com.ibm.ediag.csw.lexical.types.Statement;

import java.util.List;

/**
 * Defines a script block that contains only statement and no expressions.
 */
public class BLOCKStatement extends DefaultStatement {

    private final List statements;

    /**
     * Constructor:
     * 
     * @param statements
     *            The list of inner statements inside the block.
     */
    public BLOCKStatement(final List statements) {
        super();
        this.statements = statements;

    }

    /**
     * @see com.ibm.ediag.csw.lexical.types.Statement#execute(ExecutionContext)
     */
    public ScriptResult execute(final ExecutionContext ctx) throws ExecutionException {
        super.execute(ctx);
        // A null list acts like an empty block and yields null at once, without the second
        // stop-flag check below.
        if (this.statements == null) {
            return null;
        }
        for (int i = 0, s = this.statements.size(); i < s; i++) {
            final Statement stat = (Statement) this.statements.get(i);
            final ScriptResult result = stat.execute(ctx);
            if (result != null) {
                return result;
            }
        }
        // The base class checks the stop flag only on entry; this second check after the loop
        // turns a stop seen at the end of the block into StopScriptException instead of a normal
        // null result.
        if (ctx.isExecutionStopped()) {
            throw new StopScriptException();
        }
        return null;
    }

}
