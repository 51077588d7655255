package com.ibm.ediag.csw.lexical.functions;

import com.ibm.ediag.csw.lexical.exceptions.SyntaxException;
import com.ibm.ediag.csw.lexical.parsers.FunctionParser;
import com.ibm.ediag.csw.lexical.types.Function;

import java.util.Iterator;

/**
 * Returns current system time in milliseconds. 
 * The time is expressed as the difference, measured in milliseconds, 
 * between the current time and midnight Jan. 1, 1970.
 * 
 * TIME (void)
 * 
 * Example:
 * 		TIME ()
 * 
 */

public class TIMEFunctionParser extends FunctionParser {

	public TIMEFunctionParser() {
		// TIME takes no arguments.
		super("TIME", 0, 0);
	}
	

	/**
	 * The parameter iterator is empty and is not read.
	 */
	protected Function makeFunction(Iterator parameters) throws SyntaxException {
		return new TIMEFunction();
	}	
	

}
