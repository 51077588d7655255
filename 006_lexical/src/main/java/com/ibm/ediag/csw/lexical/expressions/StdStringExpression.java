/*
 * Holds a fixed string as a constant string expression; getValue returns getStringValue, so a
 * subclass that overrides getStringValue changes both.
 */
package com.ibm.ediag.csw.lexical.expressions;

import com.ibm.ediag.csw.lexical.bo.ExecutionContext;
import com.ibm.ediag.csw.lexical.constants.Types;
import com.ibm.ediag.csw.lexical.exceptions.ExecutionException;

public class StdStringExpression extends DefaultExpression {

    private String value = null;

    /**
     * Leaves value null, for subclasses that compute their string.
     */
    protected StdStringExpression()
    {
        super();
    }

    public StdStringExpression(String newValue)
    {
        super();
        this.value = newValue;
    }

    public int getExpressionType()
    {
        return Types.STRING_TYPE;
    }

    public boolean isConstant()
    {
        return true;
    }

    public String getStringValue(ExecutionContext context) throws ExecutionException
    {
        return value;
    }

    public Object getValue(ExecutionContext context) throws ExecutionException
    {
        return getStringValue(context);
    }

}
