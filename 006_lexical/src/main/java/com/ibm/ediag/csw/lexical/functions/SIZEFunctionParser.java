package com.ibm.ediag.csw.lexical.functions;

import com.ibm.ediag.csw.lexical.exceptions.SyntaxException;
import com.ibm.ediag.csw.lexical.parsers.FunctionParser;
import com.ibm.ediag.csw.lexical.types.ArrayExpression;
import com.ibm.ediag.csw.lexical.types.Expression;
import com.ibm.ediag.csw.lexical.types.Function;

import java.util.Iterator;

/**
 * Returns the number of elements in a specified array.
 * 
 * The following expression returns the number of elements in an array defined in $ARRAY.
 * 
 *        SIZE ($ARRAY)
 * 
 */
public class SIZEFunctionParser extends FunctionParser
{


	public SIZEFunctionParser() {
		// Type -1 is passed for the single argument, so the base parser does not require a numeric
		// or string type here.
		super("SIZE", 1, 1, new int[] {-1});
	}


	protected Function makeFunction(Iterator parameters) throws SyntaxException {
		Expression expression = (Expression) parameters.next();
		
		// The cast fails with a ClassCastException if the argument is not an ArrayExpression.
		return new SIZEFunction((ArrayExpression) expression);
	}

}
