/*
 * Adds an upper-cased name to an array so it can serve as a variable. The array starts with no
 * storage and is written either one slot at a time or by replacing the whole stored array. Slot
 * writes go into the stored array itself, so any holder of the same array reference sees them.
 */
package com.ibm.ediag.csw.lexical.expressions;

import com.ibm.ediag.csw.lexical.bo.ExecutionContext;
import com.ibm.ediag.csw.lexical.exceptions.ExecutionException;
import com.ibm.ediag.csw.lexical.types.ArrayVariable;
import com.ibm.ediag.csw.lexical.types.Expression;

public class DefaultArrayVariable extends DefaultArray implements ArrayVariable {
	private final String name;
	
	public DefaultArrayVariable(String name, int expressionType, int dimension) {
		super(expressionType, dimension);
		this.name = name.toUpperCase();
	}
	
	
	public String getName() {
		return name;
	}
	
	public void setElement(ExecutionContext context, Expression index, Expression value) throws ExecutionException {
		// The index is truncated toward zero, as in get.
		setElement(context, (int) index.getNumericValue(context), value);
	}
	
	public void setElement(ExecutionContext context, int index, Object value) throws ExecutionException {
		// getSize re-evaluates, so the bound is the current length.
		if (index < 0 ||  index >= getSize(context)) {
			throw new ExecutionException(3, "CSW_LPR_0208");
		}
		Object[] values = getArray();
		values[index] =	value;	
	}
	
	public void setValue(ExecutionContext context, Expression value) throws ExecutionException {
		// The expression type must match exactly; dimension is not compared.
		if ( value.getExpressionType() != super.getExpressionType()) {
			   throw new ExecutionException(3, "CSW_LPR_0209");
			}
		// The evaluated array is stored by reference, not copied.
		setArray((Object[]) value.getValue(context));
	}
	
	public void setValue(ExecutionContext context, Object value) throws ExecutionException {
		// No type check: the value must be an Object array, or the cast fails with
		// ClassCastException.
		setArray((Object[]) value);
	}
	
	
}
