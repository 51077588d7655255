package com.ibm.ediag.util.exception;

import com.ibm.ediag.c.resourcemanager.impl.LocaleResourceManager;
import com.ibm.ediag.util.trace.Tracer;

import java.util.Arrays;
import java.util.Locale;

/**
 * Checked exception of the platform: a type (the severity), a code that is the message key, and
 * the parameters of the message.
 */
public class FrameworkException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int type;
	private final String code;
	/**
	 * The array is stored and returned without a copy, so later changes to it show in the message.
	 */
	private final Object[] messageParameters;

	public FrameworkException(int type, String code) {
		this(null, type, code, null);
	}

	public FrameworkException(Throwable cause, int type, String code) {
		this(cause, type, code, null);
	}

	public FrameworkException(int type, String code, Object[] messageParameters) {
		this(null, type, code, messageParameters);
	}

	public FrameworkException(Throwable cause, int type, String code, Object[] messageParameters) {
		super(cause);
		this.type = type;
		this.code = code;
		this.messageParameters = messageParameters;
	}

	/**
	 * Copy of another framework exception, with its cause.
	 */
	public FrameworkException(FrameworkException e) {
		// The copy shares the cause and the parameter array but gets its own stack trace.
		this(e.getCause(), e.type, e.code, e.messageParameters);
	}

	public String getCode() {
		return code;
	}

	public Object[] getMessageParameters() {
		return messageParameters;
	}

	/**
	 * The text of the code for the default locale with the parameters filled in; the code and the
	 * parameters when no text is registered.
	 */
	public String getMessage() {
		// Looked up on each call, so the message follows the default locale and the texts
		// registered at the time of the call.
		String text = LocaleResourceManager.getInstance().getText(code, messageParameters, Locale.getDefault());
		if (text != null) {
			return text;
		}
		// E.g. code "T_3" with parameters {"x", 3} gives "T_3 [x, 3]".
		return messageParameters == null ? code : code + " " + Arrays.toString(messageParameters);
	}

	/**
	 * Traces this exception for the source: level 0 debug, 1 warning, 2 error, higher fatal.
	 */
	public void log(Object source, int level) {
		// The type field plays no part here; the caller's level alone picks the trace method.
		switch (level) {
		case 0:
			Tracer.debugCode(source, this, code);
			break;
		case 1:
			Tracer.warningCode(source, this, code);
			break;
		case 2:
			Tracer.errorCode(source, this, code);
			break;
		// Any level above 2, and any negative level, is traced as fatal.
		default:
			Tracer.fatalCode(source, this, code);
		}
	}
}
