package com.ibm.ediag.c.common.bo;

/**
 * The value of a property.
 */
public interface IPropertyValue {

	boolean isReadOnly();

	Object getValue();

	boolean isNumericValue();

	/**
	 * Whether it returns anything meaningful when isNumericValue() is false is left to each
	 * implementation.
	 */
	double getNumericValue();

	void changeValue(Object value);
}
