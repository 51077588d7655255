package com.ibm.ediag.csw.lexical.statements;

import com.ibm.ediag.csw.lexical.bo.ExecutionContext;
import com.ibm.ediag.csw.lexical.bo.ScriptResult;
import com.ibm.ediag.csw.lexical.exceptions.ExecutionException;
import com.ibm.ediag.csw.lexical.types.Expression;
import com.ibm.ediag.csw.lexical.types.Statement;

/**
 * Class to manager while statements:
 * <strong>WHILE condition baseStatement</strong>
 */
public class WHILEStatement extends DefaultStatement {
    
    /** the while condition: */
    private final Expression condition;
    
    /** the while body execution: */
    private final Statement body;
    
    /**
     * Constructor:
     * @param condition The while condition.
     * @param body The body statement that will be executed.
     */
    public WHILEStatement(final Expression condition, final Statement body) {
        super();
        this.body = body;
        this.condition = condition;
    }

    /**
     * @see com.ibm.ediag.csw.lexical.types.Statement#execute(ExecutionContext)
     */
    public ScriptResult execute(final ExecutionContext ctx) throws ExecutionException {
        super.execute(ctx);
        // A null condition or body makes the statement a no-op instead of failing.
        if ((this.condition != null) && (this.body != null)) {
            // The condition is tested before each pass, so the body may run zero times; a non-null
            // body result exits the loop.
            while (((Boolean)this.condition.getValue(ctx)).booleanValue()) {
                final ScriptResult result = this.body.execute(ctx);
                if (result != null) {
                    return result;
                }
            }
        }
        return null;
    }
}
