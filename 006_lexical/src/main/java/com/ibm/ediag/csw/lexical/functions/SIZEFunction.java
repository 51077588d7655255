/*
 * Reports the element count of an array expression as a number, delegating the count to the
 * expression's getSize for the given context.
 */
package com.ibm.ediag.csw.lexical.functions;

import com.ibm.ediag.csw.lexical.bo.ExecutionContext;
import com.ibm.ediag.csw.lexical.constants.Types;
import com.ibm.ediag.csw.lexical.exceptions.ExecutionException;
import com.ibm.ediag.csw.lexical.types.ArrayExpression;

public class SIZEFunction extends DefaultFunction {

	
	private final ArrayExpression arrayExpression;

	/**
	 * Constructs SIZEFunction.
	 * 
	 * @param arrayExpression array expression to get size of
	 */
	public SIZEFunction(ArrayExpression arrayExpression) {
		this.arrayExpression = arrayExpression;
	}

	public Object getValue(ExecutionContext context) throws ExecutionException {
		return new Double(getNumericValue(context));
	}

	public int getExpressionType() {
		return Types.NUMERIC_TYPE;
	}

	/**
	 * The count is returned as a double to fit the numeric expression model, and getValue boxes
	 * the same figure. For example, an array of 3 elements gives 3.0.
	 */
	public double getNumericValue(ExecutionContext context) throws ExecutionException {
		return arrayExpression.getSize(context);
	}
}
