/*
 * Holds the settings of one ECU reached in KWP2000 over a K line; setters fill them and getters
 * read them back with no check or conversion. The init type is a plain int, so a new object reads
 * 0, while the address, requests, access type and timings are objects that read null until they
 * are set.
 */
package com.ibm.ediag.cs.ediagmlobject.vehicle;

/**
 * Configuration of an ECU reached in KWP2000 on a K line: the init type (0 fast, 1 slow,
 * -1 not known, 3 emulated), the address, the start communication request, the access type
 * and the timings.
 */
public class EdiagMLKwpOnKConfig extends EdiagMLEcuDeviceConfig {

	/**
	 * No range check: any int is stored.
	 */
	private int init;
	private String address;
	private String startComm;
	private String accessType;
	/**
	 * The five timing fields are Integer, so an unset null stays distinct from a set zero.
	 */
	private Integer timeBeforeInit;
	private Integer timeAfterInit;
	private Integer interReqRep;
	private Integer interRepReq;
	private Integer interByteReq;

	public int getInit() {
		return init;
	}

	public void setInit(int init) {
		this.init = init;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getStartComm() {
		return startComm;
	}

	public void setStartComm(String startComm) {
		this.startComm = startComm;
	}

	public String getAccessType() {
		return accessType;
	}

	public void setAccessType(String accessType) {
		this.accessType = accessType;
	}

	public Integer getTimeBeforeInit() {
		return timeBeforeInit;
	}

	public void setTimeBeforeInit(Integer timeBeforeInit) {
		this.timeBeforeInit = timeBeforeInit;
	}

	public Integer getTimeAfterInit() {
		return timeAfterInit;
	}

	public void setTimeAfterInit(Integer timeAfterInit) {
		this.timeAfterInit = timeAfterInit;
	}

	public Integer getInterReqRep() {
		return interReqRep;
	}

	public void setInterReqRep(Integer interReqRep) {
		this.interReqRep = interReqRep;
	}

	public Integer getInterRepReq() {
		return interRepReq;
	}

	public void setInterRepReq(Integer interRepReq) {
		this.interRepReq = interRepReq;
	}

	public Integer getInterByteReq() {
		return interByteReq;
	}

	public void setInterByteReq(Integer interByteReq) {
		this.interByteReq = interByteReq;
	}
}
