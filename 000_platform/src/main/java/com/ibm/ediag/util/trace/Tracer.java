package com.ibm.ediag.util.trace;

import com.ibm.ediag.c.resourcemanager.impl.LocaleResourceManager;
import com.ibm.ediag.util.exception.FrameworkException;

import java.io.PrintStream;
import java.util.Locale;

/**
 * Static trace of the platform. Debug lines are written only when the system property
 * <code>ediag.debug</code> is <code>true</code>; warnings, errors and fatals always. The source
 * is any object, or the class name of the caller.
 */
public final class Tracer {

	private Tracer() {
	}

	/**
	 * @return true when debug output is on.
	 */
	public static boolean isDebug() {
		// Read on each call, so setting the property at run time takes effect at once; any value
		// but "true" (case ignored) leaves debug off.
		return Boolean.getBoolean("ediag.debug");
	}

	public static void debug(Object source, String message) {
		if (isDebug()) {
			// Debug lines go to System.out; warnings, errors and fatals go to System.err.
			print(System.out, "DEBUG", source, message, null);
		}
	}

	public static void warning(Object source, String message) {
		print(System.err, "WARNING", source, message, null);
	}

	public static void debugCode(Object source, String code) {
		debugCode(source, null, code);
	}

	public static void debugCode(Object source, Throwable t, String code) {
		if (isDebug()) {
			print(System.out, "DEBUG", source, text(code, t), t);
		}
	}

	public static void warningCode(Object source, String code) {
		warningCode(source, null, code);
	}

	public static void warningCode(Object source, Throwable t, String code) {
		print(System.err, "WARNING", source, text(code, t), t);
	}

	public static void warningCode(Object source, String code, Object[] params) {
		print(System.err, "WARNING", source, text(code, params), null);
	}

	public static void errorCode(Object source, String code) {
		errorCode(source, null, code);
	}

	public static void errorCode(Object source, Throwable t, String code) {
		print(System.err, "ERROR", source, text(code, t), t);
	}

	public static void errorCode(Object source, String code, Object[] params) {
		print(System.err, "ERROR", source, text(code, params), null);
	}

	public static void fatalCode(Object source, Throwable t, String code) {
		print(System.err, "FATAL", source, text(code, t), t);
	}

	/**
	 * The code with its message text for the default locale, or with its parameters when no text
	 * is registered.
	 */
	private static String text(String code, Object[] params) {
		String text = LocaleResourceManager.getInstance().getText(code, params, Locale.getDefault());
		if (text != null) {
			// The code comes before the text, e.g. "T_1 Wert x außerhalb von 3", unlike
			// FrameworkException.getMessage, which gives the text alone.
			return code + " " + text;
		}
		// E.g. "T_3 [x, 3]" when T_3 has no registered text.
		return params == null ? code : code + " " + java.util.Arrays.toString(params);
	}

	/**
	 * The text of a code traced with a throwable: a framework exception of that code gives its
	 * parameters.
	 */
	private static String text(String code, Throwable t) {
		// Parameters are taken only when the exception's code matches; otherwise the text gets
		// null parameters and its placeholders stay as written.
		return text(code, t instanceof FrameworkException && code.equals(((FrameworkException) t).getCode())
				? ((FrameworkException) t).getMessageParameters() : null);
	}

	private static void print(PrintStream out, String level, Object source, String message, Throwable t) {
		// A String source is printed as the name itself, never as java.lang.String; a null source
		// gives an empty name.
		String name = source instanceof String ? (String) source
				: source == null ? "" : source.getClass().getName();
		// Holding the stream's lock keeps the line and its stack trace together against other
		// threads printing to the same stream.
		synchronized (out) {
			out.println("[" + level + "] " + name + ": " + message);
			if (t != null) {
				t.printStackTrace(out);
			}
		}
	}
}
