/*
 * Pauses the calling thread for a number of milliseconds taken from one argument expression and
 * yields no value.
 */
package com.ibm.ediag.csw.lexical.functions;

import com.ibm.ediag.csw.lexical.bo.ExecutionContext;
import com.ibm.ediag.csw.lexical.constants.Types;
import com.ibm.ediag.csw.lexical.exceptions.ExecutionException;
import com.ibm.ediag.csw.lexical.types.Expression;
import com.ibm.ediag.util.trace.Tracer;

public class WAITFunction extends DefaultFunction {
	
	private final Expression expression;
	

	public WAITFunction(Expression expression) {
		this.expression = expression;
	}
	

	public Object getValue(ExecutionContext context) throws ExecutionException {
		try {
			// The cast truncates toward zero, so 1500.9 waits 1500 ms. A negative value makes
			// Thread.sleep throw IllegalArgumentException.
			Thread.sleep((long) expression.getNumericValue(context));
		} catch (InterruptedException e) {
			// On interruption the wait ends early and the flag is set again so callers can still
			// see it. The method then returns null normally.
			Tracer.debug(this, e.getMessage());
			Thread.currentThread().interrupt();
		}
		
		return null;
	}


	public int getExpressionType() {
		return Types.VOID_TYPE;
	}

}
