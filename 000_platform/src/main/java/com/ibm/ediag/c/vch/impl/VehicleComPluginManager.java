package com.ibm.ediag.c.vch.impl;

import com.ibm.ediag.c.vch.api.IVehicleComPluginManager;
import com.ibm.ediag.c.vch.driver.DriverPlugin;

import java.util.ArrayList;
import java.util.List;

/**
 * The program's plugin manager: it keeps the driver plugins added and offers them to callers.
 */
public class VehicleComPluginManager implements IVehicleComPluginManager {

	private final List<DriverPlugin> driverPlugins = new ArrayList<DriverPlugin>();

	public synchronized void addDrivers(DriverPlugin driverPlugin) {
		// Duplicates are kept: a plugin added twice is listed twice, and one removeDrivers takes
		// out one copy.
		driverPlugins.add(driverPlugin);
	}

	public synchronized void removeDrivers(DriverPlugin driverPlugin) {
		// Removes the first equal entry; a plugin never added is ignored.
		driverPlugins.remove(driverPlugin);
	}

	/**
	 * @return the plugins added and not removed, in the order they were added
	 */
	public synchronized List<DriverPlugin> getDriverPlugins() {
		// Returns a copy, so callers can iterate while other threads add or remove plugins.
		return new ArrayList<DriverPlugin>(driverPlugins);
	}
}
