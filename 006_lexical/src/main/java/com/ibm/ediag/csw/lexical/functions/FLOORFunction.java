/*
 * Rounds the numeric value of one argument expression down toward negative infinity and returns it
 * as a double.
 */
package com.ibm.ediag.csw.lexical.functions;

import com.ibm.ediag.csw.lexical.bo.ExecutionContext;
import com.ibm.ediag.csw.lexical.constants.Types;
import com.ibm.ediag.csw.lexical.exceptions.ExecutionException;
import com.ibm.ediag.csw.lexical.types.Expression;

public class FLOORFunction extends DefaultFunction {

	
	private final Expression expression;


	public FLOORFunction(Expression expression) {
		this.expression = expression;
	}
	
	
	/**
	 * Example: 10/3 evaluates to 3.333... and floors to 3.0, while -2.5 floors to -3.0, not -2.0.
	 * NaN and infinities come back unchanged.
	 */
	public double getNumericValue(ExecutionContext context) throws ExecutionException {
		return Math.floor(expression.getNumericValue(context));
	}

	
	public Object getValue(ExecutionContext context) throws ExecutionException {
		return new Double(getNumericValue(context));
	}

	
	public int getExpressionType() {
		return Types.NUMERIC_TYPE;
	}

}
