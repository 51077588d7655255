package com.ibm.ediag.csw.lexical.statements;

import com.ibm.ediag.csw.lexical.bo.ExecutionContext;
import com.ibm.ediag.csw.lexical.bo.ScriptResult;
import com.ibm.ediag.csw.lexical.exceptions.ExecutionException;
import com.ibm.ediag.csw.lexical.expressions.StdNumericExpression;
import com.ibm.ediag.csw.lexical.types.Expression;
import com.ibm.ediag.csw.lexical.types.Statement;
import com.ibm.ediag.csw.lexical.types.Variable;

/**
 * Class to manage the for statements:
 * <strong>FOR identifier = stdNumericExpression TO
 * stdNumericExpression baseStatement</strong>
 */
public class FORStatement extends DefaultStatement {

    private final Expression startValue;
    private final Expression endValue;
    private final Variable loopVariable;
    private final Statement body;

    /**
     * Constructor:
     * 
     * @param loopVariable
     *            The variable that identifies the loop.
     * @param startValue
     *            The start value of the loop.
     * @param endValue
     *            The end value of the loop.
     * @param body
     *            The statement to execute
     */
    public FORStatement(final Variable loopVariable, final Expression startValue,
            final Expression endValue, final Statement body) {
        super();
        this.loopVariable = loopVariable;
        this.startValue = startValue;
        this.endValue = endValue;
        this.body = body;
    }

    /**
     * @see com.ibm.ediag.csw.lexical.types.Statement#execute(ExecutionContext)
     */
    public ScriptResult execute(final ExecutionContext ctx) throws ExecutionException {
        super.execute(ctx);
        // The start value is assigned once; the end value is re-evaluated on each iteration, so
        // changes to it inside the body affect termination.
        this.loopVariable.setValue(ctx, this.startValue);
        double control = this.loopVariable.getNumericValue(ctx);
        // The bound is inclusive: FOR i = 1 TO 3 runs the body for 1, 2 and 3, and not at all when
        // start exceeds end.
        while (control <= this.endValue.getNumericValue(ctx)) {
            final ScriptResult execResult = this.body.execute(ctx);
            if (execResult != null) {
                return execResult;
            }
            /*
             * Increment the loop variable:
             */
            control = this.loopVariable.getNumericValue(ctx) + 1;
            this.loopVariable.setValue(ctx, new StdNumericExpression(control));
        }
        return null;
    }

}
