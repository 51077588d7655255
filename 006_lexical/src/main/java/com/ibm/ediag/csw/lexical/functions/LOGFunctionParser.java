package com.ibm.ediag.csw.lexical.functions;

import com.ibm.ediag.csw.lexical.constants.Types;
import com.ibm.ediag.csw.lexical.exceptions.SyntaxException;
import com.ibm.ediag.csw.lexical.parsers.FunctionParser;
import com.ibm.ediag.csw.lexical.types.Expression;
import com.ibm.ediag.csw.lexical.types.Function;

import java.util.Iterator;

/**
 * Parser for LOG internal function. This function 
 * returns a natural logarithm of given value.
 * 
 * Syntax:
 * 		LOG (number)
 * 
 * 		number			A numeric value calculated by given expression
 * 
 * Examples:
 * 		LOG (10/3)
 * 
 * Function returns a natural logarithm of number 3,333...
 * 
 */

public class LOGFunctionParser extends FunctionParser {

	public LOGFunctionParser() {
		// One argument, which must be numeric (type 2).
		super("LOG", 1, 1, new int[] {Types.NUMERIC_TYPE});
	}
	

	protected Function makeFunction(Iterator parameters) throws SyntaxException {
		Expression expression = (Expression) parameters.next();
		
		return new LOGFunction(expression);
	}
	

}
