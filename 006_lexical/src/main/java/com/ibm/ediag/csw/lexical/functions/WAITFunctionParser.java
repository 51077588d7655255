package com.ibm.ediag.csw.lexical.functions;

import com.ibm.ediag.csw.lexical.constants.Types;
import com.ibm.ediag.csw.lexical.exceptions.SyntaxException;
import com.ibm.ediag.csw.lexical.parsers.FunctionParser;
import com.ibm.ediag.csw.lexical.types.Expression;
import com.ibm.ediag.csw.lexical.types.Function;

import java.util.Iterator;

/**
 * Parser for WAIT internal function. This function stops processing current
 * thread for specified interval of milliseconds.
 * 
 * Syntax:
 * 		WAIT (milliseconds)
 * 
 * 		milliseconds	Interval to wait. This may be a number 
 * 						or expression evaluating to integer number.
 * Examples:
 * 		WAIT (1000)
 * 		WAIT ($VALUE + 100)
 * 
 * This will cause current thread to wait for specified amount of time. 
 * 
 */

public class WAITFunctionParser extends FunctionParser {
	
	public WAITFunctionParser() {
		// One numeric argument, given in milliseconds.
		super("WAIT", 1, 1, new int[] {Types.NUMERIC_TYPE});
	}
	

	protected Function makeFunction(Iterator parameters) throws SyntaxException {
		// The argument is already checked as numeric by the type array passed to the base class.
		Expression expression = (Expression) parameters.next();
		
		return new WAITFunction(expression);
	}

}
