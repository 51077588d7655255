/*
 * Registers DISPLAY as taking exactly one argument, passing no argument type list, and wraps the
 * parsed expression in a DISPLAYFunction.
 */
package com.ibm.ediag.csw.lexical.functions;

import com.ibm.ediag.csw.lexical.exceptions.SyntaxException;
import com.ibm.ediag.csw.lexical.parsers.FunctionParser;
import com.ibm.ediag.csw.lexical.types.Expression;
import com.ibm.ediag.csw.lexical.types.Function;

import java.util.Iterator;

public class DISPLAYFunctionParser extends FunctionParser {

	public DISPLAYFunctionParser() {
		super("DISPLAY", 1, 1);
	}
	

	/**
	 * Reads only the first parameter, the single argument declared by the constructor.
	 */
	protected Function makeFunction(Iterator parameters) throws SyntaxException {
		Expression expression = (Expression) parameters.next();
		
		return new DISPLAYFunction(expression);
	}
}
