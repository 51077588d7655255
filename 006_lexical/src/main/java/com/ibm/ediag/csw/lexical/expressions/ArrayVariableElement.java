/*
 * Makes one element of an ArrayVariable writable as well as readable. Reads use the inherited
 * getElement with the stored index. setValue writes the element itself by passing the stored
 * index, evaluated in the current context, to the source array's setElement. setElement writes
 * inside the element and needs the element to be an array.
 */
package com.ibm.ediag.csw.lexical.expressions;

import com.ibm.ediag.csw.lexical.bo.ExecutionContext;
import com.ibm.ediag.csw.lexical.exceptions.ExecutionException;
import com.ibm.ediag.csw.lexical.types.ArrayVariable;
import com.ibm.ediag.csw.lexical.types.Expression;

/**
 * This class represents a single element of an array existing in the current frame
 *  (thus not a temporary array). 
 * 
 * 
 */
public class ArrayVariableElement extends ArrayExpressionElement implements ArrayVariable {

	public ArrayVariableElement(ArrayVariable sourceArray, Expression index) {
		super(sourceArray, index);
	}

	/**
	 * The index is not included, so a[0] and a[1] both give "a[]".
	 */
	public String getName() {
		StringBuffer sb = new StringBuffer(50);
		sb.append(((ArrayVariable)getSourceArray()).getName());
		sb.append('[');
		sb.append(']');
		return sb.toString();
	}

    /**
     * The cast truncates the numeric index, so 2.7 selects slot 2.
     */
    public void setElement(ExecutionContext context, Expression index, Expression value) throws ExecutionException {
        setElement(context, (int)index.getNumericValue(context), value.getValue(context));
    }

	public void setElement(ExecutionContext context, int index, Object value) throws ExecutionException {
		if (getDimension() > 0)
			((Object[])getElement(context))[index] = value;
		else
			throw new ExecutionException(3,
											ExecutionException.TRYING_TO_SET_ELEMENT_OF_A_NOT_ARRAY_EXPRESSION);
    }
	
	/**
	 * The index is read at call time: for a[i] with i = 2, slot 2 of a is written.
	 */
	public void setValue(ExecutionContext context, Expression value) throws ExecutionException {
		((ArrayVariable)getSourceArray()).setElement(context, (int)getIndex().getNumericValue(context), value.getValue(context));
	}

    public void setValue(ExecutionContext context, Object value) throws ExecutionException {
        ((ArrayVariable)getSourceArray()).setElement(context, (int)getIndex().getNumericValue(context), value);
    }
}
