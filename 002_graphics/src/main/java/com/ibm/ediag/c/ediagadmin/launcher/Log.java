package com.ibm.ediag.c.ediagadmin.launcher;

import com.ibm.ediag.util.trace.Tracer;

/**
 * Log of the launcher: plain lines on standard out, verbose ones only with debug output on.
 */
public final class Log {

	private Log() {
	}

	public static void log(String message) {
		System.out.println("[Launcher] " + message);
	}

	public static void logVerbose(String message) {
		// The debug check runs at each call, so a change to Tracer's setting takes effect at once.
		if (Tracer.isDebug()) {
			log(message);
		}
	}
}
