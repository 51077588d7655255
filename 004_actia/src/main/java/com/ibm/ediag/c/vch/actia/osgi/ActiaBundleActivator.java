/*
 * Starts a native VCI access wrapper and, once the plugin manager service is obtained, builds an
 * ActiaDriverPlugin that holds device drivers for the K, Fiat K, PSA2 and CAN lines plus three
 * analog property drivers, then hands that plugin to the manager. Every driver shares the one
 * vciAccess instance, and driverPlugin records what was registered. Registration needs start() to
 * have set vciAccess first; otherwise registerDrivers logs an error and adds nothing. stop()
 * withdraws the plugin from the manager before it stops the wrapper that the drivers still
 * reference.
 */
package com.ibm.ediag.c.vch.actia.osgi;

import com.ibm.ediag.c.common.osgi.DefaultBundleActivator;
import com.ibm.ediag.c.vch.actia.api.IVCIAccessWrapperLines;
import com.ibm.ediag.c.vch.actia.driverplugin.ActiaDriverPlugin;
import com.ibm.ediag.c.vch.actia.drivers.ActiaKwpOnCANDriver;
import com.ibm.ediag.c.vch.actia.drivers.ActiaKwpOnKDriver;
import com.ibm.ediag.c.vch.actia.drivers.ActiaPSA2Driver;
import com.ibm.ediag.c.vch.actia.drivers.ActiaUdsOnCANDriver;
import com.ibm.ediag.c.vch.actia.jni.VCIAccessWrapper;
import com.ibm.ediag.c.vch.actia.propertydriver.ActiaPropertyDriver;
import com.ibm.ediag.c.vch.api.IVehicleComPluginManager;
import com.ibm.ediag.c.vch.driver.DeviceDriver;
import com.ibm.ediag.c.vch.driver.DriverPlugin;
import com.ibm.ediag.c.vch.driver.IPropertyDriver;
import com.ibm.ediag.c.vch.exception.VCHException;
import com.ibm.ediag.util.trace.Tracer;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ActiaBundleActivator extends DefaultBundleActivator {

	/**
	 * Non-null only after registerDrivers has run past its vciAccess check; stop() uses it to
	 * decide whether drivers must be withdrawn from the manager.
	 */
	private DriverPlugin driverPlugin;

	private IVehicleComPluginManager pluginManager = null;
	/**
	 * Shared by every device and property driver built in registerDrivers; null means not started,
	 * failed to start or already stopped.
	 */
	private VCIAccessWrapper vciAccess = null;
	
	/**
	 * Holds a single dependency, and allNeededServicesObtained reads it by index 0.
	 */
	private static final String[] serviceDependencies = {
		IVehicleComPluginManager.class.getName(),
	};
	
	public ActiaBundleActivator() {
		super();
	}
	
	protected void start() {
		Tracer.debug(this, "ActiaBundleActivator - Starting ActiaBundleActivator...");
		
		try {
			Tracer.debug(this, "ActiaBundleActivator - Creating a new VCI Access...");
			vciAccess = new VCIAccessWrapper();

			Tracer.debug(this, "ActiaBundleActivator - Starting VCI Access...");
			// If starting fails, the VCHException is logged and vciAccess is cleared, so
			// registerDrivers registers no driver against a VCI access that never started.
			vciAccess.startWrapper();

			Tracer.debug(this, "ActiaBundleActivator - ActiaBundleActivator started!");
		}
		catch (VCHException vce) {
			Tracer.errorCode(this, vce, "C_VCI_0103");
			vciAccess = null;
		}
	}
	
	protected void stop() {
		Tracer.debug(this, "ActiaBundleActivator - Stopping ActiaBundleActivator...");
		
		// The plugin is removed from the manager while the VCI access is still running, and only
		// afterwards is the wrapper stopped.
		if ((getPluginManager() != null) && (driverPlugin != null)) {
			getPluginManager().removeDrivers(driverPlugin);
			driverPlugin = null;
		}
		
		if (vciAccess != null) {
			Tracer.debug(this, "ActiaBundleActivator - Stopping VCI Access...");
			vciAccess.stopWrapper();
			vciAccess = null;
		}
		Tracer.debug(this, "ActiaBundleActivator - ActiaBundleActivator stopped!");
		
		// Requests a collection once the plugin and wrapper references have been dropped.
		System.gc();
	}

	protected void registerDrivers() 
	{
		// vciAccess is null if start() never ran, the VCI access failed to start or stop()
		// already cleared it; nothing is registered then.
		if (vciAccess == null) {
			Tracer.errorCode(this, "C_VCI_0105");
			return;
		}
		Tracer.debug(this, "ActiaBundleActivator - Creating DriverPlugin for driver ACTIA...");
		// The plugin is created first because its driver map and property driver map receive every
		// driver built below.
		driverPlugin = new ActiaDriverPlugin(vciAccess);

		Tracer.debug(this, "ActiaBundleActivator - VCIAccessWrapper is running correctly. Adding DevicePlugins...");

		DeviceDriver tmpDriver;
		// Eight Fiat K line identifiers, registered in the loop below with the "K FIAT" label and
		// not covered by the plain K line range.
		int[] kFiatLines = new int[] { IVCIAccessWrapperLines.K_FIAT_31, IVCIAccessWrapperLines.K_FIAT_33, IVCIAccessWrapperLines.K_FIAT_37, IVCIAccessWrapperLines.K_FIAT_38,
				IVCIAccessWrapperLines.K_FIAT_39, IVCIAccessWrapperLines.K_FIAT_41, IVCIAccessWrapperLines.K_FIAT_42, IVCIAccessWrapperLines.K_FIAT_43 };
		
		for (int j = IVCIAccessWrapperLines.FIRST_K_LINE; j <= IVCIAccessWrapperLines.LAST_K_LINE; j++) {
			tmpDriver = new ActiaKwpOnKDriver(j, vciAccess);
			// Drivers are keyed by their own device driver ID, so lookups go by ID rather than by
			// line number.
			driverPlugin.getDriverMap().put( tmpDriver.getDeviceDriverID(), tmpDriver);
			Tracer.debug(this, "ActiaBundleActivator - Adding " + tmpDriver.toString() + "...");
		}

		for (int j: kFiatLines) {
			tmpDriver = new ActiaKwpOnKDriver(j, vciAccess, "K FIAT");
			driverPlugin.getDriverMap().put( tmpDriver.getDeviceDriverID(), tmpDriver);
			Tracer.debug(this, "ActiaBundleActivator - Adding " + tmpDriver.toString() + "...");
		}

		// A single PSA2 driver is bound to the K12 line.
		tmpDriver = new ActiaPSA2Driver(IVCIAccessWrapperLines.K12_LINE, vciAccess);
		driverPlugin.getDriverMap().put(tmpDriver.getDeviceDriverID(), tmpDriver);
		Tracer.debug(this, "ActiaBundleActivator - Adding " + tmpDriver.toString() + "...");

		// KWP-on-CAN drivers cover the diagnostic and IS CAN lines, followed by labelled Fiat and
		// Mitsubishi variants; the two Fiat lines after them use UDS over CAN instead.
		tmpDriver = new ActiaKwpOnCANDriver(IVCIAccessWrapperLines.CAN_DIAG_LINE, vciAccess);
		driverPlugin.getDriverMap().put(tmpDriver.getDeviceDriverID(), tmpDriver);
		Tracer.debug(this, "ActiaBundleActivator - Adding " + tmpDriver.toString() + "...");

		tmpDriver = new ActiaKwpOnCANDriver(IVCIAccessWrapperLines.CAN_IS_LINE, vciAccess);
		driverPlugin.getDriverMap().put(tmpDriver.getDeviceDriverID(), tmpDriver);
		Tracer.debug(this, "ActiaBundleActivator - Adding " + tmpDriver.toString() + "...");
		
		tmpDriver = new ActiaKwpOnCANDriver(IVCIAccessWrapperLines.CAN_DIAG_FIAT, vciAccess, "CAN FIAT");
		driverPlugin.getDriverMap().put(tmpDriver.getDeviceDriverID(), tmpDriver);
		Tracer.debug(this, "ActiaBundleActivator - Adding " + tmpDriver.toString() + "...");
		
		tmpDriver = new ActiaKwpOnCANDriver(IVCIAccessWrapperLines.CAN_MITSUBISHI, vciAccess, "CAN MITSUBISHI");
		driverPlugin.getDriverMap().put(tmpDriver.getDeviceDriverID(), tmpDriver);
		Tracer.debug(this, "ActiaBundleActivator - Adding " + tmpDriver.toString() + "...");
		
		tmpDriver = new ActiaUdsOnCANDriver(IVCIAccessWrapperLines.CAN500_FIAT, vciAccess, "CAN FIAT 500");
		driverPlugin.getDriverMap().put(tmpDriver.getDeviceDriverID(), tmpDriver);
		Tracer.debug(this, "ActiaBundleActivator - Adding " + tmpDriver.toString() + "...");
		
		tmpDriver = new ActiaUdsOnCANDriver(IVCIAccessWrapperLines.CAN50_FIAT, vciAccess, "CAN FIAT 50");
		driverPlugin.getDriverMap().put(tmpDriver.getDeviceDriverID(), tmpDriver);
		Tracer.debug(this, "ActiaBundleActivator - Adding " + tmpDriver.toString() + "...");

		// Each property driver pairs a name with the analog channel number that it passes to
		// getAnalogicData.
		List<IPropertyDriver> propertyDrivers = new LinkedList<IPropertyDriver>();

		propertyDrivers.add(new ActiaPropertyDriver("+APC", 3, vciAccess));
		// The indices 0, 1 and 2 follow the add order, so each log line names the driver that was
		// just added.
		Tracer.debug(this, "ActiaBundleActivator - Adding Property Driver " + propertyDrivers.get(0).getName() + "...");

		propertyDrivers.add(new ActiaPropertyDriver("POW_VOLT", 4, vciAccess));
		Tracer.debug(this, "ActiaBundleActivator - Adding Property Driver " + propertyDrivers.get(1).getName() + "...");

		propertyDrivers.add(new ActiaPropertyDriver("D2_VOLT", 6, vciAccess));
		Tracer.debug(this, "ActiaBundleActivator - Adding Property Driver " + propertyDrivers.get(2).getName() + "...");

		for (Iterator<IPropertyDriver> it = propertyDrivers.iterator(); it.hasNext(); ) {
			IPropertyDriver pd = it.next();
			// Property drivers are keyed by name, so each of the three names must be distinct for
			// all of them to stay registered.
			driverPlugin.getPropertyDrivers().put(pd.getName(), pd);
		}

		// Register ActiaDriverPlugin in the Plugin Manager!
		getPluginManager().addDrivers(driverPlugin);
	}

	/**
	 * Takes the manager from the single dependency and registers drivers immediately; if start()
	 * has not yet set vciAccess, nothing is registered.
	 */
	protected void allNeededServicesObtained() {
		setPluginManager((IVehicleComPluginManager)getObtainedService(serviceDependencies[0]));
		registerDrivers();
	}
	
	/**
	 * Losing the service leaves the registered drivers and the stored manager reference untouched.
	 */
	protected void neededServiceLost(String serviceName) 
	{/* don't do anything... */}

	protected String[] getServiceDependencies() { return serviceDependencies; }
	
	protected IVehicleComPluginManager getPluginManager() {
		return pluginManager;
	}

	protected void setPluginManager(IVehicleComPluginManager pluginManager) {
		this.pluginManager = pluginManager;
	}

}
