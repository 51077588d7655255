package com.ibm.ediag.util.common;

/**
 * Static helpers of the program.
 */
public final class StaticUtility {

	private StaticUtility() {
	}

	/**
	 * @return the system root of the program: the system property ediag.sysroot, else the working
	 *         directory.
	 */
	public static String getSysRoot() {
		// The default applies only when the property is absent; an empty ediag.sysroot is returned
		// as it is.
		return System.getProperty("ediag.sysroot", System.getProperty("user.dir"));
	}
}
