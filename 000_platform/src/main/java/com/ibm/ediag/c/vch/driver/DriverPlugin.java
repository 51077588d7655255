package com.ibm.ediag.c.vch.driver;

import com.ibm.ediag.c.vch.exception.VCHException;

import java.util.Map;

/**
 * The drivers of one device, as given to the plugin manager.
 */
public interface DriverPlugin {

	/**
	 * @return the device drivers by their device driver ID
	 */
	Map<String, DeviceDriver> getDriverMap();

	/**
	 * @return the property drivers by their name
	 */
	Map<String, IPropertyDriver> getPropertyDrivers();

	String getDriverName();

	/**
	 * Locks the device for the caller.
	 */
	int lock() throws VCHException;

	/**
	 * Releases the lock taken with lock().
	 */
	void unlock() throws VCHException;
}
