/*
 * Evaluates the binary operator chosen by an OperatorConstants code and returns a primitive
 * boolean. AND, OR and XOR read their operands through getBooleanValue only when the caller
 * allowed it and both operands are StdBooleanExpression. Otherwise they cast each getValue result
 * to Boolean. EQUAL and DIFF compare getValue results with equals, and the four ordering operators
 * compare getNumericValue results. An unknown code is reported only when the expression is
 * evaluated.
 */
package com.ibm.ediag.csw.lexical.expressions;

import com.ibm.ediag.csw.lexical.bo.ExecutionContext;
import com.ibm.ediag.csw.lexical.constants.OperatorConstants;
import com.ibm.ediag.csw.lexical.exceptions.ExecutionException;
import com.ibm.ediag.csw.lexical.types.Expression;

/**
 * This class represents a boolean operation: the result is a boolean value {true,false}.
 * 
 * 
 */
public class BooleanOperationExpression extends StdBooleanExpression {

	private final Expression left;
	private final Expression right;
	private final boolean stdBooleanOperands;
	private int operator;
	
	/**
	 * Standard constructor.
	 * 
	 * @param left Expression
	 * @param operator int
	 * @param right Expression
	 * @param stdBooleanOperands boolean whether the operands may be evaluated
	 *        as StdBooleanExpression.
	 */
	public BooleanOperationExpression(Expression left, int operator, Expression right, boolean stdBooleanOperands) {
		this.left = left;
		this.right = right;
		this.operator = operator;
		
		// The caller's flag alone is not enough, because the StdBooleanExpression casts in
		// getBooleanValue need both operands to be of that type.
		stdBooleanOperands = stdBooleanOperands && this.left instanceof StdBooleanExpression && this.right instanceof StdBooleanExpression;
		this.stdBooleanOperands = stdBooleanOperands;
	}
	
	public boolean isConstant() {
		return false;
	}
	
	public boolean getBooleanValue(ExecutionContext context) throws ExecutionException {
		switch (operator) {
			case OperatorConstants.OP_AND : // and
				if (stdBooleanOperands) {
					// The && operator short-circuits: when left is false, right is not evaluated,
					// so any error it would raise is skipped.
					if (((StdBooleanExpression)left).getBooleanValue(context) && ((StdBooleanExpression)right).getBooleanValue(context))
						return true;
					else
						return false;
				}
				else {
					if (((Boolean)left.getValue(context)).booleanValue() && ((Boolean)right.getValue(context)).booleanValue())
						return true;
					else
						return false;
				}
			case OperatorConstants.OP_OR : // or
				if (stdBooleanOperands) {
					// When left is true, right is not evaluated.
					if (((StdBooleanExpression)left).getBooleanValue(context) || ((StdBooleanExpression)right).getBooleanValue(context))
						return true;
					else
						return false;
				}
				else {
					if (((Boolean)left.getValue(context)).booleanValue() || ((Boolean)right.getValue(context)).booleanValue())
						return true;
					else
						return false;
				}
			case OperatorConstants.OP_EQUAL : // equal
				// Equality depends on the value classes: Double 2.0 equals Double 2.0, but not the
				// String "2". A null left value makes this call throw NullPointerException.
				if (left.getValue(context).equals(right.getValue(context)))
					return true;
				else
					return false;
			case OperatorConstants.OP_DIFF : // not equal
				if (!left.getValue(context).equals(right.getValue(context)))
					return true;
				else
					return false;
			case OperatorConstants.OP_BIGG : // greater than
				// The operands are compared as doubles, so if either is NaN, all four ordering
				// operators return false.
				if (left.getNumericValue(context) > right.getNumericValue(context))
					return true;
				else
					return false;
			case OperatorConstants.OP_BIG_E : // greater or equal
				if (left.getNumericValue(context) >= right.getNumericValue(context))
					return true;
				else
					return false;
			case OperatorConstants.OP_LESS : // less than
				if (left.getNumericValue(context) < right.getNumericValue(context))
					return true;
				else
					return false;
			case OperatorConstants.OP_LES_E : // less or equal
				if (left.getNumericValue(context) <= right.getNumericValue(context))
					return true;
				else
					return false;
			case OperatorConstants.OP_XOR : // exclusive or
				boolean xor1, xor2;
				// Unlike AND and OR, XOR always evaluates both operands.
				if (stdBooleanOperands) {
					xor1 = ((StdBooleanExpression)left).getBooleanValue(context);
					xor2 = ((StdBooleanExpression)right).getBooleanValue(context);
				}
				else {
					xor1 = ((Boolean)left.getValue(context)).booleanValue();
					xor2 = ((Boolean)right.getValue(context)).booleanValue();
				}
				// The result is true only when exactly one operand is true: true and false give
				// true, true and true give false.
				if ((xor1 && !xor2) || (xor2 && !xor1))
					return true;
				else
					return false;				
			default :
				// Any operator code without a case above ends here.
				throw new ExecutionException(3, ExecutionException.BOOL_CALC_ERROR);
		}		
	}
}
