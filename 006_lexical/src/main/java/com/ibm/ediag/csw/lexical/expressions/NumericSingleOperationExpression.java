/*
 * Applies a one-operand numeric operator, bitwise not or negation, to an operand expression on
 * each read and returns a double.
 */
package com.ibm.ediag.csw.lexical.expressions;

import com.ibm.ediag.csw.lexical.bo.ExecutionContext;
import com.ibm.ediag.csw.lexical.exceptions.ExecutionException;
import com.ibm.ediag.csw.lexical.types.Expression;

public class NumericSingleOperationExpression extends StdNumericExpression {

	private final Expression operand;
	private final int operator;

	public NumericSingleOperationExpression(Expression operand, int operator) {
		this.operand = operand;
		this.operator = operator;
	}
	
	public double getNumericValue(ExecutionContext context) throws ExecutionException {
		switch (operator) {
			case OP_NOT : // bitwise not
				// The operand is truncated to int first, so ~5.9 is ~5 = -6.
				return ~(int) operand.getNumericValue(context);
			case OP_OPP : // negation
				return - operand.getNumericValue(context);
			default : 				
				// For an unknown operator the operand is never evaluated.
				throw new ExecutionException(3, "CSW_LPR_0205");
		}
	}
	
	public Object getValue(ExecutionContext context) throws ExecutionException {
		return new Double(getNumericValue(context));
	}
	
	
	public boolean isConstant() {
		return false;
	}
	
}
