package com.ibm.ediag.cs.ediagmlobject.vehicle;

/**
 * Configuration of an ECU reached in PSA2: its address.
 */
public class EdiagMLPSA2Config extends EdiagMLEcuDeviceConfig {

	/**
	 * Starts null; the setter checks no format.
	 */
	private String address;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
