package com.ibm.ediag.cs.ediagmlobject.vehicle;

/**
 * Configuration of an ECU reached in KWP2000 on CAN: the access type, the init request, the
 * request and reply addresses, the ECU code and the timing.
 */
public class EdiagMLKwpOnCANConfig extends EdiagMLEcuDeviceConfig {

	/**
	 * A plain holder with no checks: every field starts null and the setters accept any value.
	 */
	private String accessType;
	private String initRequest;
	private String reqAddress;
	private String repAddress;
	private String ecuCode;
	/**
	 * Integer, so null means not set, apart from zero; unboxing a null value throws
	 * NullPointerException.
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

	public String getEcuCode() {
		return ecuCode;
	}

	public void setEcuCode(String ecuCode) {
		this.ecuCode = ecuCode;
	}

	public Integer getInterReqRep() {
		return interReqRep;
	}

	public void setInterReqRep(Integer interReqRep) {
		this.interReqRep = interReqRep;
	}
}
