/*
 * Holds a fixed boolean as a constant expression. getValue and getStringValue both go through
 * getBooleanValue, so a subclass that overrides it changes all three results.
 */
package com.ibm.ediag.csw.lexical.expressions;

import com.ibm.ediag.csw.lexical.bo.ExecutionContext;
import com.ibm.ediag.csw.lexical.constants.Types;
import com.ibm.ediag.csw.lexical.exceptions.ExecutionException;

public class StdBooleanExpression extends DefaultExpression {

	private boolean value;

	/**
	 * Leaves value false for subclasses.
	 */
	protected StdBooleanExpression() 
	{
		super();
	}
	
	public StdBooleanExpression(boolean value)
	{
		super();
		this.value = value;
	}

	/**
	 * A null Boolean fails here with NullPointerException.
	 */
	public StdBooleanExpression(Boolean value)
	{
		super();
		this.value = value.booleanValue();
	}
	
	public int getExpressionType() 
	{ 
		return Types.BOOLEAN_TYPE;
	}
		
	public boolean isConstant() 
	{
		return true;
	}
		
	public Object getValue(ExecutionContext context) throws ExecutionException {
			return new Boolean (getBooleanValue(context));
		}
		
	public boolean getBooleanValue(ExecutionContext context) throws ExecutionException 
	{
		return value;
	}

	/**
	 * Uses upper-case TRUE and FALSE instead of StringConverter.
	 */
	public String getStringValue(ExecutionContext context) throws ExecutionException 
	{
		if (getBooleanValue(context)) 
		{
			return "TRUE";	
		}
		else 
		{	
			return "FALSE";
		}
	}
}
