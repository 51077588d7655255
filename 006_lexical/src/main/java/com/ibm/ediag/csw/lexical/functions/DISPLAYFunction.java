/*
 * Evaluates one expression as a string and writes it to the debug trace, yielding no value.
 */
package com.ibm.ediag.csw.lexical.functions;

import com.ibm.ediag.csw.lexical.bo.ExecutionContext;
import com.ibm.ediag.csw.lexical.constants.Types;
import com.ibm.ediag.csw.lexical.exceptions.ExecutionException;
import com.ibm.ediag.csw.lexical.types.Expression;
import com.ibm.ediag.util.trace.Tracer;

public class DISPLAYFunction extends DefaultFunction {
	
	private final Expression expression;
	

	public DISPLAYFunction(Expression expression) {
		this.expression = expression;
	}
	

	/**
	 * The expression is evaluated anew on every call, so any side effects it has recur. The
	 * inherited getNumericValue throws, which keeps this void function out of numeric use.
	 */
	public Object getValue(ExecutionContext context) throws ExecutionException {
		Tracer.debug(this, expression.getStringValue(context));
		
		return null;
	}


	public int getExpressionType() {
		return Types.VOID_TYPE;
	}

}
