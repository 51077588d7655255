package com.ibm.ediag.c.vch.api;

import com.ibm.ediag.c.vch.driver.DriverPlugin;

/**
 * Service that keeps the driver plugins of the devices.
 */
public interface IVehicleComPluginManager {

	void addDrivers(DriverPlugin driverPlugin);

	/**
	 * Takes back a plugin earlier given to addDrivers.
	 */
	void removeDrivers(DriverPlugin driverPlugin);
}
