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
 * Parser for DEC internal function. This function decrements received variable
 * and returns its value after operation.
 * 
 * Syntax:
 * 		DEC (variable)
 * 
 * 		variable			Variable which value has to be decremented.
 * 
 * Example:
 * 		DEC ($_COUNTER)
 * 
 * Function returns value of received variable decremented by one.
 * 
 */

public class DECFunctionParser extends FunctionParser {

	public DECFunctionParser() {
		// Exactly one argument is accepted.
		super("DEC", 1, 1);
	}


	protected Function makeFunction(Iterator parameters) throws SyntaxException {
		// The cast holds because parseParameter lets only variables through.
		Variable variable = (Variable) parameters.next();
		
		return new DECFunction(variable);
	}	
	

	/**
	 * The argument must be a variable reference rather than a general expression, since the
	 * function assigns to it.
	 */
	protected Expression parseParameter(LexicalTokenizer tokenizer, int parameterIndex) throws SyntaxException {
		Expression expression = tokenizer.parseVariable();
		
		// Only a numeric variable (type 2) is accepted, because the function reads and writes it
		// as a double.
		if (expression == null || expression.getExpressionType() != Types.NUMERIC_TYPE) {
			throw new SyntaxException("CSW_LPR_0103");
		}
		
		return expression;
	}
}
