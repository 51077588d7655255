package com.ibm.ediag.csw.lexical.exceptions;

import com.ibm.ediag.util.exception.FrameworkException;

/**
 * This class is the super class of all syntax error that can be raised when 
 * creating a script.
 */
public class SyntaxException extends FrameworkException {

	/**
	 * Codes in the 01xx range are syntax errors; 0113 is not assigned in this list.
	 */
	public static final String NOT_VALID_STAT_ERROR = 
					"CSW_LPR_0100"; //$NON-NLS-1$

	public static final String NOT_VALID_EXPR_ERROR = 
					"CSW_LPR_0101"; //$NON-NLS-1$

	public static final String MISS_BOOL_EXPR_ERROR = 
					"CSW_LPR_0102"; //$NON-NLS-1$

	public static final String MISS_NUM_EXPR_ERROR = 
					"CSW_LPR_0103"; //$NON-NLS-1$

	public static final String MISS_NUM_VARIABLE_ERROR = 
					"CSW_LPR_0104"; //$NON-NLS-1$

	public static final String MISS_HEX_VALUE_ERROR = 
					"CSW_LPR_0105"; //$NON-NLS-1$

	public static final String ARRAY_EXPECTED_ERROR =
					"CSW_LPR_0106"; //$NON-NLS-1$

	public static final String NUMERIC_EXPECTED_FOR_ARRAY_SIZE_ERROR =
					"CSW_LPR_0107"; //$NON-NLS-1$

	public static final String NUMERIC_EXPECTED_FOR_ARRAY_INDEX_ERROR =
					"CSW_LPR_0108"; //$NON-NLS-1$

	public static final String NOT_AN_ARRAY_OR_SMALLER_DIMENSION_ERROR = 
					"CSW_LPR_0109"; //$NON-NLS-1$

	public static final String NOT_ACCEPTED_ARRAY_OPERATION_ERROR =
					"CSW_LPR_0110"; //$NON-NLS-1$ 

	public static final String DIFFERENT_ARRAY_DIMENSION_ERROR = 
					"CSW_LPR_0111"; //$NON-NLS-1$

	public static final String EXPECTING_ARRAY_SIZE_ERROR = 
					"CSW_LPR_0112"; //$NON-NLS-1$

	public static final String MISS_OPEN_PARENTH_ERROR = 
					"CSW_LPR_0114"; //$NON-NLS-1$

	public static final String MISS_CLOSE_PARENTH_ERROR = 
					"CSW_LPR_0115"; //$NON-NLS-1$

	public static final String CLOSE_BRACE_EXPECTED_ERROR = 
					"CSW_LPR_0116"; //$NON-NLS-1$

	public static final String CLOSE_BRACKET_EXPECTED_ERROR = 
					"CSW_LPR_0117"; //$NON-NLS-1$

	public static final String MISS_VARIABLE_NAME_ERROR = 
					"CSW_LPR_0118"; //$NON-NLS-1$

	public static final String VARIABLE_NAME_IN_KEYWORDS_ERROR = 
					"CSW_LPR_0119"; //$NON-NLS-1$

	/**
	 * Despite the name, this code is a warning; the severity passed with it decides how it is
	 * handled.
	 */
	public static final String OVERRIDING_VARIABLE_WARNING = 
					"CSW_LPR_0120"; //$NON-NLS-1$

	public static final String VARIABLE_NAME_ALREADY_DEFINED_ERROR = 
					"CSW_LPR_0121"; //$NON-NLS-1$

	public static final String ARRAY_VARIABLE_NAME_INCORRECT_ERROR = 
					"CSW_LPR_0122";  //$NON-NLS-1$

	public static final String NUM_COMP_ERROR = 
					"CSW_LPR_0123"; //$NON-NLS-1$

	public static final String DIFF_TYPES_OP_ERROR = 
					"CSW_LPR_0124"; //$NON-NLS-1$

	public static final String NUM_OP_ERROR = 
					"CSW_LPR_0125"; //$NON-NLS-1$

	public static final String BOOL_OP_ERROR = 
					"CSW_LPR_0126"; //$NON-NLS-1$

	public static final String STRING_OP_ERROR = 
					"CSW_LPR_0127"; //$NON-NLS-1$

	public static final String FUNCTION_CLASS_NOT_FOUND_OR_INCORRECT = 
					"CSW_LPR_0128"; //$NON-NLS-1$ 

	public static final String FUNCTION_COULD_NOT_BE_INTANTIATED = 
					"CSW_LPR_0129"; //$NON-NLS-1$

	public static final String TO_MANY_PARAM_ERROR = 
					"CSW_LPR_0130"; //$NON-NLS-1$

	public static final String TO_FEW_PARAM_ERROR = 
					"CSW_LPR_0131"; //$NON-NLS-1$

	public static final String MISS_EQUAL_SIGN_ALLOC_ERROR = 
					"CSW_LPR_0132"; //$NON-NLS-1$

	public static final String NOT_SAME_TYPE_ERROR =
					"CSW_LPR_0133"; //$NON-NLS-1$

	public static final String MISS_WHILE_ERROR = 
					"CSW_LPR_0134"; //$NON-NLS-1$

	public static final String MISS_EQUAL_SIGN_ERROR = 
					"CSW_LPR_0135"; //$NON-NLS-1$

	public static final String MISS_TO_IN_FOR_ERROR =
					"CSW_LPR_0136"; //$NON-NLS-1$

	public static final String MISS_THEN_AFTER_IF_ERROR =
					"CSW_LPR_0137"; //$NON-NLS-1$
	
	public static final String EXPECTING_END_OF_SCRIPT =
					"CSW_LPR_0138"; //$NON-NLS-1$

	public static final String EXPECTING_END_OF_BLOCK =
					"CSW_LPR_0139"; //$NON-NLS-1$

	public static final String EXPECTING_END_OF_EXPRESSION =
					"CSW_LPR_0140"; //$NON-NLS-1$

	public static final String UNDEFINED_SCRIPT = 
					"CSW_LPR_0141"; //$NON-NLS-1$

	public static final String CANNOT_PARSE_STRING_INTO_DOUBLE = 
					"CSW_LPR_0142"; //$NON-NLS-1$

	/**
	 * Together with setLine and setIndexInLine, this code lets a caller report where in the source
	 * line the error sits.
	 */
	public static final String FOUND_SYNTAX_ERROR_AT_LOCALISED_POSITION = 
					"CSW_LPR_0143"; //$NON-NLS-1$

	/**
	 * The syntax error could be attached to the line of code that contains it.
	 */
	private String line = null; 
	/**
	 * The syntax error could be attached to a specific indexed position in the
	 * specified line, if any.
	 */
	private int indexInLine = -1; 
	
	/**
	 * Without a severity argument, the other constructors default to severity 3.
	 */
	public SyntaxException(int severity, String errorCode) {
		super(severity, errorCode);
	}

	/**
	 * This constructor is a shortcut for an error of severity 3.
	 * 
	 * @param errorCode String The message ID that corresponds to this syntax
	 *        error.
	 */
	public SyntaxException(String errorCode) {
		super(3, errorCode);
	}
	
	public SyntaxException(Throwable e, int severity, String errorId) 
	{
		super(e, severity, errorId);
	} 
	
	public SyntaxException(int severity, String errorId, Object[] values) 
	{
		super(severity, errorId, values);
	} 

	/**
	 * Shortcut for severity 3 that also passes message values.
	 */
	public SyntaxException(String errorId, Object[] values) 
	{
		super(3, errorId, values);
	} 

	public SyntaxException(Throwable e, int severity, String errorId, 
							Object[] values) {
		super(e, severity, errorId, values);
	}

	/**
	 * Takes a FrameworkException as cause, so a nested framework error can be wrapped as a syntax
	 * error.
	 */
	public SyntaxException(FrameworkException e, int severity, String errorId, 
							Object[] values) {
		super(e, severity, errorId, values);
	}    
    
	/**
	 * @return the indexInLine.
	 */
	public int getIndexInLine() {
		// Returns -1 while no position has been set.
		return indexInLine;
	}

	/**
	 * @return the line.
	 */
	public String getLine() {
		// Returns null while no line has been attached.
		return line;
	}

	/**
	 * @param indexInLine The indexInLine to set.
	 */
	public void setIndexInLine(int indexInLine) {
		this.indexInLine = indexInLine;
	}

	/**
	 * @param line The line to set.
	 */
	public void setLine(String line) {
		this.line = line;
	}
    
}
