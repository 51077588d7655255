package com.ibm.ediag.csw.lexical.functions;

import com.ibm.ediag.csw.lexical.constants.Types;
import com.ibm.ediag.csw.lexical.exceptions.SyntaxException;
import com.ibm.ediag.csw.lexical.parsers.FunctionParser;
import com.ibm.ediag.csw.lexical.types.Expression;
import com.ibm.ediag.csw.lexical.types.Function;

import java.util.Iterator;

/**
 * Parser for FLOOR internal function. This function 
 * returns largest integer not greater than given number.
 * 
 * Syntax:
 * 		FLOOR (number)
 * 
 * 		number			A numeric value calculated by given expression
 * 
 * Examples:
 * 		FLOOR (10/3)
 * 
 * Function returns number 3.
 * 
 */

public class FLOORFunctionParser extends FunctionParser {

	public FLOORFunctionParser() {
		// One argument, which must be numeric (type 2).
		super("FLOOR", 1, 1, new int[] {Types.NUMERIC_TYPE});
	}
	

	protected Function makeFunction(Iterator parameters) throws SyntaxException {
		// FLOOR keeps its double result; it is not narrowed to an integer type.
		Expression expression = (Expression) parameters.next();
		
		return new FLOORFunction(expression);
	}
	

}
