package com.ibm.ediag.csw.lexical.statements;

import com.ibm.ediag.csw.lexical.bo.ExecutionContext;
import com.ibm.ediag.csw.lexical.bo.ScriptResult;
import com.ibm.ediag.csw.lexical.exceptions.ExecutionException;
import com.ibm.ediag.csw.lexical.expressions.DefaultVariable;
import com.ibm.ediag.csw.lexical.types.Expression;
import com.ibm.ediag.csw.lexical.types.Variable;

import java.util.Iterator;
import java.util.List;

/**
 * Allocates the default convention or allocates the same value to a group of
 * values.
 */
public class MultipleAllocationStatement extends DefaultStatement {

    private final List variables;
    private final Expression value;

    /**
     * Construct a allocation statement:
     * 
     * @param variables
     *            The list of variables to allocates the same value.
     * @param value
     *            The expression value to allocate.
     */
    public MultipleAllocationStatement(final List variables, final Expression value) {
        super();
        this.variables = variables;
        this.value = value;
    }

    /**
     * @see com.ibm.ediag.csw.lexical.types.Statement#execute(ExecutionContext)
     */
    public ScriptResult execute(final ExecutionContext ctx) throws ExecutionException {
        super.execute(ctx);
        // A null list fails at run time with error category 3 rather than doing nothing.
        if (this.variables == null) {
            throw new ExecutionException(3,
                    "CSW_LPR_0206");
        }
        if (this.value != null) {
            // The value is evaluated once and the same object goes to every variable, so side
            // effects in the expression happen once.
            final Object val = this.value.getValue(ctx);
            for (final Iterator it = this.variables.iterator(); it.hasNext();) {
                final Variable variable = (Variable) it.next();
                variable.setValue(ctx, val);
            }
        } else {
            // Without a value each variable is reset to its default; this cast requires every
            // entry to be a DefaultVariable.
            for (final Iterator it = this.variables.iterator(); it.hasNext();) {
                final DefaultVariable variable = (DefaultVariable) it.next();
                variable.setDefaultValue();
               
            }
        }
        return null;
    }
}
