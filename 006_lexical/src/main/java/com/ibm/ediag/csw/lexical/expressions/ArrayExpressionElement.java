package com.ibm.ediag.csw.lexical.expressions;

import com.ibm.ediag.csw.lexical.bo.ExecutionContext;
import com.ibm.ediag.csw.lexical.exceptions.ExecutionException;
import com.ibm.ediag.csw.lexical.types.ArrayExpression;
import com.ibm.ediag.csw.lexical.types.Expression;
import com.ibm.ediag.csw.lexical.util.StringConverter;

/**
 * This class represents an array element that contains a general expression
 * as index. The index must be beetween 0 and array's size - 1.
 */
public class ArrayExpressionElement  extends DefaultExpression implements ArrayExpression {

	/**
	 * This is the array source (can be a variable or another expression)
	 */
	private ArrayExpression sourceArray;
	/**
	 * This is the index.
	 */
	private Expression index;
	/**
	 * This is the expression type of the element.
	 */
	private int expressionType;
	
	/**
	 * Standard constructor.
	 * 
	 * @param sourceArray ArrayExpression
	 * @param index Expression
	 */
	public ArrayExpressionElement(ArrayExpression sourceArray, Expression index) {
		this.sourceArray = sourceArray;
		this.index = index;
		// A negative type marks an element that is itself an array. With dimension 1 the element
		// is a scalar, so the type is kept positive; with a higher dimension the source type,
		// which is negative for arrays, is kept as is.
		if(sourceArray.getDimension() > 1)
			this.expressionType = sourceArray.getExpressionType();
		else
			this.expressionType = - sourceArray.getExpressionType();
	}	
	
	/**
	 * The source array and the index are evaluated again on every call, so the result follows the
	 * current context.
	 */
	protected Object getElement(ExecutionContext context) throws ExecutionException {
		return sourceArray.get(index, context);
	}

	/**
	 * Gets the expression type.
	 *  
	 * @return the expression type.
	 */
	public int getExpressionType() {
		return expressionType;
	}

	/**
	 * The dimension of an element is the dimension of the source array
	 * decremented by 1 (i.e if a is a 4D-array, a[0] is a 3D-array, a[0][1] a 
	 * 2D-array and so on).
	 *  
	 * @return the dimension of the element.
	 */	
	public int getDimension() {
		return sourceArray.getDimension() - 1;
	}

	/** 
	 * If the element is itself an array, the cloning is delegated to it;
	 * otherwise nothing is cloned.
	 * 
	 * @param initValue the Expression passed on to the element's cloneAs.
	 * @param context the usual ExecutionContext.
	 * @return ArrayExpression the cloned object, or null.  
	 * @throws ExecutionException possibly raised to signal execution errors. 
	 */
	public ArrayExpression cloneAs(Expression initValue, ExecutionContext context) throws ExecutionException {
		// Only array elements (negative type) can delegate cloning; for a scalar element null is
		// returned, and callers must handle that.
		if (this.expressionType < 0) {
			ArrayExpression elementArray = new DefaultArray((Object[])getElement(context), getDimension(), expressionType);
			return elementArray.cloneAs(initValue, context);
		}
		else
			return null;
	}

	public Object get(Expression index, ExecutionContext context) throws ExecutionException {
		// A fractional index is truncated toward zero by the cast, so 1.9 becomes 1.
		return get((int)index.getNumericValue(context), context);
	}

	public Object get(int index, ExecutionContext context) throws ExecutionException {
		if (this.expressionType < 0) {
			Object arr[] = (Object[])getElement(context);
			// Indexes are checked against the current length of the element array, which may
			// differ between rows of a ragged array.
			if (index < 0 || index >= arr.length) {
				throw new ExecutionException(3,
						ExecutionException.ARRAY_INDEX_OUT_OF_BOUNDS_ERROR);
			}
			return arr[index];
		}
		else
			throw new ExecutionException(3,
					ExecutionException.ARRAY_INDEX_OUT_OF_BOUNDS_ERROR);
	}
	
	public int getSize(ExecutionContext context) throws ExecutionException {
		if (this.expressionType < 0) {
			ArrayExpression elementArray = new DefaultArray((Object[])getElement(context), getDimension(), expressionType);
			return elementArray.getSize(context);
		}
		else
			return 0;
	}

	public Object getValue(ExecutionContext context) throws ExecutionException {
		return getElement(context);
	}

	public double getNumericValue(ExecutionContext context) throws ExecutionException {
		Object element = getElement(context);
		// Only Double values count as numeric; any other stored type raises
		// GET_NUM_FROM_NOT_NUM_ERROR.
		if (element instanceof Double)
			return ((Double)element).doubleValue();
		else
			throw new ExecutionException(3,
					ExecutionException.GET_NUM_FROM_NOT_NUM_ERROR);
	}

	public String getStringValue(ExecutionContext context) throws ExecutionException {
		// With a positive dimension the element is an Object[] and is converted with its
		// dimension; otherwise it is converted as a single value.
		if (getDimension() > 0)
			return StringConverter.toString((Object[])getElement(context), expressionType, getDimension());
		else			
			return StringConverter.toString(getElement(context), expressionType);
	}

    /**
     * @return the index
     */
    protected Expression getIndex() {
        return index;
    }

    /**
     * @return the sourceArray
     */
    protected ArrayExpression getSourceArray() {
        return sourceArray;
    }
}
