/*
 * Implements INC by reading the bound variable's number, adding one, storing the sum back through
 * the execution context and returning it. Every evaluation through getValue, getStringValue or
 * execute raises the variable again.
 */
package com.ibm.ediag.csw.lexical.functions;

import com.ibm.ediag.csw.lexical.bo.ExecutionContext;
import com.ibm.ediag.csw.lexical.constants.Types;
import com.ibm.ediag.csw.lexical.exceptions.ExecutionException;
import com.ibm.ediag.csw.lexical.types.Variable;

public class INCFunction extends DefaultFunction {

	
	private final Variable variable;
	

	/**
	 * Constructs INCFunction.
	 * 
	 * @param variable variable to increment
	 */
	public INCFunction(Variable variable) {
		this.variable = variable;
	}
	

	/**
	 * Example: a variable holding 7 is set to 8.0 and 8.0 is returned. The new value is stored as
	 * a Double before it is returned.
	 */
	public double getNumericValue(ExecutionContext context) throws ExecutionException {
		double value = variable.getNumericValue(context) + 1.0;
		
		variable.setValue(context, new Double(value));
		
		return value;
	}	
	

	public Object getValue(ExecutionContext context) throws ExecutionException {
		return new Double(getNumericValue(context));
	}

	
	public int getExpressionType() {
		return Types.NUMERIC_TYPE;
	}

}
