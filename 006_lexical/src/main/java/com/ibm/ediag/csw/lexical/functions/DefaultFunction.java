/*
 * Supplies the shared behaviour of the built-in script functions: running one as a statement,
 * converting its value to a string, and a numeric fallback. getValue and getExpressionType are
 * left to each subclass. Numeric subclasses override getNumericValue and box it in getValue, while
 * the void ones keep the throwing fallback.
 */
package com.ibm.ediag.csw.lexical.functions;

import com.ibm.ediag.csw.lexical.bo.ExecutionContext;
import com.ibm.ediag.csw.lexical.bo.ScriptResult;
import com.ibm.ediag.csw.lexical.exceptions.ExecutionException;
import com.ibm.ediag.csw.lexical.exceptions.StopScriptException;
import com.ibm.ediag.csw.lexical.types.Function;
import com.ibm.ediag.csw.lexical.util.StringConverter;

/**
 * Base class for internal script functions. When executed as a statement,
 * the function is evaluated and its value is discarded.
 * 
 */

public abstract class DefaultFunction implements Function {


	/**
	 * The stop flag is checked before evaluating, so a stopped script ends here with
	 * StopScriptException instead of running the function. Otherwise the value is discarded and
	 * null is returned as the result.
	 */
	public ScriptResult execute(ExecutionContext context) throws ExecutionException {
		if (context.isExecutionStopped()) {
			throw new StopScriptException();
		}
		
		getValue(context);
		
		return null;
	}

	
	public boolean isFunction() {
		return true;
	}


	public abstract int getExpressionType();


	public boolean isConstant() {
		return false;
	}


	public String getStringValue(ExecutionContext context) throws ExecutionException {
		return StringConverter.toString(getValue(context), getExpressionType());
	}


	/**
	 * Any subclass that does not override this method throws here, so using DISPLAY or WAIT as a
	 * number fails at run time.
	 */
	public double getNumericValue(ExecutionContext context) throws ExecutionException {
		throw new ExecutionException(3, "CSW_LPR_0202");
	}


	public abstract Object getValue(ExecutionContext context) throws ExecutionException;

}
