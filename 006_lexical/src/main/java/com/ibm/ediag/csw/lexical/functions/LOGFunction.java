/*
 * Returns the natural logarithm of one numeric argument expression, evaluated on each call.
 */
package com.ibm.ediag.csw.lexical.functions;

import com.ibm.ediag.csw.lexical.bo.ExecutionContext;
import com.ibm.ediag.csw.lexical.constants.Types;
import com.ibm.ediag.csw.lexical.exceptions.ExecutionException;
import com.ibm.ediag.csw.lexical.types.Expression;

public class LOGFunction extends DefaultFunction {
	
	private final Expression expression;


	public LOGFunction(Expression expression) {
		this.expression = expression;
	}
	
	/**
	 * Example: LOG(10/3) gives about 1.204. Math.log returns negative infinity for 0 and NaN for
	 * negative input rather than throwing.
	 */
	public double getNumericValue(ExecutionContext context) throws ExecutionException {
		return Math.log(expression.getNumericValue(context));
	}

	public Object getValue(ExecutionContext context) throws ExecutionException {
		return new Double(getNumericValue(context));
	}

	public int getExpressionType() {
		return Types.NUMERIC_TYPE;
	}

}
