package com.ibm.ediag.c.vch.driver;

import com.ibm.ediag.c.common.bo.IPropertyValue;

/**
 * Reads one named property of a device.
 */
public interface IPropertyDriver {

	/**
	 * The name under which DriverPlugin.getPropertyDrivers lists this driver.
	 */
	String getName();

	/**
	 * @return the current value of the property
	 */
	IPropertyValue getValue();
}
