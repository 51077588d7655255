/*
 * Exposes one analog channel of the VCI access as a read-only numeric property. getValue reads the
 * channel through getAnalogicData and wraps the result in an ActiaPropertyValue tied to this
 * driver.
 */
package com.ibm.ediag.c.vch.actia.propertydriver;

import com.ibm.ediag.c.common.bo.IPropertyValue;
import com.ibm.ediag.c.vch.actia.jni.VCIAccessWrapper;
import com.ibm.ediag.c.vch.driver.IPropertyDriver;
import com.ibm.ediag.c.vch.exception.VCHException;
import com.ibm.ediag.util.trace.Tracer;

public class ActiaPropertyDriver implements IPropertyDriver {

	private final String name;
	private final int channel;
	private final VCIAccessWrapper vciAccess;
	
	public ActiaPropertyDriver(String name, int channel, VCIAccessWrapper vciAccess) {
		this.name = name;
		this.channel = channel;
		this.vciAccess = vciAccess;
	}
	
	public String getName() {
		return name;
	}

	/**
	 * Every call makes a fresh reading; on a VCHException it logs a warning and returns null, so
	 * callers must handle a null value.
	 */
	public IPropertyValue getValue() {
		try {
			return new ActiaPropertyValue(this, this.vciAccess.getAnalogicData(channel));
		} catch (VCHException vce) {
			Tracer.warningCode(this, vce, "C_VCI_0118");
			return null;
		}
	}

	static class ActiaPropertyValue implements IPropertyValue
	{
		private final ActiaPropertyDriver driver;
		private final double value;
		
		protected ActiaPropertyValue(ActiaPropertyDriver driver, double value) {
			this.driver = driver;
			this.value = value;
		}

		public boolean isReadOnly() { return true; }
		public Object getValue() { return new Double(value); }
		public boolean isNumericValue() { return true; }
		public double getNumericValue() { return value; }

		/**
		 * Any input is ignored, which is consistent with isReadOnly returning true.
		 */
		public void changeValue(Object o) { /* everything is read-only */	}
		
	}
	
}
