package com.ibm.ediag.csw.lexical.functions;

import com.ibm.ediag.csw.lexical.constants.Types;
import com.ibm.ediag.csw.lexical.exceptions.SyntaxException;
import com.ibm.ediag.csw.lexical.parsers.FunctionParser;
import com.ibm.ediag.csw.lexical.types.Expression;
import com.ibm.ediag.csw.lexical.types.Function;

import java.util.Iterator;

/**
 * Parser for EXP internal function. This function raises Euler's constant
 * e to the power of given number.
 * 
 * Syntax:
 * 		EXP (number)
 * 
 * 		number			A numeric value calculated by given expression
 * 
 * Examples:
 * 		EXP (1 + 1)
 * 
 * Function returns e in power of 2, that means result is similar to e * e.
 * 
 */

public class EXPFunctionParser extends FunctionParser {

	public EXPFunctionParser() {
		// One argument, which must be numeric (type 2).
		super("EXP", 1, 1, new int[] {Types.NUMERIC_TYPE});
	}
	

	protected Function makeFunction(Iterator parameters) throws SyntaxException {
		// The argument is already checked as numeric by the type array passed to the base class.
		Expression expression = (Expression) parameters.next();
		
		return new EXPFunction(expression);
	}
	

}
