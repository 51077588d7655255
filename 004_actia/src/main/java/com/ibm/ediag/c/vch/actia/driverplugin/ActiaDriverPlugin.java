package com.ibm.ediag.c.vch.actia.driverplugin;

import com.ibm.ediag.c.vch.actia.jni.VCIAccessWrapper;
import com.ibm.ediag.c.vch.driver.DriverPlugin;
import com.ibm.ediag.c.vch.exception.VCHException;
import com.ibm.ediag.util.trace.Tracer;

import java.util.HashMap;
import java.util.Map;

/**
 * This class defines the Actia Driver Plugin
 */
public class ActiaDriverPlugin implements DriverPlugin {

    /** Access wrapper */
    private VCIAccessWrapper accessWrapper = null;

    /** The drivers available currently in the plugin */
    private Map driverMap = new HashMap(10);

    /** The drivers associated with propety codes */
    private Map propertyDrivers = new HashMap(5);

    /**
     * ActiaDriverPlugin.
     * 
     * @param newAccessWrapper
     *            Access Wrapper
     */
    public ActiaDriverPlugin(VCIAccessWrapper newAccessWrapper) {
        // The wrapper may be null; getDriverName tolerates that, but lock and unlock dereference
        // it and throw NullPointerException.
        this.accessWrapper = newAccessWrapper;
    }

    /**
     * @return the driverMap
     */
    public Map getDriverMap() {
        // Returns the live map, not a copy, so callers that add or remove drivers change the
        // plugin's own state.
        return this.driverMap;
    }

    /**
     * @return the driver name of the access wrapper, or null if there is none
     */
    public String getDriverName() {
        String subDriverName = null;
        if (this.accessWrapper != null) {
            subDriverName = this.accessWrapper.getDriverName();
        }
        return subDriverName;
    }

    /**
     * @return propertyDrivers
     */
    public Map getPropertyDrivers() {
        return this.propertyDrivers;
    }

    /**
     * Locks VCI.
     * 
     * @throws VCHException
     */
    public int lock() throws VCHException {
        Tracer.debug(this, "Actia Driver Plugin - Locking...");
        // Passes the wrapper's lock result straight through; this class does not interpret it.
        return this.accessWrapper.lockVCI();
    }

    /**
     * Unlocks VCI.
     * 
     * @throws VCHException
     * 
     */
    public void unlock() throws VCHException {
        Tracer.debug(this, "Actia Driver Plugin - Unlocking...");
        this.accessWrapper.unlockVCI();
    }

}
