package com.ibm.ediag.cs.ediagmlobject.vehicle;

/**
 * Configuration of an ECU for the device driver of its protocol; each protocol has its subclass.
 */
public abstract class EdiagMLEcuDeviceConfig {
}
