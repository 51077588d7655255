package com.ibm.ediag.util.trace;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Measures named operations: stopPerf traces, at debug level, the milliseconds since the
 * startPerf of the same name.
 */
public final class PerformanceLog {

	private static final Map<String, Long> starts = new ConcurrentHashMap<String, Long>();

	private PerformanceLog() {
	}

	public static void startPerf(String name) {
		// A second start under the same name replaces the first start time.
		starts.put(name, Long.valueOf(System.nanoTime()));
	}

	public static void stopPerf(String name) {
		// A stop with no start, or a second stop, traces nothing.
		Long start = starts.remove(name);
		if (start != null) {
			// Truncated to whole milliseconds, e.g. 2,500,000 ns gives 2 ms.
			Tracer.debug(PerformanceLog.class.getName(),
					name + " took " + (System.nanoTime() - start.longValue()) / 1000000L + " ms");
		}
	}
}
