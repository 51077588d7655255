/*
 * Base for scalar expressions. String conversion goes through StringConverter with the subclass's
 * type, numeric access fails unless overridden, and expressions are non-constant by default.
 * storeValueInExpression turns a non-constant expression into a constant one that holds its
 * current value, which lets callers such as cloneAs evaluate once and reuse the result.
 */
package com.ibm.ediag.csw.lexical.expressions;

import com.ibm.ediag.csw.lexical.bo.ExecutionContext;
import com.ibm.ediag.csw.lexical.constants.Types;
import com.ibm.ediag.csw.lexical.exceptions.ExecutionException;
import com.ibm.ediag.csw.lexical.types.ArrayExpression;
import com.ibm.ediag.csw.lexical.types.Expression;
import com.ibm.ediag.csw.lexical.util.StringConverter;

public abstract class DefaultExpression implements Expression
{
	
	public abstract int getExpressionType();

	public String getStringValue(ExecutionContext context) throws ExecutionException 
	{
		return StringConverter.toString(getValue(context), getExpressionType());
	}
	
	public double getNumericValue(ExecutionContext context) throws ExecutionException 
	{
		throw new ExecutionException(3, "CSW_LPR_0202");
	}
	
	public abstract Object getValue(ExecutionContext context) throws ExecutionException ;

	public boolean isConstant() 
	{
		return false;
	}
	
	
	
	public static Expression storeValueInExpression(ExecutionContext context, Expression expression)
       throws ExecutionException 
    {
  	 // A constant expression is returned as it is, since its value cannot change.
  	 if (expression.isConstant()) 
  		 return expression;
  	 else { 
  		 // Each scalar type is evaluated now and wrapped in the matching constant class.
  		 switch (expression.getExpressionType()) { 
  		 	case Types.STRING_TYPE : 
  		 		return new StdStringExpression(expression.getStringValue(context));
  		 	case Types.NUMERIC_TYPE :
  		 		return new StdNumericExpression(expression.getNumericValue(context));
  		 	case Types.BOOLEAN_TYPE : 
  		 		return new StdBooleanExpression((Boolean) expression.getValue(context));
  		 	default : 	
  		 		// A negative type marks an array. Its top level is copied so later writes to the
  		 		// source's top level do not show, while nested rows stay shared, and the new array
  		 		// counts as constant.
  		 		if (expression.getExpressionType() < 0 ) {
  					Object[] oldValues = (Object[]) expression.getValue(context);
					Object[] newValues = new Object[oldValues.length];
					System.arraycopy(oldValues, 0, newValues, 0, oldValues.length);
					return new DefaultArray(newValues, ((ArrayExpression) expression).getDimension(), expression.getExpressionType());
						
  		 		}
    	 } 
  		 // Any other non-negative type ends here with CSW_LPR_0203.
  		 throw new ExecutionException(3, "CSW_LPR_0203");
    
  	 }
   }	
}
