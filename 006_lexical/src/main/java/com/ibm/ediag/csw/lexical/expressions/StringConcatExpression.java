/*
 * Joins the string values of two operand expressions, left then right, each time it is read;
 * because it is non-constant the join is redone on every call.
 */
package com.ibm.ediag.csw.lexical.expressions;

import com.ibm.ediag.csw.lexical.bo.ExecutionContext;
import com.ibm.ediag.csw.lexical.exceptions.ExecutionException;
import com.ibm.ediag.csw.lexical.types.Expression;

public class StringConcatExpression extends StdStringExpression {

	private Expression leftOperand = null;
	private Expression rightOperand = null;
	
	public StringConcatExpression(Expression leftOperand, Expression rightOperand) {
		super();
		this.leftOperand = leftOperand;
		this.rightOperand = rightOperand;
	}
	
	public String getStringValue(ExecutionContext context) throws ExecutionException {
		// A null on either side appears as the text null, so "AB" with a null right operand gives
		// "ABnull".
		return new StringBuffer( String.valueOf(leftOperand.getStringValue(context)) )
		.append( rightOperand.getStringValue(context) ).toString();
	}
	
	
	public boolean isConstant() {
		return false;
	}
}
