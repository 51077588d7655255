/*
 * Defines the message ids and constructors for errors raised while a script runs. Every
 * constructor hands its severity, message id, optional message values and optional cause unchanged
 * to FrameworkException. Callers in these files pass severity 3, while StopScriptException passes
 * 1. Keep the execution ids distinct from the 01xx ids in SyntaxException and from
 * STOP_ACTION_CODE.
 */
package com.ibm.ediag.csw.lexical.exceptions;

import com.ibm.ediag.util.exception.FrameworkException;

/**
 * This class is the super class of all exception that can be thrown during 
 * the execution of a script.
 * 
 */
public class ExecutionException extends FrameworkException {

	public static final String UNKNOWN_RUNTIME_ACTION_ERROR = 
					"CSW_LPR_0200"; //$NON-NLS-1$

	public static final String BOOL_CALC_ERROR = 
					"CSW_LPR_0201"; //$NON-NLS-1$

	public static final String GET_NUM_FROM_NOT_NUM_ERROR = 
					"CSW_LPR_0202"; //$NON-NLS-1$

	public static final String STD_EXPR_STORE_ERROR = 
					"CSW_LPR_0203"; //$NON-NLS-1$

	public static final String INCORRECT_TYPE_TO_VAR_ERROR = 
					"CSW_LPR_0204"; //$NON-NLS-1$

	public static final String NUM_VALUE_CALC_ERROR =
					"CSW_LPR_0205"; //$NON-NLS-1$

	public static final String NULL_POINTER_IN_ALLOC_ERROR = 
					"CSW_LPR_0206"; //$NON-NLS-1$

	public static final String NULL_POINTER_IN_RETURN_ERROR = 
					"CSW_LPR_0207"; //$NON-NLS-1$

	/**
	 * ArrayExpressionElement.get raises this both for an index outside 0..length-1 and for an
	 * element that is not itself an array.
	 */
	public static final String ARRAY_INDEX_OUT_OF_BOUNDS_ERROR = 
					"CSW_LPR_0208"; //$NON-NLS-1$

	public static final String TRYING_TO_SET_ARRAY_OF_DIFFERENT_DIMENSION = 
					"CSW_LPR_0209"; //$NON-NLS-1$
    
	/**
	 * ArrayVariableElement.setElement raises this when the element has dimension 0.
	 */
	public static final String TRYING_TO_SET_ELEMENT_OF_A_NOT_ARRAY_EXPRESSION = 
					"CSW_LPR_0210"; //$NON-NLS-1$
	
	public static final String EMPTY_SCRIPT_ERROR = 
					"CSW_LPR_0211"; //$NON-NLS-1$
    
	public static final String UNPARSED_SCRIPT_ERROR = 
					"CSW_LPR_0212"; //$NON-NLS-1$
    
	public ExecutionException(int severity, String errorCode) {
        super(severity, errorCode);
    }

	public ExecutionException(Throwable e, int severity, String errorId) 
	{
		super(e, severity, errorId);
	} 
	
	/**
	 * The values array supplies the arguments for the message that the id selects.
	 */
	public ExecutionException(int severity, String errorId, Object[] values) 
	{
		super(severity, errorId, values);
	} 

	public ExecutionException(Throwable e, int severity, String errorId, Object[] values) 
	{
		super(e, severity, errorId, values);
	}    
}
