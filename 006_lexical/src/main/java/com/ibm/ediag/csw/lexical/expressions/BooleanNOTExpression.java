/*
 * Negates a boolean operand. The constructor records once whether the operand is a
 * StdBooleanExpression. Each evaluation can then call getBooleanValue directly instead of unboxing
 * getValue. isConstant returns false, so the value is computed again on every call.
 */
package com.ibm.ediag.csw.lexical.expressions;

import com.ibm.ediag.csw.lexical.bo.ExecutionContext;
import com.ibm.ediag.csw.lexical.exceptions.ExecutionException;
import com.ibm.ediag.csw.lexical.types.Expression;

/**
 * This class represents the boolean negation of an operand.
 * 
 * 
 */
public class BooleanNOTExpression extends StdBooleanExpression {

	private final Expression operand;
	private final boolean operandIsStdBoolean;

	public BooleanNOTExpression(Expression operand) {
		this.operand = operand;
		operandIsStdBoolean = operand instanceof StdBooleanExpression;
	}
	
	public boolean isConstant() {
		return false;
	}
	
	/**
	 * A plain operand must return a Boolean from getValue, or the cast throws ClassCastException.
	 */
	public boolean getBooleanValue(ExecutionContext context) throws ExecutionException {
		if (operandIsStdBoolean)
			return !((StdBooleanExpression)operand).getBooleanValue(context);
		else
			return !((Boolean)operand.getValue(context)).booleanValue();
	}
}
