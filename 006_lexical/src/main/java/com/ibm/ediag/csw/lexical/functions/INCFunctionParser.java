package com.ibm.ediag.csw.lexical.functions;

import com.ibm.ediag.csw.lexical.constants.Types;
import com.ibm.ediag.csw.lexical.exceptions.SyntaxException;
import com.ibm.ediag.csw.lexical.parsers.FunctionParser;
import com.ibm.ediag.csw.lexical.parsers.LexicalTokenizer;
import com.ibm.ediag.csw.lexical.types.Expression;
import com.ibm.ediag.csw.lexical.types.Function;
import com.ibm.ediag.csw.lexical.types.Variable;

import java.util.Iterator;

/**
 * Parser for INC internal function. This function increments received variable
 * and returns its value after operation.
 * 
 * Syntax:
 * 		INC (variable)
 * 
 * 		variable			Variable which value has to be incremented.
 * 
 * Example:
 * 		INC ($_COUNTER)
 * 
 * Function returns value of received variable incremented by one.
 * 
 */

public class INCFunctionParser extends FunctionParser {
	
	public INCFunctionParser() {
		super("INC", 1, 1);
	}
	
	
	protected Function makeFunction(Iterator parameters) throws SyntaxException {
		// The cast holds because parseParameter lets only variables through.
		Variable variable = (Variable) parameters.next();
		
		return new INCFunction(variable);
	}	


	/**
	 * The argument must be a variable reference rather than a general expression, since the
	 * function assigns to it.
	 */
	protected Expression parseParameter(LexicalTokenizer tokenizer, int parameterIndex) throws SyntaxException {
		Expression result = tokenizer.parseVariable();
		
		// Only a numeric variable (type 2) is accepted, because the function reads and writes it
		// as a double.
		if (result == null || result.getExpressionType() != Types.NUMERIC_TYPE) {
			throw new SyntaxException("CSW_LPR_0104");
		}
		
		return result;
	}
	

	
}
