package com.ibm.ediag.csw.lexical.statements;

import com.ibm.ediag.csw.lexical.bo.ExecutionContext;
import com.ibm.ediag.csw.lexical.bo.ScriptResult;
import com.ibm.ediag.csw.lexical.exceptions.ExecutionException;
import com.ibm.ediag.csw.lexical.types.Expression;
import com.ibm.ediag.csw.lexical.types.Statement;

/**
 * Defines an IF statement with or without else statement.
 */
public class IFStatement extends DefaultStatement {

    private final Expression condition;
    private final Statement thenStatement;
    private final Statement elseStatement;

    /**
     * Constructs an if statement without else statement
     * @param condition the if statement condition
     * @param thenStat The then statement
     */
    public IFStatement(final Expression condition, final Statement thenStat) {
        super();
        this.thenStatement = thenStat;
        this.condition = condition;
        this.elseStatement = null;
    }

    /**
     * Constructs an if statement with else statement
     * @param condition the if statement condition
     * @param thenStat The then statement
     * @param elseStat The else statement
     */
    public IFStatement(final Expression condition, final Statement thenStat, final Statement elseStat) {
        super();
        this.thenStatement = thenStat;
        this.elseStatement = elseStat;
        this.condition = condition;
    }

    /**
     * @see com.ibm.ediag.csw.lexical.types.Statement#execute(ExecutionContext)
     */
    public ScriptResult execute(final ExecutionContext ctx) throws ExecutionException {
        super.execute(ctx);
        ScriptResult result;
        // The parser ensures a boolean condition; a non-null result from either branch is returned
        // to stop enclosing execution.
        if (((Boolean) this.condition.getValue(ctx)).booleanValue()) {
            if ((result = this.thenStatement.execute(ctx)) != null) {
                return result;
            }
        } else if (this.elseStatement != null && (result = this.elseStatement.execute(ctx)) != null) {
            return result;
        }
        return null;
    }
}
