package com.ibm.ediag.csw.lexical.parsers;

import com.ibm.ediag.csw.lexical.constants.Types;
import com.ibm.ediag.csw.lexical.exceptions.SyntaxException;
import com.ibm.ediag.csw.lexical.types.Expression;
import com.ibm.ediag.csw.lexical.types.Function;
import com.ibm.ediag.csw.lexical.types.Statement;

import java.util.ArrayList;
import java.util.Iterator;

/** Statement parser for functions. */
public abstract class FunctionParser extends StatementParser {
	
	// Instance data

	/** Minimal number of parameters allowed for this function. */
	private final int minParams;
	/** Maximal number of parameters allowed for this function (-1 = unlimited). */
	private final int maxParams;
	/** Type for the parameters of this function (-1 = scalar). */
	private final int[] paramTypes;
	
	/**
	 * Constructor.
	 * @param name Function name
	 * @param minParams Minimal number of parameters for this function
	 * @param maxParams Maximal number of parameters for this function,
	 *                  or -1 for unlimited
	 */
	public FunctionParser(String name, int minParams, int maxParams) {
		super(name);
		this.minParams = minParams;
		this.maxParams = maxParams;
		paramTypes = null;
	}
	
	/**
	 * Constructor.
	 * @param name Function name
	 * @param minParams Minimal number of parameters for this function
	 * @param maxParams Maximal number of parameters for this function,
	 *                  or -1 for unlimited
	 * @param types Array of types for the allowed parameters - should return
	 *              null if this function may accept several types.
	 */
	public FunctionParser(String name, int minParams, int maxParams, int[] types) {
		super(name);
		this.minParams = minParams;
		this.maxParams = maxParams;
		this.paramTypes = types;
	}
	
	// see StatementParser#parseStatement(LexicalTokenizer)
	public final Statement parseStatement(LexicalTokenizer tokenizer)
			throws SyntaxException {
			
		// Make sure we found an opening parenthese
		if (!tokenizer.parseSymbol('(')) {
			throw new SyntaxException("CSW_LPR_0114");		// Expected parenthese
		}
		
		// Now we parse the function parameters
		ArrayList allParms = new ArrayList(maxParams == -1? 10 : maxParams);
		int curParmNumber = 0;
		boolean finished = false;
		// The loop always parses at least one parameter, so an empty list "f()" fails unless the
		// parameter parser accepts it, even when minParams is 0.
		while (!finished && (maxParams == -1 || curParmNumber < maxParams)) {
			allParms.add(parseParameter(tokenizer, curParmNumber));
		
			// Finished or more parms?
			if (tokenizer.parseSymbol(',')) {
				// A comma after the last allowed parameter is an error, so with maxParams 2 the
				// input "f(a,b,c" fails at the second comma.
				if ((maxParams == -1) || (curParmNumber + 1 < maxParams)) {
					// One more parm
					curParmNumber++;
				} else {
					// Too many parms !
					throw new SyntaxException("CSW_LPR_0130",	// Too many arguments. Maximal number of arguments: {0}
							new Object[] {new Integer(maxParams)});
				}
			} else {
				// No comma ? then the parameter list should be finished.
				if (curParmNumber >= (minParams - 1)) {
					finished = true;
				} else {
					// Expecting more parms
					throw new SyntaxException("CSW_LPR_0131",	// Missing arguments. Mimimal number of arguments: {0}
							new Object[] {new Integer(minParams)});
				}
			}
			
		}
		
		// Make sure we found an ending parenthese
		if (!tokenizer.parseSymbol(')')) {
			throw new SyntaxException("CSW_LPR_0115");		// Expected parenthese
		}
		
		// All parameters parsed
		return makeFunction(allParms.iterator());
	}
	
	/**
	 * Returns a Function object for the given function parameters. The
	 * iterator returns the list of the parsed functions.
	 * @param parameters Parse function parameters
	 * @return Function object (or anything that implements Function)
	 */
	protected abstract Function makeFunction(Iterator parameters)
			throws SyntaxException;
	
	/**
	 * Service method used to parse one parameter for this function.
	 * @param tokenizer Associated lexical tokenizer to parse the stream
	 * @param parmPosition Position number in the parameter list for this function
	 * @throws SyntaxException If the parser found an invalid syntax
	 */
	protected Expression parseParameter(LexicalTokenizer tokenizer,
				int parmPosition) throws SyntaxException {
		
		// Use a regular Expression Parser by default
		Expression result = ExpressionParser.parse(tokenizer);
		
		// Positions past the end of paramTypes, and positions typed 1, accept any expression.
		if ((paramTypes != null) && (paramTypes.length > parmPosition)
				&& (paramTypes[parmPosition] != Types.STRING_TYPE)) {
			if (paramTypes[parmPosition] >= 0) {
				if (result.getExpressionType() != paramTypes[parmPosition]) {
					switch (paramTypes[parmPosition]) {
						case Types.BOOLEAN_TYPE: {
							throw new SyntaxException("CSW_LPR_0102");	// Expected boolean expression
						}
						case Types.NUMERIC_TYPE: {
							throw new SyntaxException("CSW_LPR_0103");	// Expected number
						}
						default: {
							throw new SyntaxException("CSW_LPR_0101");	// Syntax error
						}
					}
				}
			} else if (paramTypes[parmPosition] == -1) {
				if (result.getExpressionType() >= 0) {
					throw new SyntaxException("CSW_LPR_0106");	// Array expected
				}
			} else if (result.getExpressionType() != paramTypes[parmPosition]) {
				throw new SyntaxException("CSW_LPR_0106");	// Array of another type expected
			}
		}
		
		// Return the expression
		return result;
	}
	
}
