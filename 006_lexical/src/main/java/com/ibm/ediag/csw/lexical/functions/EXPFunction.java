/*
 * Computes e raised to the numeric value of a single argument expression, evaluated afresh on
 * every call.
 */
package com.ibm.ediag.csw.lexical.functions;

import com.ibm.ediag.csw.lexical.bo.ExecutionContext;
import com.ibm.ediag.csw.lexical.constants.Types;
import com.ibm.ediag.csw.lexical.exceptions.ExecutionException;
import com.ibm.ediag.csw.lexical.types.Expression;

public class EXPFunction extends DefaultFunction {
	
	private final Expression expression;


	public EXPFunction(Expression expression) {
		this.expression = expression;
	}
	
	
	/**
	 * Example: an argument of 2 gives about 7.389. Arguments above about 709.78 overflow to
	 * positive infinity, and very negative ones fall to 0.0.
	 */
	public double getNumericValue(ExecutionContext context) throws ExecutionException {
		return Math.exp(expression.getNumericValue(context));
	}

	
	public Object getValue(ExecutionContext context) throws ExecutionException {
		return new Double(getNumericValue(context));
	}

	
	public int getExpressionType() {
		return Types.NUMERIC_TYPE;
	}
}
