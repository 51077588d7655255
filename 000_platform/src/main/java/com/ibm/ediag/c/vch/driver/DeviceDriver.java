package com.ibm.ediag.c.vch.driver;

import com.ibm.ediag.c.vch.exception.VCHException;
import com.ibm.ediag.cs.ediagmlobject.vehicle.EdiagMLEcuDeviceConfig;

/**
 * A driver that talks to the ECUs of a vehicle in one protocol, through one access type and line
 * of a device.
 */
public abstract class DeviceDriver {

	private final String protocol;
	private final String accessType;
	private final String id;

	/**
	 * All three parts are fixed at construction, so the ID never changes while the driver is used
	 * as a map key.
	 */
	public DeviceDriver(String protocol, String accessType, String id) {
		this.protocol = protocol;
		this.accessType = accessType;
		this.id = id;
	}

	/**
	 * @return the ID of the driver, unique per protocol, access type and line:
	 *         protocol/accessType/id, for example KWP2000/K/12.
	 */
	public String getDeviceDriverID() {
		// DriverPlugin.getDriverMap keys its drivers by this value; a null part appears in it as
		// "null".
		return protocol + "/" + accessType + "/" + id;
	}

	/**
	 * Gives the ID, so traces and messages name the driver by it.
	 */
	public String toString() {
		return getDeviceDriverID();
	}

	public abstract void open() throws VCHException;

	public abstract void close();

	public abstract void reset() throws VCHException;

	/**
	 * @return the answer of the ECU to the init sequence
	 */
	public abstract byte[] performInit(EdiagMLEcuDeviceConfig deviceConfig) throws VCHException;

	/**
	 * @return the answer of the ECU to the request
	 */
	public abstract byte[] send(EdiagMLEcuDeviceConfig deviceConfig, byte[] request) throws VCHException;
}
