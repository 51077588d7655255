/*
 * Implements DEC by reading the bound variable's number, subtracting one, writing the result back
 * through the same execution context and returning it. getValue and the inherited execute both go
 * through getNumericValue, so each evaluation lowers the variable once more.
 */
package com.ibm.ediag.csw.lexical.functions;

import com.ibm.ediag.csw.lexical.bo.ExecutionContext;
import com.ibm.ediag.csw.lexical.constants.Types;
import com.ibm.ediag.csw.lexical.exceptions.ExecutionException;
import com.ibm.ediag.csw.lexical.types.Variable;

public class DECFunction extends DefaultFunction {
	
	private Variable variable;
	

	/**
	 * Constructs DECFunction.
	 * 
	 * @param variable variable to decrement
	 */
	public DECFunction(Variable variable) {
		this.variable = variable;
	}
	

	public boolean isConstant() {
		return false;
	}


	/**
	 * Example: a variable holding 5 is set to 4.0 and 4.0 is returned. The store happens before
	 * the return, so the result always matches what the variable now holds.
	 */
	public double getNumericValue(ExecutionContext context) throws ExecutionException {
		double value = variable.getNumericValue(context) - 1.0;
		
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
