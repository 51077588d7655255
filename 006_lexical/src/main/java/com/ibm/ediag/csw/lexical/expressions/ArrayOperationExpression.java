package com.ibm.ediag.csw.lexical.expressions;

import com.ibm.ediag.csw.lexical.bo.ExecutionContext;
import com.ibm.ediag.csw.lexical.constants.OperatorConstants;
import com.ibm.ediag.csw.lexical.constants.Types;
import com.ibm.ediag.csw.lexical.exceptions.ExecutionException;
import com.ibm.ediag.csw.lexical.types.ArrayExpression;
import com.ibm.ediag.csw.lexical.types.Expression;
import com.ibm.ediag.csw.lexical.types.Operator;
import com.ibm.ediag.csw.lexical.util.StringConverter;

/**
 * This is a binary operation between arrays (left and right array can be 
 * any arbitrary Expression that can be casted to ArrayExpression, without
 * knowing anything about the actual implementation).
 * The operation is performed "element wise", i.e.
 * 	2 3 +  4 5 = 6 8 
 * or
 * 	2 3 /  4 5 = 2/4 3/5
 */
public class ArrayOperationExpression extends DefaultArray {

	/**
	 * The first operand.
	 */
	private ArrayExpression leftArray;
	/**
	 * The second operand.
	 */
	private ArrayExpression rightArray; 
    /**
     * The optional scalar (used if any of the two operands is not an array, but 
     * e.g. an integer).
     */
    private final Expression scalar;
	/**
	 * The operator.
	 */
	private final Operator operator;
	
	/**
	 * Standard constructor.
	 * @param leftArray ArrayExpression
	 * @param rightArray ArrayExpression
	 * @param operator Operator
	 * @param expressionType int
	 */
	public ArrayOperationExpression(ArrayExpression leftArray, ArrayExpression rightArray, Operator operator, int expressionType) {
		// The result takes the dimension of the left operand, so both operands are expected to
		// have the same dimension.
		super(expressionType, leftArray.getDimension());
        
		this.leftArray = leftArray;
		this.rightArray = rightArray;
		this.operator = operator;
		this.scalar = null;
	}
    
    /**
     * This is an alternative constructor to be used if the left operand is a Scalar (i.e. a numerical value).
     * @param leftScalar Expression
     * @param rightArray ArrayExpression
     * @param operator Operator
     * @param expressionType int
     */
    public ArrayOperationExpression(Expression leftScalar, ArrayExpression rightArray, Operator operator, int expressionType) {
        // The scalar is expanded into an array lazily, in getValue, because that step needs an
        // ExecutionContext.
        super(expressionType, rightArray.getDimension());
        
        this.leftArray = null;
        this.rightArray = rightArray;
        this.scalar = leftScalar;
        this.operator = operator;
    }
    
    /**
     * This is an alternative constructor to be used if the right operand is a Scalar (i.e. a numerical value).
     * @param leftArray ArrayExpression
     * @param rightScalar Expression
     * @param operator Operator
     * @param expressionType int
     */
    public ArrayOperationExpression(ArrayExpression leftArray, Expression rightScalar, Operator operator, int expressionType) {
        super(expressionType, leftArray.getDimension());
        
        this.leftArray = leftArray;
        this.rightArray = null;
        this.scalar = rightScalar;
        this.operator = operator;
    }

	/**
	 * The operation is evaluated on each array's element at every call, so
	 * later changes in the context are seen.
	 * 
	 * @param context ExecutionContext
	 * @return Object
	 * @throws ExecutionException
	 */
	public Object getValue(ExecutionContext context) throws ExecutionException {
		ArrayExpression left = this.leftArray;
		ArrayExpression right = this.rightArray;
		try {
			Object[] internalArray = null;

            if (this.leftArray == null) { //this is the reverse case: we have a scalar as left operand
            	// The scalar is turned into an array shaped like the other operand, so the
            	// element-wise code below only ever sees two arrays.
            	this.leftArray = this.rightArray.cloneAs(this.scalar, context);
            }
            if (this.rightArray == null) {
            	this.rightArray = this.leftArray.cloneAs(this.scalar, context);
            }

			// Operands of dimension 2 or more are handled recursively; a single dimension is
			// operated on directly.
			if(this.leftArray.getDimension() > 1) {
				internalArray = operateMultiDimension((Object[])this.leftArray.getValue(context), (Object[])this.rightArray.getValue(context), 
														this.leftArray.getDimension());
			}
			else {
				internalArray = operateSingleDimension((Object[])this.leftArray.getValue(context), (Object[])this.rightArray.getValue(context));
			}
			
			setArray(internalArray);
		}
		finally {
			// The scalar's array is built again on the next call, from the context of that call.
			this.leftArray = left;
			this.rightArray = right;
		}
		//Return the created array in any case.
		return getArray();
	}

	/**
	 * Creates an array that has the same size of the max size between left
	 * and right array and apply the operator on each element. 
	 * If left or right has not a particular element (out of bounds)
	 * simply set it to the existing value (for a division with a missing
	 * left element, the reciprocal of the right one). 
	 *  
	 * Attention : the dimension of the arrays must be compatible
	 * 
	 *  @param leftList
	 *  @param rightList
	 *  @return Object[]
	 * 	@throws ExecutionException
	 */
	protected Object[] operateSingleDimension(Object[] leftList, Object [] rightList) throws ExecutionException {
		// The result takes the longer length. For example, left [2,3] plus right [4] gives [6,3],
		// because the element missing on the right is copied from the left.
		Object[] operation = new Object[Math.max(leftList.length, rightList.length)];
		for(int i = 0; i < operation.length; i++) {
			if(i >= leftList.length) {
				// When the left element is missing in a division, 1/right is used, so left [8]
				// divided by right [2,4] gives [4,0.25].
				if (this.operator.getOperator() == OperatorConstants.OP_DIV) { // division
					operation[i] = new Double(1.0/((Double)rightList[i]).doubleValue());
				}
				else
					operation[i] = rightList[i];
			}
			else if(i >= rightList.length) {
				operation[i] = leftList[i];
			}
			else {
				Object result = null;
				switch(this.operator.getOperator()) {
				case OperatorConstants.OP_PLUS : // addition
					// Type -2 marks a numeric array; any other array type makes + concatenate the
					// elements' string forms.
					if (getExpressionType() == -Types.NUMERIC_TYPE) { // numeric array
						result = new Double((((Double)leftList[i]).doubleValue() + ((Double)rightList[i]).doubleValue()));
					}
					else {
						// Operand types are negated to get each element's type.
						result = new StringBuffer().append(StringConverter.toString(leftList[i], -this.leftArray.getExpressionType())).
									append(StringConverter.toString(rightList[i], -this.rightArray.getExpressionType())).toString();
					}
					break;
				case OperatorConstants.OP_MINUS : // subtraction
					// The other operators cast both elements to Double, so non-numeric elements
					// fail with ClassCastException rather than ExecutionException.
					result = new Double((((Double)leftList[i]).doubleValue() - ((Double)rightList[i]).doubleValue()));
					break;
				case OperatorConstants.OP_TIMES : // multiplication
					result = new Double((((Double)leftList[i]).doubleValue() * ((Double)rightList[i]).doubleValue()));
					break;
				case OperatorConstants.OP_DIV : // division
					result = new Double((((Double)leftList[i]).doubleValue() / ((Double)rightList[i]).doubleValue()));
					break;
				case OperatorConstants.OP_POW : // power
					result = new Double(Math.pow(((Double)leftList[i]).doubleValue(), ((Double)rightList[i]).doubleValue()));
					break;
 				}
				// An operator code with no case leaves null in the result instead of raising an
				// error.
				operation[i] = result;
			}
		}
		return operation;
	}
	
	/**
	 * The input arrays must have the same dimension.
	 * The calculation starts from depth and go through back.
	 * 
	 * @param leftList Object[] 
	 * @param rightList Object[]
	 * @param depth int
	 * @return an Object[].
	 * @throws ExecutionException
	 */
	protected Object[] operateMultiDimension(Object[] leftList, Object [] rightList, int depth) throws ExecutionException {
		// Rows present on only one side are copied over by reference and are not recomputed.
		Object[] operation = new Object[Math.max(leftList.length, rightList.length)];
		for(int i = 0; i < operation.length; i++) {
			if(i >= leftList.length) {
				operation[i] = rightList[i];
			}
			else if(i >= rightList.length) {
				operation[i] = leftList[i];
			}
			else {
				// At depth 2 the children are 1-D rows; from depth 3 up, the recursion goes one
				// level down each time.
				if(depth >= 3) {
					operation[i] = operateMultiDimension((Object[])leftList[i], (Object[])rightList[i], depth - 1);
				}
				else {
					operation[i] = operateSingleDimension((Object[])leftList[i], (Object[])rightList[i]);
				}
			}
		}
		return operation;
	}	
}
