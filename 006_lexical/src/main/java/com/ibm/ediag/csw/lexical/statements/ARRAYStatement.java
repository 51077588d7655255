package com.ibm.ediag.csw.lexical.statements;

import com.ibm.ediag.csw.lexical.bo.ExecutionContext;
import com.ibm.ediag.csw.lexical.bo.ScriptResult;
import com.ibm.ediag.csw.lexical.constants.Types;
import com.ibm.ediag.csw.lexical.exceptions.ExecutionException;
import com.ibm.ediag.csw.lexical.expressions.DefaultArray;
import com.ibm.ediag.csw.lexical.expressions.DefaultArrayVariable;
import com.ibm.ediag.csw.lexical.expressions.StdBooleanExpression;
import com.ibm.ediag.csw.lexical.expressions.StdNumericExpression;
import com.ibm.ediag.csw.lexical.expressions.StdStringExpression;
import com.ibm.ediag.csw.lexical.types.ArrayExpression;
import com.ibm.ediag.csw.lexical.types.Expression;

import java.util.List;

/**
 * Class to manage the ARRAY reserved word:
 * <ul>
 * <li>ARRAY arrayName = (VAR|STRING|BOOL)[numericStdExpression(, numericStdExpression)*] Declare a
 * multi dimensional array
 * <li>ARRAY arrayName = arrayExpression Assign a new array value
 * </ul>
 */
public class ARRAYStatement extends DefaultStatement {

    /**
     * Exactly one of dimensions or values is non-null; execute picks the branch by testing values.
     */
    private final DefaultArrayVariable variable;
    private final List dimensions;
    private final ArrayExpression values;

    /**
     * Default constructor to create an empty array with given dimensions (all
     * values to default).
     * 
     * @param variable
     *            the variable that identifies the array
     * @param dimensions
     *            the dimensions of each bound of the new array
     */
    public ARRAYStatement(final DefaultArrayVariable variable, final List dimensions) {
        super();
        this.variable = variable;
        this.dimensions = dimensions;
        this.values = null;
    }

    /**
     * Constructor to assign to a array variable the values of the child array
     * expression.
     * 
     * @param variable
     *            The variable that identifies the array at lexical level.
     * @param values
     *            The array object of template type
     */
    public ARRAYStatement(final DefaultArrayVariable variable, final ArrayExpression values) {
        super();
        this.variable = variable;
        this.values = values;
        this.dimensions = null;
    }

    /**
     * @see com.ibm.ediag.csw.lexical.types.Statement#execute(ExecutionContext)
     */
    public ScriptResult execute(final ExecutionContext ctx) throws ExecutionException {
        super.execute(ctx);
        /*
         * If no values exists them it is creating a new array.
         */
        if (this.values == null) {
            // Each dimension expression is evaluated at run time and truncated to int, so a size
            // of 2.9 yields 2.
            final int[] dims = new int[this.dimensions.size()];
            for (int i = 0, s = this.dimensions.size(); i < s; i++) {
                dims[i] = (int) ((Expression) this.dimensions.get(i)).getNumericValue(ctx);
            }
            // Array variables carry the negated element type, so negating gives the element type:
            // -2 becomes 2, a numeric element defaulting to 0.0.
            final Expression defValue = getInitExpression(-this.variable.getExpressionType());
            // A fresh array replaces any previous one each time the statement runs, so re-running
            // a declaration resets all elements.
            this.variable.setArray(DefaultArray.getArrayValue(dims, defValue.getValue(ctx), dims.length));
        } else {
            /*
             * If the values are assigned from other array:
             */
            this.variable.setValue(ctx, this.values);
        }
        // A null result lets the enclosing block carry on with its next statement.
        return null;
    }

    /**
     * Get the default init value for each expresion type.
     * 
     * @param expressionType
     *            The expression type.
     * @return The default expression for that type.
     */
    public static Expression getInitExpression(final int expressionType) {
        // The codes match those the parsers use: 1 string, 2 numeric, 4 boolean; any other code
        // yields null.
        switch (expressionType) {
        /* String */
        case Types.STRING_TYPE:
            return new StdStringExpression("");
            /* Numeric */
        case Types.NUMERIC_TYPE:
            return new StdNumericExpression(0.0);
            /* Bool */
        case Types.BOOLEAN_TYPE:
            // Boolean elements start as true, not false.
            return new StdBooleanExpression(true);

        default:
            break;
        }
        return null;
    }

}
