/*
 * Holds a fixed double as a constant numeric expression and serves as the base of the computed
 * numeric expressions. It implements OperatorConstants so those subclasses can use the OP_ codes
 * directly. getValue boxes whatever getNumericValue returns, so overriding that one method changes
 * both.
 */
package com.ibm.ediag.csw.lexical.expressions;

import com.ibm.ediag.csw.lexical.bo.ExecutionContext;
import com.ibm.ediag.csw.lexical.constants.OperatorConstants;
import com.ibm.ediag.csw.lexical.constants.Types;
import com.ibm.ediag.csw.lexical.exceptions.ExecutionException;

public class StdNumericExpression extends DefaultExpression implements OperatorConstants {
    
    private double value;
    
    /**
     * Leaves value at 0.0; subclasses replace getNumericValue instead.
     */
    protected StdNumericExpression() 
    {
        super();
    }
    
    /**
     * A null Double fails with NullPointerException.
     */
    public StdNumericExpression(Double value) 
    {
        super();
        this.value = value.doubleValue();
    }
    
    public StdNumericExpression(double value) 
    {
        super();
        this.value = value;
    }
    
    public double getNumericValue(ExecutionContext context) throws ExecutionException 
    {
        return value;
    }
    
    public Object getValue(ExecutionContext context) throws ExecutionException 
    {
        return new Double(getNumericValue(context));
    }
    
    public int getExpressionType() {
        return Types.NUMERIC_TYPE;
    }
    
    public boolean isConstant() 
    {
        return true;
    }
}
