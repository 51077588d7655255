/*
 * Reads the system clock on each evaluation and returns milliseconds since the Unix epoch as a
 * double, so two calls can be subtracted to measure elapsed time.
 */
package com.ibm.ediag.csw.lexical.functions;

import com.ibm.ediag.csw.lexical.bo.ExecutionContext;
import com.ibm.ediag.csw.lexical.constants.Types;
import com.ibm.ediag.csw.lexical.exceptions.ExecutionException;

public class TIMEFunction extends DefaultFunction {

	public double getNumericValue(ExecutionContext context) throws ExecutionException {
		return System.currentTimeMillis();
	}

	public Object getValue(ExecutionContext context) throws ExecutionException {
		return new Double(getNumericValue(context));
	}

	public int getExpressionType() {
		return Types.NUMERIC_TYPE;
	}
}
