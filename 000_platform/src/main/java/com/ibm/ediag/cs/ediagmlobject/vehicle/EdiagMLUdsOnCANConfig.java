package com.ibm.ediag.cs.ediagmlobject.vehicle;

/**
 * Configuration of an ECU reached in UDS on CAN: the access type, the init request, the
 * request and reply addresses and the timing.
 */
public class EdiagMLUdsOnCANConfig extends EdiagMLEcuDeviceConfig {

	/**
	 * The same fields as the KWP on CAN config without the ECU code; the two share no base but
	 * EdiagMLEcuDeviceConfig.
	 */
	private String accessType;
	private String initRequest;
	private String reqAddress;
	private String repAddress;
	/**
	 * Integer, so null means not set, apart from zero.
	 */
	private Integer interReqRep;

	public String getAccessType() {
		return accessType;
	}

	public void setAccessType(String accessType) {
		this.accessType = accessType;
	}

	public String getInitRequest() {
		return initRequest;
	}

	public void setInitRequest(String initRequest) {
		this.initRequest = initRequest;
	}

	public String getReqAddress() {
		return reqAddress;
	}

	public void setReqAddress(String reqAddress) {
		this.reqAddress = reqAddress;
	}

	public String getRepAddress() {
		return repAddress;
	}

	public void setRepAddress(String repAddress) {
		this.repAddress = repAddress;
	}

	public Integer getInterReqRep() {
		return interReqRep;
	}

	public void setInterReqRep(Integer interReqRep) {
		this.interReqRep = interReqRep;
	}
}
