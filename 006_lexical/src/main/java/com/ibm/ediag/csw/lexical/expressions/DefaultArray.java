/*
 * Represents an array value for the expression language in one of two forms. It holds either
 * element expressions, which getValue evaluates into a fresh Object array on every call, or a
 * stored Object array whose slots hold nested arrays, one level per dimension. Most constructors
 * store the element type negated, and a negative type is how the nested-elements constructor and
 * storeValueInExpression recognise an array. Reads such as get, getSize and getStringValue call
 * getValue first, so they see the current evaluation. getArrayValue and cloneAs build nested
 * arrays of a given shape.
 */
package com.ibm.ediag.csw.lexical.expressions;

import com.ibm.ediag.csw.lexical.bo.ExecutionContext;
import com.ibm.ediag.csw.lexical.constants.Types;
import com.ibm.ediag.csw.lexical.exceptions.ExecutionException;
import com.ibm.ediag.csw.lexical.types.ArrayExpression;
import com.ibm.ediag.csw.lexical.types.Expression;
import com.ibm.ediag.csw.lexical.util.StringConverter;

public class DefaultArray implements ArrayExpression {

    /**
     * Current contents, null until set or evaluated; for an element-built array it holds the last
     * evaluation and is replaced on each getValue call.
     */
    private Object[] values = null;
    
    /**
     * Non-null only when built from element expressions, and its presence is what makes getValue
     * re-evaluate.
     */
    private final Expression[] elements;
	private final int dimension;
	private final int expressionType;
	private boolean constant;
	
	
	
	/**
	 * Dimension and type come from the first element only. If the first element has a negative
	 * type it is taken as a nested array, so a list of 3-slot rows gets dimension 1 + 1 = 2 and
	 * keeps typeOfChildren unchanged. Scalar elements give dimension 1 and the negated
	 * typeOfChildren, and an empty list gives dimension 1 with string type.
	 */
	public DefaultArray(Expression[] elements, int typeOfChildren) {
		super();
		this.elements = elements;
		if (elements.length == 0) {
			dimension = 1; 
			expressionType = Types.STRING_TYPE;
		}
		else if (elements[0].getExpressionType() < 0) {
			dimension = ((ArrayExpression) elements[0]).getDimension() +1;
			expressionType = typeOfChildren;
		}
		else {
			dimension = 1;
			expressionType = -typeOfChildren;
		} 
	}
	
	
	/**
	 * The init expression is evaluated once, against a new ExecutionContext rather than a
	 * caller's, so all size slots hold the same value object.
	 */
	public DefaultArray(int size, Expression init) throws ExecutionException {
		super();
		expressionType = - init.getExpressionType();
		this.dimension = 1;
		this.values = filledArray(size, init.getValue(new ExecutionContext()));
		this.elements = null;
	}
	
	
	/**
	 * Leaves the array without storage until setArray is called; a positive type is negated, so
	 * the stored type is never positive.
	 */
	protected DefaultArray(int expressionType, int dimension)
	{
		super();
		if (expressionType < 0) {
			this.expressionType = expressionType;
		}
		else
			this.expressionType = - expressionType;
		this.dimension = dimension;
		values = null;
		constant = false;
		elements = null;
	}
	
	
	/**
	 * The domain holds one size per level.
	 */
	public DefaultArray(int[] domain, Expression initValue, int dimension) throws ExecutionException {
		super();
		expressionType = - initValue.getExpressionType();
		this.dimension = dimension;
		// Builds the nested arrays once: for domain {2,3} and dimension 2 this gives two separate
		// rows of three slots, all holding the one evaluated init value.
		values = getArrayValue(domain, initValue.getValue(new ExecutionContext()), dimension);
		constant = true;
		elements = null;
	}
	
	
	/**
	 * Wraps the given array without copying it; a non-null array counts as constant, and a null
	 * one leaves constant false.
	 */
	public DefaultArray(Object[] values, int dimension, int expressionType)
	{
		super();
		this.values = values;
		this.dimension = dimension;
		this.expressionType = expressionType;
		if (values != null) setConstant(true);
		elements = null;
	}
	
	
	/**
	 * Returns true only if every element is constant, stopping at the first one that is not; an
	 * empty array gives true.
	 */
	protected final static boolean checkConstant(Expression[] elements) {
		int i=0;
		boolean constant = true;
		while (constant && i<elements.length) {
			constant = constant && elements[i].isConstant();
			i++;
		}
		return constant;
	}
	
	


	/**
	 * Copies only the top level, so nested rows and leaf objects are shared and writing into a row
	 * of the clone also changes this array. The stored values are used as they are, without
	 * re-evaluating elements.
	 */
	public Object clone() {
		Object[] newValues = new Object[values.length];
        System.arraycopy(values, 0, newValues, 0, values.length);
		return new DefaultArray(newValues, dimension, expressionType);
	}

	/**
	 * Returns a new array of the same shape with every leaf set to initValue's value and typed by
	 * it. A non-constant initValue is first turned into a constant snapshot, so it is evaluated
	 * once rather than once per slot.
	 */
	public ArrayExpression cloneAs(Expression initValue, ExecutionContext context) throws ExecutionException 
	{
		Expression defaultValue;
		if (!initValue.isConstant()) {
			defaultValue = DefaultExpression.storeValueInExpression(context, initValue);
		}
		else 
			defaultValue = initValue;
			
		// Refreshes values so the shape follows the current elements.
		getValue(context);
		Object[] newChildren = new Object[values.length];
		if (getDimension() > 1) {
			for (int i=0; i<newChildren.length; i++) {
				// Each row is wrapped as an array one dimension lower and rebuilt recursively, so
				// a 2x3 array yields two new 3-slot rows.
				newChildren[i] = new DefaultArray((Object[]) values[i], dimension - 1, expressionType).cloneAs(defaultValue, context).getValue(context);
			}
		}
		else {
			for (int i=0; i<newChildren.length; i++) {
				newChildren[i] = defaultValue.getValue(context);
			}
		}
		return new DefaultArray(newChildren, dimension, -defaultValue.getExpressionType());
	}
	
	/**
	 * The numeric index is truncated toward zero, so 2.9 reads slot 2 and -0.5 reads slot 0.
	 */
	public Object get(Expression index, ExecutionContext context) throws ExecutionException {
			return get((int) index.getNumericValue(context), context);
	}

	/**
	 * Re-evaluates first, then rejects any index outside 0..size-1 with CSW_LPR_0208.
	 */
	public Object get(int index, ExecutionContext context) throws ExecutionException {
		getValue(context);
		if (index < 0 || index >= this.values.length) {
			throw new ExecutionException(3, "CSW_LPR_0208");
		}
		return values[index];
	}
	
	
	protected Object[] getArray() {
		return values;
	}
	
	public int getDimension() {
		return dimension;
	}
	
	public int getExpressionType() {
		return expressionType;
	}
	
	/**
	 * An array has no numeric value, so every numeric use fails.
	 */
	public double getNumericValue(ExecutionContext context) throws ExecutionException {
		throw new ExecutionException(3, "CSW_LPR_0202");
	}
	
	public int getSize(ExecutionContext context) throws ExecutionException {
		getValue(context);
		return values.length;
	}
	
	public String getStringValue(ExecutionContext context) throws ExecutionException {
		getValue(context);
		return StringConverter.toString(values, expressionType, dimension);
	}
	
	/**
	 * Elements are evaluated again on each use into a new array, so changes in the context are
	 * seen and writes into a returned array do not reach the elements.
	 */
	public Object getValue(ExecutionContext context) throws ExecutionException {
		if (elements != null) {
			values = new Object[elements.length];
			for (int i=0; i < values.length; i++) {
				values[i] = elements[i].getValue(context);
			}
		}
		// Without elements the stored array itself is returned, so writes into it change this
		// array.
		return values;
	}
	
	public boolean isConstant() {
		return constant;
	}
	
	/**
	 * Replaces storage with no type or shape check; for an element-built array the next getValue
	 * overwrites it.
	 */
	public void setArray(Object[] values) {
		this.values = values;
	}
	
	/**
	 * Every slot gets the same object reference.
	 */
	private final static Object[] filledArray(int size, Object initValue) {
		Object[] values = new Object[size];
		for (int i=0; i < size; i++) {
			values[i] = initValue;
		}
		return values;
	}
	

    public final static Object[] getArrayValue(int[] domain, Object initValue, int dimension) throws ExecutionException {
	  // The domain needs at least as many entries as levels. Dimension d reads its size from
	  // domain[length - d], so the last entry sizes the innermost level.
	  if (domain.length < dimension){
	  	 throw new ExecutionException(3, "CSW_LPR_0208");
	  };
	  
	  // A size of zero gives an empty level, and a negative size fails with
	  // NegativeArraySizeException.
	  if (dimension == 1) 
			return filledArray(domain[domain.length -1], initValue);
	  else {
			Object[] childValues = new Object[domain[domain.length -dimension]];
			for (int i = 0; i< childValues.length; i++) 
				{	
					// Each row is built afresh so writes to one row do not show in another.
					childValues[i] = getArrayValue(domain, initValue, dimension -1);
				}
			return childValues;
	  }
    }
	
	
	
	public void setConstant(boolean constant) {
		this.constant = constant;
	}
	
	
}
