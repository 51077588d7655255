/*
 * Holds a named scalar variable whose type is fixed at construction. The value lives either in a
 * stored object or, once a constant expression is assigned, in that expression, with the stored
 * object cleared to null. getValue and getNumericValue read whichever one is set. Names are
 * upper-cased on construction.
 */
package com.ibm.ediag.csw.lexical.expressions;

import com.ibm.ediag.csw.lexical.bo.ExecutionContext;
import com.ibm.ediag.csw.lexical.constants.SyntaxConstants;
import com.ibm.ediag.csw.lexical.constants.Types;
import com.ibm.ediag.csw.lexical.exceptions.ExecutionException;
import com.ibm.ediag.csw.lexical.types.Expression;
import com.ibm.ediag.csw.lexical.types.Variable;
import com.ibm.ediag.csw.lexical.util.StringConverter;

public class DefaultVariable implements Variable {
	private final String name;
	/**
	 * A string-typed variable accepts assignments of any type.
	 */
	private final int type;
	/**
	 * When null, the value is read from expression instead.
	 */
	private Object value;
	private Expression expression;

	public DefaultVariable(String name, int type) 
	{
		super();
		this.name = name.toUpperCase();
		this.type = type;
	}
	
	/**
	 * The type is inferred from the value's class. Anything other than Double, Boolean or String
	 * is stored as its toString text, and null becomes an empty string; both are typed as string.
	 */
	public DefaultVariable(String name, Object value) 
	{
		super();
		this.name = name.toUpperCase();
		this.value = value;
		if (value instanceof Double) {
			this.type = Types.NUMERIC_TYPE;
		}
		else if (value instanceof Boolean) {
			this.type = Types.BOOLEAN_TYPE;
		}
		else if (value instanceof String) {
			this.type = Types.STRING_TYPE;
		}
		else {
			this.type = Types.STRING_TYPE;
			if (value != null) {
				this.value = value.toString();
			} else {  
				this.value = "";
			}
		}
	}

	/**
	 * Constructs new DefaultVariable by given parameters
	 * It is a private constructor needed to make a clone
	 * @param type int
	 */
	private DefaultVariable(String name, int type, Object value, Expression expression) 
	{
		super();
		// Keeps the name as given, since it comes from a variable whose name was already
		// upper-cased.
		this.name = name;
		this.type = type;
		this.value = value;
		this.expression = expression;
	}


	public String getName() {
		return this.name;
	}

	public void setValue(ExecutionContext context, Expression expression) throws ExecutionException {
		// A null expression, or one whose type differs from a non-string variable's type, is
		// rejected with the variable's name in the message.
		if ( expression == null || ( type != Types.STRING_TYPE && type != expression.getExpressionType() ) ) {
			throw new ExecutionException(3, "CSW_LPR_0204", new Object[] {this.getName()} );
		} else {
			// A constant is kept by reference and read on demand; a non-constant one is evaluated
			// now, so later context changes do not alter the variable.
			if (expression.isConstant()) {
				value = null;
				this.expression = expression;
			} else {
				value = expression.getValue(context);
			}
		}
	}

	public int getExpressionType() {
		  return this.type;
	}

	public boolean isConstant() {
	  return false;
	}

	public String getStringValue(ExecutionContext context) throws ExecutionException {
		return StringConverter.toString(this.getValue(context), this.type);
	}


	public Object getValue(ExecutionContext context) throws ExecutionException {
		if (value == null) {
			// Falls back to the assigned constant expression.
			return expression.getValue(context);
		} else {
			return value;
		}
	}

	public double getNumericValue(ExecutionContext context) throws ExecutionException {
		// Only numeric variables have a numeric value, and the stored object must then be a
		// Double.
		if ( type == Types.NUMERIC_TYPE) {
			if (value == null) {
				return expression.getNumericValue(context);
			} else {
				return ((Double) value).doubleValue();
			}

		}
		else throw new ExecutionException(3, "CSW_LPR_0202");
	}

	/**
	 * The clone shares the value object and the expression with this variable.
	 */
	public Object clone() {
		return new DefaultVariable(this.name, this.type, this.value, this.expression);
	}

	/**
	 * Used to set value directly 
	 * @param value Object to set
	 */
	public void setValue(ExecutionContext context, Object value) throws ExecutionException {
		// No type check; any assigned expression stays but is ignored while value is non-null.
		this.value = value;
	}

	/**
	 * Set default value for the variable
	 */
	public void setDefaultValue() {
		// Every type other than numeric or boolean, string included, resets to an empty string.
		switch (this.type) {
			case Types.NUMERIC_TYPE:
				value = SyntaxConstants.DEFAULT_NUMERIC_VALUE;
				break;
			case Types.BOOLEAN_TYPE:
				value = SyntaxConstants.DEFAULT_BOOL_VALUE;
				break;
			default:
				value = "";
		}
	}
}
