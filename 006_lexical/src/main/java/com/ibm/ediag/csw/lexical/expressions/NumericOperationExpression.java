/*
 * Computes a binary arithmetic or bitwise result from two operand expressions each time it is
 * read, returning a double. Being non-constant, it is recomputed on every call, and getValue boxes
 * the result of getNumericValue.
 */
package com.ibm.ediag.csw.lexical.expressions;

import com.ibm.ediag.csw.lexical.bo.ExecutionContext;
import com.ibm.ediag.csw.lexical.exceptions.ExecutionException;
import com.ibm.ediag.csw.lexical.exceptions.SyntaxException;
import com.ibm.ediag.csw.lexical.types.Expression;

public class NumericOperationExpression extends StdNumericExpression {

	private final Expression leftOperand;
	private final Expression rightOperand;
	private final int operator;

	public NumericOperationExpression(Expression leftOperand, int operator, 
			Expression rightOperand) throws SyntaxException {
		this.leftOperand = leftOperand;
		this.rightOperand = rightOperand;
		this.operator = operator;
	}
	
	public double getNumericValue(ExecutionContext context) throws ExecutionException {
		// Both operands are evaluated, left then right, before the operator is checked, so an
		// unknown operator still runs both.
		double operand1 = leftOperand.getNumericValue(context);
		double operand2 = rightOperand.getNumericValue(context);
		switch (operator) {
			case OP_PLUS : // addition
				return operand1 + operand2;
			case OP_MINUS : // subtraction
				return operand1 - operand2;
			case OP_TIMES : // multiplication
				return operand1 * operand2;
			case OP_DIV : // division
				// This is double division, so dividing by zero gives infinity or NaN rather than
				// an error.
				return operand1 / operand2;
			case OP_POW : // power
				return Math.pow(operand1,operand2);
			case OP_ANDBIT : // bitwise and
				// Bitwise operators truncate both operands to int toward zero, so 5.7 & 3.2 is 5 &
				// 3 = 1; values beyond the int range clamp to its limits.
				return (int)operand1 & (int)operand2;
			case OP_ORBIT : // bitwise or
				return (int)operand1 | (int)operand2;
			case OP_BITSH_R : // bit shift right
				// Java uses only the low five bits of an int shift count, so 1 << 33 gives 2.
				return (int)operand1 >> (int)operand2;
			case OP_BITSH_L : // bit shift left
				return (int)operand1 << (int)operand2;
			default : 				
				// An operator code outside this list fails with CSW_LPR_0205.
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
