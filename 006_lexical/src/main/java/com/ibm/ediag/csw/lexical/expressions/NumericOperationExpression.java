package com.ibm.ediag.csw.lexical.expressions;

import com.ibm.ediag.csw.lexical.bo.ExecutionContext;
import com.ibm.ediag.csw.lexical.exceptions.ExecutionException;
import com.ibm.ediag.csw.lexical.exceptions.SyntaxException;
import com.ibm.ediag.csw.lexical.types.Expression;

/**
 * Binary numeric operation, evaluated again on every call, so never constant.
 */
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
		// Both operands are always evaluated, left first, even when the operator code is unknown.
		double operand1 = leftOperand.getNumericValue(context);
		double operand2 = rightOperand.getNumericValue(context);
		switch (operator) {
			case 10 : // addition
				return operand1 + operand2;
			case 11 : // subtraction
				return operand1 - operand2;
			case 13 : // multiplication
				return operand1 * operand2;
			case 14 : // division
				// Division by zero follows double rules and gives Infinity or NaN, not an
				// exception.
				return operand1 / operand2;
			case 12 : // power
				return Math.pow(operand1,operand2);
			case 16 : // bitwise and
				// Bitwise operators truncate to int first, so 5.9 & 3 becomes 5 & 3, which is 1;
				// values outside int range are clamped by the cast.
				return (int)operand1 & (int)operand2;
			case 17 : // bitwise or
				return (int)operand1 | (int)operand2;
			case 19 : // bit shift right
				return (int)operand1 >> (int)operand2;
			case 20 : // bit shift left
				return (int)operand1 << (int)operand2;
			default : 				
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
